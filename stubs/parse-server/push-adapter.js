// Stand-in for a real push adapter (@parse/push-adapter with FCM/APNs credentials):
// instead of sending, it appends each push as one JSON line to run/pushes.jsonl.
const fs = require('fs');
const path = require('path');

const PUSHES_FILE = path.join(__dirname, 'run', 'pushes.jsonl');

module.exports = {
  getValidPushTypes() {
    return ['android', 'ios'];
  },

  send(body, installations, pushStatus) {
    const line = JSON.stringify({
      time: new Date().toISOString(),
      pushStatus,
      body,
      installations: installations.map((i) => ({
        objectId: i.objectId,
        userName: i.userName,
        deviceType: i.deviceType,
        deviceToken: i.deviceToken,
      })),
    });
    return fs.promises.appendFile(PUSHES_FILE, line + '\n').then(() =>
      installations.map((i) => ({
        device: { deviceType: i.deviceType, deviceToken: i.deviceToken },
        transmitted: true,
      }))
    );
  },
};
