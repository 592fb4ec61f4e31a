/*
 * Popup cell editor for properties handled by a PropertyConverter. It edits them in a
 * CustomizerEditDialog that is cached for each installer context and shared between editors.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.WeakHashMap;

public class ConverterPropertyEditor extends AbstractPopupCellEditor {
    /**
     * Static, so all instances reuse one dialog per context; being a WeakHashMap, it lets an entry
     * go once its context is otherwise unreachable.
     */
    private static WeakHashMap<InstallerContext2, CustomizerEditDialog> editorCache = new WeakHashMap<>();
    private PropertyConverter converter;

    public ConverterPropertyEditor(InstallerContext2 context, PropertyConverter converter) {
        super(context, converter.supportsFromString());
        setConverter(new PropertyObjectConverter(converter));
        this.converter = converter;
    }

    @Override
    protected WeakHashMap<InstallerContext2, CustomizerEditDialog> getEditorCache() {
        return editorCache;
    }

    protected CustomizerEditDialog createEditor() {
        return new CustomizerEditDialog(getOwner());
    }

    @Override
    protected CustomizerEditDialog getEditor() {
        // The cached dialog may last have served another converter, so this editor's converter is
        // set on every fetch, before setProperty reads it.
        CustomizerEditDialog customizerEditDialog = (CustomizerEditDialog) super.getEditor();
        customizerEditDialog.setConverter(converter);
        return customizerEditDialog;
    }
}
