package com.install4j.runtime.beans.screens;

/**
 * The screen that welcomes the user to the installation.
 */
public class WelcomeScreen extends FormScreen {
}
