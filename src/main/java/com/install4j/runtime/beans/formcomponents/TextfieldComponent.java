package com.install4j.runtime.beans.formcomponents;

/**
 * A single-line text field.
 */
public class TextfieldComponent extends TextComponent {
}
