#!/usr/bin/env bash
# Sourced by scripts/test.sh and scripts/start.sh: starts the app's backend stand-in (stubs/server) on port 443 of
# FROGS_SERVER_IP (default 127.0.0.1, the address that the hosts file of scripts/setup.sh gives the app's hosts), and
# stops it when the calling script exits, next to what that script's exit trap already does. Log: target/server.log.
# standin FILE LOG READY: the Java stand-in FILE in its own process, up once LOG has the line READY.
standin() {
  java "$1" > "$2" 2>&1 &
  local pid=$!
  trap "kill $pid 2>/dev/null || true; $(trap -p EXIT | sed "s/^trap -- '\(.*\)' EXIT$/\1/")" EXIT
  until grep -q "$3" "$2"; do
    kill -0 "$pid" 2>/dev/null || { cat "$2"; exit 1; }
    sleep 0.2
  done
}
standin stubs/server/BackendServer.java target/server.log "^Backend stand-in on"
