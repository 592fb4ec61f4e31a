package com.install4j.runtime.beans.screens;

/**
 * The screen that shows the progress of the uninstallation.
 */
public class UninstallationScreen extends FormScreen {
}
