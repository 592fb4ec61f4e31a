/*
 * Holds one screen's content component, title and subtitle as final values for a style. FormStyle
 * reads the title and subtitle only from this class to fill its screen title components.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.api.styles.StyleContext;
import javax.swing.JComponent;

/**
 * The style context of a screen: its content component, its title and its subtitle.
 */
public class StyleContextImpl implements StyleContext {

    private final JComponent contentComponent;
    private final String title;
    private final String subTitle;

    public StyleContextImpl(JComponent contentComponent, String title, String subTitle) {
        this.contentComponent = contentComponent;
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public JComponent getContentComponent() {
        return contentComponent;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
