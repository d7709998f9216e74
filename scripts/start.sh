#!/usr/bin/env bash
# The README's start command: setup, the backend stand-in, then the app's launcher activity under Robolectric. Prints
# the texts of the screen and saves a screenshot as target/start-screen.png.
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

mvn -B -q test -Dtest=StartApp "$@"
