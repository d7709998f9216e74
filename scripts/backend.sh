#!/usr/bin/env bash
# Sourced by scripts/test.sh and scripts/start.sh: starts the app's backend stand-in (stubs/server) on port 443 of
# FROGS_SERVER_IP (default 127.0.0.1, the address that the hosts file of scripts/setup.sh gives the app's hosts), and
# stops it when the calling script exits, next to what that script's exit trap already does. Log: target/server.log.
export FROGS_SERVER_IP=${FROGS_SERVER_IP:-127.0.0.1}
mkdir -p target
java stubs/server/BackendServer.java > target/server.log 2>&1 &
backend_pid=$!
trap "kill $backend_pid 2>/dev/null || true; $(trap -p EXIT | sed "s/^trap -- '\(.*\)' EXIT$/\1/")" EXIT
until grep -q "^Backend stand-in on" target/server.log; do
  kill -0 "$backend_pid" 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 0.2
done
