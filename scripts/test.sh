#!/usr/bin/env bash
# The README's test command: setup, the stand-ins, then the build with every test.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh

# --- The chat server (Debian's ejabberd, scripts/xmpp.sh) on port 5222, shared by every copy on this machine; up
# before the backend stand-in, which makes the chat accounts; stopped on exit by the last run that uses it. ---
source scripts/xmpp.sh
# --- end of the chat server ---

# --- The app's backend stand-in (stubs/server) on FROGS_SERVER_IP:443; stopped on exit. ---
source scripts/backend.sh
# --- end of the backend stand-in ---

# --- The ad service stand-in (stubs/adserver) for the com.renbezo SDK; stopped on exit. ---
export ADSERVER_PORT=${ADSERVER_PORT:-8089}
standin stubs/adserver/AdServer.java target/adserver.log "^Ad service stand-in on"
# --- end of the ad service stand-in ---

mvn -B test -Dadserver.port="$ADSERVER_PORT" "$@"
