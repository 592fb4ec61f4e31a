package com.welneria.internal.gui.busy;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * A mouse wheel event from a hover popup, sent on to the component under the popup.
 */
public class ForwardedMouseWheelEvent extends MouseWheelEvent {
    public ForwardedMouseWheelEvent(MouseWheelEvent e, Component target) {
        super(target, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(),
                e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(), e.getWheelRotation(),
                e.getPreciseWheelRotation());
    }
}
