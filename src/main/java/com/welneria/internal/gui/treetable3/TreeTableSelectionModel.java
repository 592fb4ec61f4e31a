/*
 * Limits a tree table's row selection to rows in the same group as the anchor row, using
 * RowGroup.of(row).getGroup(). Replacing the selection keeps only the rows in the range whose
 * group matches that of the first index, and skips the others. Adding rows clears the current
 * selection whenever a row from another group is reached, so the latest group wins. Both paths
 * walk the range one index at a time in either direction and return the last row added as the new
 * lead.
 */
package com.welneria.internal.gui.treetable3;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTable;

import javax.swing.DefaultListSelectionModel;

public class TreeTableSelectionModel extends DefaultListSelectionModel {
  private enum SelectionMode { CLEAR, SKIP; }

  private TreeTable treeTable;

  public TreeTableSelectionModel(TreeTable treeTable) {
    this.treeTable = treeTable;
  }

  @Override
  public void setSelectionInterval(int minIndex, int maxIndex) {
    int min = Math.min(minIndex, maxIndex);
    int max = Math.max(minIndex, maxIndex);
    // Unchanged bounds return early without rebuilding the selection.
    if(getMinSelectionIndex() == min && getMaxSelectionIndex() == max) return;
    clearSelection();
    int newLead = selectRange(minIndex, maxIndex, minIndex, SelectionMode.SKIP);
    setAnchorSelectionIndex(minIndex);
    if(newLead!=-1) moveLeadSelectionIndex(newLead);
  }

  @Override
  public void addSelectionInterval(int minIndex, int maxIndex) {
    selectRange(minIndex, maxIndex, getAnchorSelectionIndex(), SelectionMode.CLEAR);
  }

  private int selectRange (int min, int max, int anchor, SelectionMode mode) {
    if(min==-1 || max==-1) return -1;
    if(anchor==-1) {
      super.addSelectionInterval(min, max);
      return max;
    }

    int newLead = -1;
    RowGroup anchorGroup = RowGroup.of((ExpandableRow)treeTable.getRowAt(anchor)).getGroup();
    boolean backwards = max<min;
    for(int i=min; backwards ? i>=max : i<=max; i+= backwards ? -1 : 1) {
      RowGroup group = RowGroup.of((ExpandableRow)treeTable.getRowAt(i)).getGroup();
      switch(mode) {
        case CLEAR:
          if(!sameGroup(group, anchorGroup)) clearSelection();
          super.addSelectionInterval(i, i);
          newLead = i;
          break;
        case SKIP:
          if(sameGroup(group, anchorGroup)) {
            super.addSelectionInterval(i,i);
            newLead = i;
          }
          break;
      }
    }
    return newLead;
  }

  private boolean sameGroup (RowGroup g1, RowGroup g2) {
    // Two null groups match; null never matches a non-null group.
    if(g1==null || g2==null) return g1==g2;
    return g1.equals(g2);
  }
}
