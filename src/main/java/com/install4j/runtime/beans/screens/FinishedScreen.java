package com.install4j.runtime.beans.screens;

/**
 * The screen that tells the user that the installation is finished.
 */
public class FinishedScreen extends FormScreen {
}
