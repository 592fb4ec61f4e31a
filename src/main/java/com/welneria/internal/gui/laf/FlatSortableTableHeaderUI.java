package com.welneria.internal.gui.laf;

import com.formdev.flatlaf.ui.FlatTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Gives the sortable table headers of JIDE the look of the FlatLaf table header.
 */
public class FlatSortableTableHeaderUI extends FlatTableHeaderUI {

  public static ComponentUI createUI(JComponent c) {
    return new FlatSortableTableHeaderUI();
  }
}
