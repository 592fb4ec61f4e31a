/*
 * Single-method contract for any object that can supply a Swing component.
 */
package com.welneria.internal.gui;

import javax.swing.JComponent;

public interface ComponentProvider {
    JComponent getComponent();
}
