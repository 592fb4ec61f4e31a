/*
 * SimpleEditList returns false from the toolbar check and from each add, remove, edit and move
 * capability hook of the base list. Selecting a row still expands it into the subclass's editor.
 */
package com.welneria.internal.gui.editlist;

import java.awt.Component;

/**
 * A list without the add/move/remove buttons.
 */
public abstract class SimpleEditList<E> extends EditList<E> {
    public SimpleEditList(Component parent) {
        super(parent);
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected boolean supportsAdd() {
        return false;
    }

    @Override
    protected boolean supportsRemove() {
        return false;
    }

    @Override
    protected boolean supportsEdit() {
        return false;
    }

    @Override
    protected boolean supportsMove() {
        return false;
    }
}
