package com.install4j.runtime.beans.screens;

/**
 * A form that asks for a directory.
 */
public class CustomizableDirectoryScreen extends FormScreen {
}
