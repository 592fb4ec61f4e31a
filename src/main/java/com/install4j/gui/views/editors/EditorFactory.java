/*
 * Hands out one shared editor dialog per editor type for each window. Each editor is created on
 * its first request and kept in a cache weakly keyed by window.
 */
package com.install4j.gui.views.editors;

import com.welneria.editor.EditorDialog;
import com.welneria.internal.gui.BaseFrame;
import com.install4j.gui.views.i18n.I18nEditorDialog;
import com.install4j.gui.views.installer.editors.SourcePreviewEditor;
import com.install4j.gui.views.installer.editors.TextPropertyEditor;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class EditorFactory {
    private static WeakHashMap<Window, Map<EditorType, EditorDialog>> instances = new WeakHashMap<>();

    /**
     * The cache key is the current window, not the given parent. The parent is used only when the
     * editor is first created, so later callers receive the editor built for the first parent.
     */
    public static EditorDialog getEditor(InstallerDocumentHost parent, EditorType type) {
        return instances
                .computeIfAbsent(BaseFrame.getCurrentWindow(), window -> new HashMap<>())
                .computeIfAbsent(type, t -> createEditor(parent, t));
    }

    private static EditorDialog createEditor(InstallerDocumentHost parent, EditorType type) {
        switch (type) {
            case TEXT:
                return new TextPropertyEditor(parent);
            case HTML:
                return new SourcePreviewEditor(parent);
            case I18N:
                return new I18nEditorDialog(parent);
            default:
                // Reached only for an enum constant not handled above.
                throw new RuntimeException(type.toString());
        }
    }

    public enum EditorType {
        TEXT, HTML, I18N
    }
}
