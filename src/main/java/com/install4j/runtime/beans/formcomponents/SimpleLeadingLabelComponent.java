package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;

/**
 * A form component that only has a leading label.
 */
public class SimpleLeadingLabelComponent extends LeadingLabelComponent {

    /**
     * Only the leading label is shown.
     */
    @Override
    public JComponent createCenterComponent() {
        return null;
    }
}
