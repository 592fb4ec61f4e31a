package com.install4j.runtime.beans.screens;

/**
 * The screen that asks which installation components are installed.
 */
public class ComponentsScreen extends FormScreen {
}
