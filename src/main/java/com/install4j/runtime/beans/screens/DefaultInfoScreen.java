package com.install4j.runtime.beans.screens;

/**
 * The screen that displays information to the user.
 */
public class DefaultInfoScreen extends FormScreen {
}
