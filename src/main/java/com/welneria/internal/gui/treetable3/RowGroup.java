package com.welneria.internal.gui.treetable3;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The levels of a row in a tree table: its ancestors below the root, from the top level down,
 * followed by the row itself. Two rows belong to the same group of their parents when they are
 * siblings.
 */
public class RowGroup {
  private final ExpandableRow[] rows;

  private RowGroup(ExpandableRow[] rows) {
    this.rows = rows;
  }

  public static RowGroup of(ExpandableRow row) {
    List<ExpandableRow> levels = new ArrayList<>();
    for (Expandable r = row; r instanceof ExpandableRow && r.getParent() != null; r = r.getParent()) {
      levels.add((ExpandableRow)r);
    }
    Collections.reverse(levels);
    return new RowGroup(levels.toArray(new ExpandableRow[0]));
  }

  /**
   * Top level first, the row itself last. A root row gives an empty array.
   */
  public ExpandableRow[] getRows() {
    return rows;
  }

  /**
   * The group of the row's parent, or null for a top-level row.
   */
  public RowGroup getGroup() {
    if (rows.length < 2) return null;
    return new RowGroup(Arrays.copyOf(rows, rows.length - 1));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RowGroup && Arrays.equals(rows, ((RowGroup)o).rows);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(rows);
  }
}
