package com.install4j.runtime.beans.formcomponents;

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
}
