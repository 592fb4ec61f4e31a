package com.install4j.runtime.beans.screens;

/**
 * The screen that asks the user to accept the license agreement.
 */
public class LicenseScreen extends FormScreen {
}
