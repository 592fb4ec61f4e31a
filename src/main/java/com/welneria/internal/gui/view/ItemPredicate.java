/*
 * Test that ViewSelector.allMatch applies to every node's item, the root's included.
 */
package com.welneria.internal.gui.view;

public interface ItemPredicate {

    boolean test(ViewItem viewItem);
}
