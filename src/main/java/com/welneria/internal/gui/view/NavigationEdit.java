/*
 * One step in the view selector's back and forward history, from one item to another. undo first
 * lets the base class update its state and then asks the NavigationHistory to select the earlier
 * item; redo does the same for the later one. Items are held weakly, so an entry does not keep a
 * removed item alive; once an item is collected, its step changes only the undo state and selects
 * nothing.
 */
package com.welneria.internal.gui.view;

import java.lang.ref.WeakReference;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.welneria.internal.gui.undo.UndoableChange;

public class NavigationEdit extends UndoableChange {
    private NavigationHistory navigator;
    private WeakReference<ViewItem> fromItem;
    private WeakReference<ViewItem> toItem;

    public NavigationEdit(NavigationHistory navigator, ViewItem fromItem, ViewItem toItem) {
        this.navigator = navigator;
        this.fromItem = new WeakReference<>(fromItem);
        this.toItem = new WeakReference<>(toItem);
    }

    @Override
    public void undo() throws CannotUndoException {
        // The base call runs first, so if it throws, the selection is left unchanged.
        super.undo();
        navigate(fromItem);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        navigate(toItem);
    }

    private void navigate(WeakReference<ViewItem> itemReference) {
        ViewItem item = itemReference.get();
        if (item != null) {
            navigator.navigateTo(item);
        }
    }
}
