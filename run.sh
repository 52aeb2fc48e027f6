#!/bin/sh
# Starts the program in MicroEmulator's window on a card folder, the folder that holds b/.
# usage: ./run.sh CARD          (MAIN=org.microemu.app.Headless ./run.sh CARD runs it without a window)
set -e
card=$(cd "$1" && pwd)
home=$(mktemp -d)
mkdir -p "$home/.microemulator"
# the host's card root is ${user.home}/.microemulator/filesystem
ln -s "$card" "$home/.microemulator/filesystem"
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
exec java -Dfile.encoding=ISO-8859-1 -Duser.home="$home" -cp "target/classes:$(cat target/classpath.txt)" \
	"${MAIN:-org.microemu.app.Main}" --appclassloader system --impl org.microemu.cldc.file.FileSystem FW
