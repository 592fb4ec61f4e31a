/*
 * List of config entries whose add and edit actions go through an entry dialog created on demand.
 * Adding shows the dialog, and a returned component that passes accept is converted to the list's
 * item type, appended, selected and reported as modified. Editing hands the selected item, with
 * this list as the modification listener, to the dialog and then repaints.
 */
package com.melmedor.entry;

import com.welneria.internal.gui.list.JListBase;
import com.melmedor.config.ConfigComponent;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public abstract class EntryScreen<E extends ConfigComponent> extends JListBase<E> {
    /**
     * Cached between uses; getEditor disposes and replaces it when it belongs to another window.
     */
    private EntryDialog editor;

    protected EntryScreen(Component parent) {
        super(parent);
    }

    protected abstract EntryDialog createEditor();

    // The editor is recreated when this list has moved to another window.
    protected EntryDialog getEditor() {
        Window parentWindow = SwingUtilities.getWindowAncestor(this);
        if (editor != null && (editor.getParentWindow() != parentWindow)) {
            editor.dispose();
            editor = null;
        }
        if (editor == null) {
            editor = createEditor();
        }
        return editor;
    }

    @Override
    public void onAdd() {
        ConfigComponent configComponent = getEditor().showDialog();
        // A null result adds nothing, and neither does a duplicate turned away by accept.
        if (configComponent != null && accept(configComponent)) {
            setResultValue(configComponent);
            selectLast();
            modified();
        }
    }

    protected void setResultValue(@NotNull ConfigComponent configComponent) {
        E item = convert(configComponent);
        addItem(item);
        onChanged(item);
    }

    protected abstract E convert(ConfigComponent configComponent);

    // An entry equal to one already listed is turned away when duplicates are not allowed.
    protected boolean accept(ConfigComponent configComponent) {
        return allowsDuplicates() || !getItems().contains(configComponent);
    }

    protected boolean allowsDuplicates() {
        return true;
    }

    @Override
    protected boolean canAct() {
        return true;
    }

    @Override
    protected void onEdit() {
        ConfigComponent runtime = getSelectedItem();
        // With nothing selected there is nothing to edit.
        if (runtime == null) return;
        getEditor().applyTo(runtime, this);
        onChanged(runtime);
        repaint();
    }

    protected void onChanged(@NotNull ConfigComponent item) {
    }
}
