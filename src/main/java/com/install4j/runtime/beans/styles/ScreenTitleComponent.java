package com.install4j.runtime.beans.styles;

import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;

import javax.swing.JComponent;

/**
 * Shows the title or the subtitle of the current screen.
 */
public class ScreenTitleComponent extends AbstractLabelComponent {

    private TitleType titleType = TitleType.MAIN;

    public TitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;
    }

    @Override
    public JComponent createCenterComponent() {
        return createLabel();
    }
}
