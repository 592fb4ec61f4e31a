/*
 * Callback that ViewSelector.forEachItem calls once per node's item, children before parents.
 */
package com.welneria.internal.gui.view;

public interface ItemVisitor {
    void visit(ViewItem item);
}
