#!/bin/sh
# Starts the uninstaller from the files of this folder, to debug it.
cd "`dirname "$0"`"
java=java
if [ -n "$JAVA_HOME" ]; then
  java="$JAVA_HOME/bin/java"
fi
exec "$java" @VM_PARAMETERS@ -classpath "i4jruntime.jar:user.jar:user/*" com.install4j.runtime.installer.Uninstaller @ARGUMENTS@ "$@"
