package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;

/**
 * A form component whose label leads its central component on the left.
 */
public abstract class LeadingLabelComponent extends AbstractLabelWithIconComponent {

    /**
     * The leading label, or none when it has neither text nor icon.
     */
    @Override
    public JComponent createLeftComponent() {
        return getLabelText().isEmpty() && getLabelIconFile() == null ? null : createLabel();
    }
}
