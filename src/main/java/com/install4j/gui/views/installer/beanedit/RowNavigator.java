/*
 * Searches a bean tree panel forward or backward for the next PropertyRow a matcher accepts. The
 * search starts at the first selected row for PREVIOUS and the last for NEXT, or at an edge of the
 * tree when nothing is selected. It steps one adjacent row at a time and wraps around once when
 * the first scan finds nothing.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.quicksearch.SearchableTreeTable;
import com.welneria.internal.gui.treetable3.RowGroup;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

public class RowNavigator {

    public static PropertyRow findRow(BeanTreePanel treePanel, SearchableTreeTable.SearchDirection direction, RowMatcher matcher) {
        Row startRow;
        int[] selectedRows = treePanel.getSelectedRows();
        if (selectedRows.length > 0) {
            // Any direction other than NEXT or PREVIOUS throws here, but only when a selection
            // exists.
            startRow = switch (direction) {
                case PREVIOUS -> treePanel.getRow(selectedRows[0]);
                case NEXT -> treePanel.getRow(selectedRows[selectedRows.length - 1]);
                default -> throw new AssertionError(direction);
            };
        } else {
            // With no selection, NEXT starts at the root's first child and PREVIOUS at the deepest
            // last descendant.
            startRow = findEdgeChild((ExpandableRow) treePanel.getTreeModel().getRoot(), direction);
        }
        return findRowFrom(startRow, direction, matcher);
    }

    public interface RowMatcher {
        boolean matches(PropertyRow propertyRow);
    }

    private static PropertyRow findRowFrom(Row startRow, SearchableTreeTable.SearchDirection direction, RowMatcher matcher) {
        return searchRows(startRow, direction, matcher, true);
    }

    // When nothing matches, the search wraps around once to the other end of the tree
    private static PropertyRow searchRows(Row startRow, SearchableTreeTable.SearchDirection direction, RowMatcher matcher, boolean findNeighbour) {
        Row currentRow = startRow;
        while (currentRow != null) {
            currentRow = SearchableTreeTable.getAdjacentRow(currentRow, direction);
            if (currentRow instanceof PropertyRow && matcher.matches((PropertyRow) currentRow)) {
                return (PropertyRow) currentRow;
            }
        }
        if (findNeighbour) {
            Row neighbour = findNeighbour(startRow, direction);
            if (neighbour != null) {
                return searchRows(neighbour, direction, matcher, false);
            }
        }
        return null;
    }

    /**
     * Takes the row group of the start row and returns the edge child of its first row's parent;
     * when that parent is the root, this is the top or bottom of the whole tree.
     */
    private static Row findNeighbour(Row startRow, SearchableTreeTable.SearchDirection direction) {
        RowGroup rowGroup = RowGroup.of((ExpandableRow) startRow);
        ExpandableRow initialParent = (ExpandableRow) rowGroup.getRows()[0].getParent();
        return findEdgeChild(initialParent, direction);
    }

    /**
     * A parent with no children gives null. For PREVIOUS the loop keeps descending into the last
     * child until it reaches a leaf: with root children A and B, and B holding B1 and B2, the
     * result is B2.
     */
    private static Row findEdgeChild(ExpandableRow initialParent, SearchableTreeTable.SearchDirection direction) {
        if (initialParent.getChildrenCount() == 0) {
            return null;
        }

        return switch (direction) {
            case NEXT -> (Row) initialParent.getChildAt(0);
            case PREVIOUS -> {
                ExpandableRow lastChild = initialParent;
                while (lastChild != null && lastChild.getChildrenCount() > 0) {
                    lastChild = (ExpandableRow) SearchableTreeTable.getLastChild(lastChild);
                }
                yield lastChild;
            }
            default -> null;
        };
    }

}
