package com.install4j.runtime.beans.screens;

/**
 * The screen that is shown when the uninstallation has succeeded.
 */
public class UninstallSuccessScreen extends FormScreen {
}
