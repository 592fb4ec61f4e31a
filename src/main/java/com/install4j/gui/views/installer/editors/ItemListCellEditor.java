/*
 * A popup cell editor that edits a list of tree items in an ActionListPanel. Panels are cached per
 * InstallerContext2 in a static weak map, so an entry can be dropped once its context is no longer
 * referenced elsewhere. setItems stores a pending list and opens the editor, and onEditorCreated
 * hands that list to the panel and clears it.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.actions2.ActionListPanel;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.List;
import java.util.WeakHashMap;

public class ItemListCellEditor extends AbstractPopupCellEditor {
    /**
     * Static, so all instances share one panel per context, and the weak keys let unused contexts
     * be collected.
     */
    private static WeakHashMap<InstallerContext2, ActionListPanel> panelCache = new WeakHashMap<>();
    private List<TreeItem> items;

    public ItemListCellEditor(InstallerContext2 properties, BeanPropertyPanel panel) {
        super(properties, false);
        setConverter(new ActionListConverter(panel));
    }

    protected ActionListPanel createEditor3() {
        return new ActionListPanel(getOwner());
    }

    @Override
    protected WeakHashMap<InstallerContext2, ActionListPanel> getEditorCache() {
        return panelCache;
    }

    public void setItems(List<TreeItem> items) {
        this.items = items;
        // The items are stored before showEditor because the pending list is consumed in
        // onEditorCreated.
        showEditor();
    }

    protected void onEditorCreated(ActionListPanel editor3) {
        super.onEditorCreated(editor3);
        if (items != null) {
            editor3.setActionList(items);
            // Cleared after use so a later editor creation does not apply the same list again.
            items = null;
        }
    }

    @Override
    protected void onEditorCreated(OptionDialog editor) {
        // Routes the base-class callback to the typed overload; the cast holds because
        // createEditor returns an ActionListPanel.
        onEditorCreated((ActionListPanel) editor);
    }

    @Override
    protected OptionDialog createEditor() {
        return createEditor3();
    }
}
