package com.install4j.runtime.beans.screens;

/**
 * The screen that asks for the installation directory.
 */
public class InstallationDirectoryScreen extends FormScreen {
}
