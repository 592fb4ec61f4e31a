package com.install4j.runtime.beans.screens;

/**
 * The invisible first screen of an installer or uninstaller, whose actions run at startup.
 */
public class StartupScreen extends FormScreen {
}
