package com.welneria.internal.gui.tablecell;

import com.welneria.internal.annotations.Localized;

/**
 * A table model that gives tool tips for its column headers.
 */
public interface RowModelListener {
    /**
     * The tool tip of the header of the model column, or null for none.
     */
    @Localized
    String getColumnToolTip(int column);
}
