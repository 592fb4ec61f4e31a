package com.welneria.internal.gui.treetable;

/**
 * A column of a row table, usually an enum constant, described by its spec.
 */
public interface Column {
    ColumnSpec getSpec();
}
