// The app's Parse backend: parse-server on the PostgreSQL cluster started by start.sh.
// Run it from the run folder (files are stored under ./files there).
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const mailAdapter = require('./mail-adapter');
const pushAdapter = require('./push-adapter');

const serverURL = 'http://127.0.0.1:1337/parse';

ParseServer.startApp({
  databaseURI: 'postgres://parse@127.0.0.1:54329/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: 'PARSE_MASTER_KEY',
  appName: "Surgeon's Logbook",
  mountPath: '/parse',
  serverURL,
  publicServerURL: serverURL,
  host: '127.0.0.1',
  port: 1337,
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  filesAdapter: new FSFilesAdapter(),
  emailAdapter: mailAdapter,
  push: { adapter: pushAdapter },
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
