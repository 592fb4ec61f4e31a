package com.welneria.internal.gui;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;

/**
 * Told when an input does not validate, with the message for the user and the component that
 * holds the input.
 */
@FunctionalInterface
public interface ValidationListener {

    void invalidData(@Nls String message, JComponent component);
}
