/*
 * Column definitions for the version VM parameters table. One column holds the version expression,
 * with a tooltip listing the accepted syntax, and a wider one holds the VM parameters. Each
 * constant wraps its ColumnSpec, and toString returns the spec's title.
 */
package com.melmedor.javaentry;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum VmParamColumn implements Column {
    /**
     * Must stay the first constant: onAdd starts editing at column 0 to mean the version column.
     * Its String type also routes its editor through the table's cell editor factory.
     */
    VERSION(new ColumnSpec().setTitle("Java Version Expression").setWidth(60).setType(String.class).setNeedsRepaint(true).setTooltip(
            "You can enter "
                    + UiStyles.toHtmlList(
                    "a single major Java version like <tt>1.8</tt> or <tt>12</tt>.",
                    "a range of major Java versions like <tt>11-13</tt> or <tt>1.7-17</tt>",
                    "a half-open range of major Java versions like <tt>-1.8</tt> (1.8 and lower) or <tt>9-</tt> (9 and higher)",
                    "a single Java version surrounded by quotes and with the optional wildcard characters <tt>*</tt> and <tt>?</tt> like <tt>\"1.8.0_202\"</tt> or "
                            + "<tt>\"1.8.0_1??\"</tt>",
                    "The wildcard <tt>*</tt> to match all other Java versions if none of the previous entries matches. If present, this should always be the last entry."
            )
    )),
    /**
     * Width 200 against 60 for the version column, so the parameter line gets most of the space.
     */
    LINE(new ColumnSpec().setTitle("VM Parameters").setWidth(200).setType(String.class).setNeedsRepaint(true));

    private ColumnSpec descriptor;

    private VmParamColumn(ColumnSpec descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public ColumnSpec getSpec() {
        return descriptor;
    }

    @Override
    public String toString() {
        // The column title doubles as the constant's display text.
        return descriptor.getTitle();
    }
}
