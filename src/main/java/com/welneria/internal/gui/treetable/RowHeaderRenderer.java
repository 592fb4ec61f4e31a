package com.welneria.internal.gui.treetable;

import com.jidesoft.grid.TreeExpandablePanel;

/**
 * Expandable cell of a row table: the indent and expand handle of the row's level come before the
 * cell renderer.
 */
public class RowHeaderRenderer extends TreeExpandablePanel {
   public RowHeaderRenderer(RowTable table) {
      super(table);
   }

   /**
    * Width taken by the indent and the handle left of the actual renderer.
    */
   public int getHeaderWidth() {
      return this.getInsets().left;
   }
}
