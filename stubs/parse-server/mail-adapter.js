// Stand-in for a real e-mail adapter (e.g. a mailgun/SMTP service): instead of sending,
// it appends each mail as one JSON line to run/mails.jsonl.
const fs = require('fs');
const path = require('path');

const MAILS_FILE = path.join(__dirname, 'run', 'mails.jsonl');

module.exports = function mailAdapter() {
  return {
    sendMail({ to, subject, text }) {
      const line = JSON.stringify({ time: new Date().toISOString(), to, subject, text });
      return fs.promises.appendFile(MAILS_FILE, line + '\n');
    },
  };
};
