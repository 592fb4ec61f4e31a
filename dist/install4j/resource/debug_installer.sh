#!/bin/sh
# Starts the installer from the files of this folder, to debug it.
cd "`dirname "$0"`"
java=java
if [ -n "$JAVA_HOME" ]; then
  java="$JAVA_HOME/bin/java"
fi
exec "$java" @VM_PARAMETERS@ -classpath "i4jruntime.jar:user.jar:user/*" com.install4j.runtime.installer.Installer @ARGUMENTS@ "$@"
