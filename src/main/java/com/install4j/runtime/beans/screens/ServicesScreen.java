package com.install4j.runtime.beans.screens;

/**
 * The screen that asks which services are installed.
 */
public class ServicesScreen extends FormScreen {
}
