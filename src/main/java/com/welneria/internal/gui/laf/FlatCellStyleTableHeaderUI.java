package com.welneria.internal.gui.laf;

import com.formdev.flatlaf.ui.FlatTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Gives the cell style table headers of JIDE the look of the FlatLaf table header.
 */
public class FlatCellStyleTableHeaderUI extends FlatTableHeaderUI {

  public static ComponentUI createUI(JComponent c) {
    return new FlatCellStyleTableHeaderUI();
  }
}
