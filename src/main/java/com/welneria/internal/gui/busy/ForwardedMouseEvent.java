package com.welneria.internal.gui.busy;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event from a hover popup, sent on to the component under the popup; the type tells
 * listeners that the event did not come from the mouse directly.
 */
public class ForwardedMouseEvent extends MouseEvent {
    public ForwardedMouseEvent(MouseEvent e, Component target) {
        super(target, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(),
                e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }
}
