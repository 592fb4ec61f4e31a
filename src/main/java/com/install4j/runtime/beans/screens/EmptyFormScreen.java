package com.install4j.runtime.beans.screens;

/**
 * An empty form.
 */
public class EmptyFormScreen extends FormScreen {
}
