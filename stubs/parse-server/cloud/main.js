// Cloud code the app calls through ParseCloud.callFunctionInBackground.

// params: userName (the recipient) and data (the push payload built by the app).
// Pushes data to every installation whose userName matches.
Parse.Cloud.define('sendpush', async (request) => {
  const { userName, data } = request.params;
  const where = new Parse.Query(Parse.Installation);
  where.equalTo('userName', userName);
  await Parse.Push.send({ where, data }, { useMasterKey: true });
  return { result: 'push sent to ' + userName };
});
