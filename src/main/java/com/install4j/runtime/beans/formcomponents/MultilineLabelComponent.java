package com.install4j.runtime.beans.formcomponents;

/**
 * A label whose text wraps over several lines.
 */
public class MultilineLabelComponent extends AbstractLabelComponent {
}
