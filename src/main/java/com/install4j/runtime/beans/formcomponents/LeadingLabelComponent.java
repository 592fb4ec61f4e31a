package com.install4j.runtime.beans.formcomponents;

/**
 * A form component whose label leads its central component on the left.
 */
public abstract class LeadingLabelComponent extends AbstractLabelWithIconComponent {
}
