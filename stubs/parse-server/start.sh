#!/bin/bash
# Starts the app's Parse backend: a throw-away PostgreSQL 15 cluster in run/ (127.0.0.1:54329)
# and parse-server (http://127.0.0.1:1337/parse). Rerunnable; stop with stop.sh.
set -euo pipefail

DIR=$(cd "$(dirname "$0")" && pwd)
RUN="$DIR/run"
PGBIN=/usr/lib/postgresql/15/bin
PGPORT=54329

as_pg() {
  if [ "$(id -u)" = 0 ]; then
    (cd / && runuser -u postgres -- "$@")
  else
    "$@"
  fi
}

# Install only what is missing (naming an installed postgresql-15 would upgrade it).
missing=()
for pkg in postgresql-15 curl; do
  dpkg -s "$pkg" >/dev/null 2>&1 || missing+=("$pkg")
done
command -v node >/dev/null || missing+=(nodejs)
if [ ${#missing[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update
  apt-get install -y --no-install-recommends "${missing[@]}"
fi
if [ ! -d "$DIR/node_modules" ]; then
  (cd "$DIR" && npm ci --no-audit --no-fund)
fi

# A previous run is stopped and its run folder wiped.
if [ -e "$RUN" ]; then
  bash "$DIR/stop.sh" || true
  if [ -L "$RUN/pgdata" ]; then
    rm -rf "$(readlink -f "$RUN/pgdata")"
  fi
  rm -rf "$RUN"
fi
mkdir -p "$RUN/pgdata"
PGDATA="$RUN/pgdata"
if [ "$(id -u)" = 0 ]; then
  chown postgres: "$PGDATA"
  if ! as_pg test -w "$PGDATA"; then
    # postgres cannot reach this folder (e.g. a clone under /root): keep the cluster in /tmp.
    rmdir "$PGDATA"
    PGDATA=$(mktemp -d /tmp/parse-pgdata.XXXXXX)
    chown postgres: "$PGDATA"
    ln -s "$PGDATA" "$RUN/pgdata"
  fi
fi

as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 >/dev/null
as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w \
  -o "-c listen_addresses=127.0.0.1 -p $PGPORT -c fsync=off -c unix_socket_directories=''" start
"$PGBIN/createuser" -h 127.0.0.1 -p $PGPORT -U postgres parse
"$PGBIN/createdb" -h 127.0.0.1 -p $PGPORT -U postgres -O parse parse

if curl -fsS http://127.0.0.1:1337/parse/health >/dev/null 2>&1; then
  echo "another server already answers on 127.0.0.1:1337; stop it first" >&2
  exit 1
fi
cd "$RUN"
nohup node "$DIR/index.js" >"$RUN/server.log" 2>&1 </dev/null &
echo $! >"$RUN/node.pid"

for _ in $(seq 60); do
  if curl -fsS http://127.0.0.1:1337/parse/health 2>/dev/null | grep -q '"status":"ok"'; then
    echo "parse-server is up at http://127.0.0.1:1337/parse (pid $(cat "$RUN/node.pid"))"
    exit 0
  fi
  kill -0 "$(cat "$RUN/node.pid")" 2>/dev/null || break
  sleep 1
done
echo "parse-server did not answer on http://127.0.0.1:1337/parse/health within 60 s; see $RUN/server.log" >&2
tail -n 20 "$RUN/server.log" >&2 || true
exit 1
