package com.install4j.runtime.beans.screens;

/**
 * The screen that asks which file associations are created.
 */
public class FileAssociationsScreen extends FormScreen {
}
