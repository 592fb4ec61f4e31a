/*
 * Provides a popup cell editor that opens a ScriptPropertyEditor dialog, with one dialog cached
 * per installer context in a static WeakHashMap. Each time the dialog is fetched through
 * getEditor, its settings are refreshed first. closeAll disposes every dialog still in the cache.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.codeeditor.editor.ScriptPanel;
import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.WeakHashMap;

public class EditorCache extends AbstractPopupCellEditor {
    /**
     * Static and weakly keyed, so dialogs are shared by every instance and an entry can go once
     * its context is unreferenced.
     */
    private static WeakHashMap<InstallerContext2, ScriptPropertyEditor> CACHE = new WeakHashMap<InstallerContext2, ScriptPropertyEditor>();

    /**
     * Disposes each cached dialog but leaves the entries in the map.
     */
    public static void closeAll() {
        for (ScriptPanel scriptPropertyEditor : CACHE.values()) {
            // Skips entries whose value is null.
            if (scriptPropertyEditor != null) {
                scriptPropertyEditor.dispose();
            }
        }

    }

    public EditorCache(InstallerContext2 installerContext2) {
        super(installerContext2, false);
    }

    protected ScriptPropertyEditor getScriptEditor() {
        // The cast requires the superclass to hand back the dialog built by createScriptEditor;
        // settings are refreshed on every fetch before it is returned.
        ScriptPropertyEditor scriptCellEditor = (ScriptPropertyEditor) super.getEditor();
        scriptCellEditor.refreshSettings();
        return scriptCellEditor;
    }

    protected ScriptPropertyEditor createScriptEditor() {
        return new ScriptPropertyEditor(getOwner());
    }

    @Override
    protected WeakHashMap<InstallerContext2, ScriptPropertyEditor> getEditorCache() {
        return CACHE;
    }

    @Override
    protected OptionDialog getEditor() { return getScriptEditor(); }

    @Override
    protected OptionDialog createEditor() { return createScriptEditor(); }
}
