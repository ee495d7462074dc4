#!/usr/bin/env bash
# Starts the app in its host, Robolectric (stand-in for a device): stubs/host/standin/AppStart.java
# starts the stand-in game server, launches the app from its LAUNCHER intent (HegaApplication, then
# MainActivity), lets it load the galaxy list, prints what the screen shows and writes it to
# target/start.png. Extra arguments go to Maven (e.g. -o to work offline).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
