#!/usr/bin/env bash
# Starts the app under Robolectric on the stand-in backend (see README "Start"). Each argument is a text to tap,
# in order, as a finger would: build/start.sh "同意并继续" "我的"
set -euo pipefail
cd "$(dirname "$0")/.."
taps=$(IFS='|'; echo "$*")
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dtaps="$taps" \
  | grep -v '^\[Robolectric\] WARN\|^WARNING:'
