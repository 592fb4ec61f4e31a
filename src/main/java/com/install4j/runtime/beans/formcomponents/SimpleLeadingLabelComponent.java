package com.install4j.runtime.beans.formcomponents;

/**
 * A form component that only has a leading label.
 */
public class SimpleLeadingLabelComponent extends LeadingLabelComponent {
}
