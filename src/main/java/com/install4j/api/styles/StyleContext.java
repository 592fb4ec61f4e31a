package com.install4j.api.styles;

import javax.swing.JComponent;

/**
 * What a style gets from the wizard that it lays out.
 */
public interface StyleContext {

    /**
     * The component of the screen that the style shows.
     */
    JComponent getContentComponent();
}
