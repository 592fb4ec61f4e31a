package com.install4j.runtime.beans.screens;

/**
 * A form that displays text.
 */
public class CustomizableInfoScreen extends FormScreen {
}
