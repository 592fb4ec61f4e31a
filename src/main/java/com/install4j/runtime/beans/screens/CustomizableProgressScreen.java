package com.install4j.runtime.beans.screens;

/**
 * A form that displays the progress of its actions.
 */
public class CustomizableProgressScreen extends FormScreen {
}
