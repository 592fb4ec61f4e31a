// Stand-in for JIDE Grids' SortEvent (commercial, not on Maven Central): a sortable table changed its sort order.
package com.jidesoft.grid;

import java.util.EventObject;

public class SortEvent extends EventObject {

    public SortEvent(Object source) {
        super(source);
    }
}
