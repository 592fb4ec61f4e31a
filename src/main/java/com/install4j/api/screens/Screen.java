package com.install4j.api.screens;

import com.install4j.api.beans.VisualContainerBean;

import javax.swing.JComponent;

/**
 * A screen of an installer or uninstaller wizard.
 */
public interface Screen extends VisualContainerBean {

    JComponent createComponent();

    String getTitle();

    String getSubTitle();

    /**
     * Called before the screen is shown.
     */
    void willActivate();

    /**
     * Called after the screen has been shown.
     */
    void activated();

    /**
     * Called when the user leaves the screen with the "Next" button; false stays on the screen.
     */
    boolean next();

    /**
     * Called when the user leaves the screen with the "Previous" button; false stays on the screen.
     */
    boolean previous();

    boolean isPreviousVisible();

    boolean isCancelVisible();
}
