package com.install4j.runtime.beans.screens;

/**
 * The screen that welcomes the user to the uninstallation.
 */
public class UninstallWelcomeScreen extends FormScreen {
}
