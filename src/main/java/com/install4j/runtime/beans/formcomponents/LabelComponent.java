package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A label, optionally with an empty leading label so that it lines up with the other components.
 */
public class LabelComponent extends AbstractLabelWithIconComponent {

    private boolean emptyLeadingLabel;

    public boolean isEmptyLeadingLabel() {
        return emptyLeadingLabel;
    }

    public void setEmptyLeadingLabel(boolean emptyLeadingLabel) {
        this.emptyLeadingLabel = emptyLeadingLabel;
    }

    /**
     * An empty leading label keeps the label in the column of the components after leading labels.
     */
    @Override
    public JComponent createLeftComponent() {
        return emptyLeadingLabel ? new JLabel() : null;
    }

    @Override
    public JComponent createCenterComponent() {
        return createLabel();
    }
}
