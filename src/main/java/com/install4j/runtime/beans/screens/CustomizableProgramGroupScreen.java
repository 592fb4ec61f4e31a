package com.install4j.runtime.beans.screens;

/**
 * A form that asks for the program group.
 */
public class CustomizableProgramGroupScreen extends FormScreen {
}
