#!/usr/bin/env bash
# Starts the program with its stand-ins (stubs/): builds it, lays out the working folder run/
# (lib/ with the helper programs), starts the Skype client stand-in, then the main window
# com.drarelix.frontend.VassConsole. The stand-in keeps the terminal: type to it to play the far
# ends ("help" lists its commands); "quit" ends both.
# Settings (environment): SKYPE_PORT (default 2727); CABLE1_WAV, MIC_WAV: WAV files the far party
# and the user "say" (silence without them). What the program plays lands in run/sound-out/.
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
CP="$PWD/target/classes:$(cat target/classpath.txt)"
mkdir -p run/lib run/sound-out
cp stubs/lib/VoiceChumSoundFeature.exe run/lib/
if command -v lame >/dev/null; then ln -sf "$(command -v lame)" run/lib/lame; fi
PORT=${SKYPE_PORT:-2727}
cd run
# The program starts once the stand-in listens; the stand-in keeps the terminal's input.
(sleep 2; exec java -cp "$CP" -Dskype.client.port="$PORT" -Dsoundstub.out="$PWD/sound-out" \
	${CABLE1_WAV:+-Dsoundstub.in.cable1="$CABLE1_WAV"} ${MIC_WAV:+-Dsoundstub.in.default="$MIC_WAV"} \
	com.drarelix.frontend.VassConsole) &
APP=$!
trap 'kill $APP 2>/dev/null' EXIT
java -cp "$CP" skypestub.SkypeClientStub "$PORT" ../stubs/resources/skypestub/contacts.txt
