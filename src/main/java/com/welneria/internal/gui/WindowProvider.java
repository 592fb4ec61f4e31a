/*
 * Single-method contract for objects that can hand out an AWT Window.
 */
package com.welneria.internal.gui;

import java.awt.Window;

public interface WindowProvider
{

    public abstract Window getWindow();
}
