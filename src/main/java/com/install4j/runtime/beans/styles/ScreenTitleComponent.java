package com.install4j.runtime.beans.styles;

import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;

import javax.swing.JComponent;
import javax.swing.JLabel;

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

    private transient JLabel titleLabel;

    @Override
    public JComponent createCenterComponent() {
        titleLabel = createLabel();
        return titleLabel;
    }

    /**
     * Shows the title or the subtitle of the screen, as the title type says.
     */
    public void setScreenTitles(String title, String subTitle) {
        if (titleLabel != null) {
            titleLabel.setText(titleType == TitleType.MAIN ? title : subTitle);
        }
    }
}
