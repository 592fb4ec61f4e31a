/*
 * Supplies a BusyOverlay with the component to copy, an anchor for positioning, an optional
 * overlay layer and a mouse handler.
 */
package com.welneria.internal.gui.busy;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

interface BusyOverlayOwner {
    Component getTarget();

    void handleMouse(MouseEvent e);

    JComponent getAnchor();

    JComponent getOverlay();

    default Color getBackgroundColor() {
        return getAnchor().getBackground();
    }
}
