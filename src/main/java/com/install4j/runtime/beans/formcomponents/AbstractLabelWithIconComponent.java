/*
 * Adds an optional icon file and an icon-to-text gap to the styled label. configureLabel applies
 * them after the parent has set the text color and font.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;

import javax.swing.JLabel;

/**
 * A label that can show an icon next to its text.
 */
public abstract class AbstractLabelWithIconComponent extends AbstractLabelComponent {

    private ExternalFile labelIconFile;
    /**
     * Space in pixels between the icon and the text, 4 by default.
     */
    private int iconTextGap = 4;

    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    @Override
    protected void configureLabel(JLabel label) {
        // The parent's color and font go on first, then the icon and the gap are set on the same
        // label.
        super.configureLabel(label);
        label.setIcon(loadIcon(labelIconFile));
        label.setIconTextGap(iconTextGap);
    }
}
