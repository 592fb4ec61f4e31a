package com.welneria.internal.gui.builder;

import javax.swing.AbstractButton;

/**
 * A source of tool bar buttons, in order.
 */
public interface ButtonSource {
    /**
     * Whether the buttons have changed since they were last returned.
     */
    boolean hasChanged();

    AbstractButton[] getButtons();
}
