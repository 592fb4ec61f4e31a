package com.welneria.internal.gui;

import javax.swing.JPanel;

/**
 * Content of a window that is shown either in a frame or in a dialog; the subclass builds its own
 * layout and decides how it is shown.
 */
public class BaseWindow extends JPanel {
}
