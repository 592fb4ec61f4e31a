package com.install4j.runtime.beans.formcomponents;

/**
 * The chooser of the program group of the start menu.
 */
public class ProgramGroupComponent extends SystemFormComponent {
}
