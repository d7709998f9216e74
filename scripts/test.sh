#!/usr/bin/env bash
# The README's test command: setup, the stand-ins, then the build with every test.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh

# --- The ad service stand-in (stubs/adserver) for the com.renbezo SDK; stopped on exit. ---
export ADSERVER_PORT=${ADSERVER_PORT:-8089}
mkdir -p target
java stubs/adserver/AdServer.java > target/adserver.log 2>&1 &
adserver_pid=$!
trap 'kill "$adserver_pid" 2>/dev/null || true' EXIT
until grep -q "^Ad service stand-in on" target/adserver.log; do
  kill -0 "$adserver_pid" 2>/dev/null || { cat target/adserver.log; exit 1; }
  sleep 0.2
done
# --- end of the ad service stand-in ---

# --- The chat server (Debian's ejabberd, scripts/xmpp.sh) on port 5222, shared by every copy on this machine; up
# before the backend stand-in, which makes the chat accounts; stopped on exit by the last run that uses it. ---
source scripts/xmpp.sh
# --- end of the chat server ---

# --- The app's backend stand-in (stubs/server) on FROGS_SERVER_IP:443; stopped on exit. ---
source scripts/backend.sh
# --- end of the backend stand-in ---

mvn -B test -Dadserver.port="$ADSERVER_PORT" "$@"
