/*
 * Popup cell editor that edits its property in a SourcePreviewEditor. It keeps one such editor per
 * installer context in its own static weak cache, separate from ConverterPropertyEditor's cache.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.WeakHashMap;

public class CustomizerPropertyEditor extends AbstractPopupCellEditor {
    private static WeakHashMap<InstallerContext2, SourcePreviewEditor> editorCache = new WeakHashMap<>();

    public CustomizerPropertyEditor(InstallerContext2 view) {
        super(view, false);
    }

    @Override
    protected WeakHashMap<InstallerContext2, SourcePreviewEditor> getEditorCache() {
        return editorCache;
    }

    protected SourcePreviewEditor createEditor() {
        return new SourcePreviewEditor(getOwner());
    }
}
