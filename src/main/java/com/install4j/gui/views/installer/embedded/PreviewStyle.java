/*
 * Provides a bare style for the preview: the content component taken from the style context is
 * shown as it is, filling both directions. All requests about control buttons are ignored.
 * setStyleContext must run before createComponent, which otherwise returns null.
 */
package com.install4j.gui.views.installer.embedded;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.styles.StyleContext;
import com.install4j.runtime.beans.screens.SystemStyle;

import javax.swing.JComponent;

public class PreviewStyle extends SystemStyle {

    private JComponent contentComponent;

    @Override
    public void setStyleContext(StyleContext styleContext) {
        // Only the content component is kept; nothing else from the context is stored.
        contentComponent = styleContext.getContentComponent();
    }

    public JComponent createComponent() {
        return contentComponent;
    }

    public boolean isFillHorizontal() {
        return true;
    }

    public boolean isFillVertical() {
        return true;
    }

    public void setControlButtonEnabled(ControlButtonType controlButtonType, boolean b) {
    }

    public void setControlButtonVisible(ControlButtonType controlButtonType, boolean b) {
    }

    public void setControlButtonText(ControlButtonType controlButtonType, String s) {
    }

    public void focusControlButton(ControlButtonType controlButton) {
    }
}
