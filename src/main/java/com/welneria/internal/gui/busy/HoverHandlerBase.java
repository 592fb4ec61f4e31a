package com.welneria.internal.gui.busy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows the full content of a cell whose renderer is cut off by the visible area in a popup while
 * the mouse hovers over it.
 */
public abstract class HoverHandlerBase {

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    /**
     * 1 for horizontal overflow only, 2 for vertical overflow only, any other value for both.
     */
    public abstract int getOrientation();

    public abstract void setOrientation(int orientation);

    /**
     * The time in milliseconds from hovering to showing the popup.
     */
    public abstract void setDelay(int delay);

    public abstract void hidePopup();

    public abstract void showPopup();

    public abstract void setCursor(Cursor cursor);

    /**
     * A renderer that does not paint its own background is put on a panel with the background of
     * the host, so the popup does not show through.
     */
    protected Component wrapRenderer(Component renderer, JComponent host) {
        if (renderer instanceof JComponent && !renderer.isOpaque()) {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBackground(host.getBackground());
            panel.add(renderer, BorderLayout.CENTER);
            return panel;
        }
        return renderer;
    }
}
