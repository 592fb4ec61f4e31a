package com.install4j.runtime.beans.screens;

/**
 * A screen of the installer that shows the progress of its actions.
 */
public class SystemProgressScreen extends FormScreen {
}
