#!/usr/bin/env bash
# The README's test command: setup, then the build with every test.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B test "$@"
