#!/usr/bin/env bash
# Starts the app under Robolectric: scripts/start.sh FOLDER [STEP ...]
# FOLDER keeps the app's files between runs. Steps: "tap ID", "tap ID X Y", "long-tap ID",
# "double-tap ID", "triple-tap ID", "select ID N", "select ID FROM TO", "type ID TEXT", "menu ITEM_ID", "back", "allow",
# "deny", "speak TEXT", "result VALUE", "wait MS".
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Djava.util.logging.config.file=/dev/null \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" talnelio.NoteApp.StartApp "$@" 2> >(grep -v -e '^ResourceType' -e 'Invalid ID 0x00000000' -e '^\[Robolectric\] WARN' >&2)
