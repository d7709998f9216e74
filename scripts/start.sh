#!/usr/bin/env bash
# The README's start command: setup, then the app's launcher activity under Robolectric. Prints
# the texts of the screen and saves a screenshot as target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B -q test -Dtest=StartApp "$@"
