#!/bin/bash
# Stops what start.sh started: parse-server (by its pid) and the PostgreSQL cluster in run/.
set -uo pipefail

DIR=$(cd "$(dirname "$0")" && pwd)
RUN="$DIR/run"
PGBIN=/usr/lib/postgresql/15/bin

if [ -f "$RUN/node.pid" ]; then
  pid=$(cat "$RUN/node.pid")
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 20); do
      kill -0 "$pid" 2>/dev/null || break
      sleep 0.5
    done
  fi
  rm -f "$RUN/node.pid"
fi

PGDATA=$(readlink -f "$RUN/pgdata" || true)
if [ -n "$PGDATA" ] && [ -f "$PGDATA/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then
    (cd / && runuser -u postgres -- "$PGBIN/pg_ctl" -D "$PGDATA" stop -m fast)
  else
    "$PGBIN/pg_ctl" -D "$PGDATA" stop -m fast
  fi
fi
