@echo off
rem Starts the installer from the files of this folder, to debug it.
cd /d "%~dp0"
set JAVA_EXE=java
if defined JAVA_HOME set JAVA_EXE=%JAVA_HOME%\bin\java
"%JAVA_EXE%" @VM_PARAMETERS@ -classpath "i4jruntime.jar;user.jar;user\*" com.install4j.runtime.installer.Installer @ARGUMENTS@ %*
