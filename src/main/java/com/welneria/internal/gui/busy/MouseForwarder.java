/*
 * Relays every mouse, motion and wheel callback unchanged to the owner's handleMouse, so one
 * method sees all of them. BusyOverlay attaches an instance to the heavyweight panel, so events on
 * the popup window still reach the owner.
 */
package com.welneria.internal.gui.busy;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Instances of this class forward mouse events to the owner.
 */
class MouseForwarder implements MouseListener, MouseMotionListener, MouseWheelListener {
    /**
     * Events are passed on as received, with coordinates still relative to the component they were
     * delivered to.
     */
    private BusyOverlayOwner owner;

    public MouseForwarder(BusyOverlayOwner owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        owner.handleMouse(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        owner.handleMouse(e);
    }
}
