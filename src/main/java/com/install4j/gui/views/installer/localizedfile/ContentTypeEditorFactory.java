/*
 * Popup cell editor factory for localized external file properties. The content type comes from
 * the edited property's editor context, and both the dialog cache and the created dialog depend on
 * it. As a result, a TEXT property and an HTML property never share a cached dialog.
 */
package com.install4j.gui.views.installer.localizedfile;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.editors.AbstractPopupCellEditor;
import com.install4j.gui.views.installer.editors.FileTypeOption;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ContentTypeEditorFactory extends AbstractPopupCellEditor {

    /**
     * The outer map is keyed by content type and the inner weak map by installer context; it is
     * static, so all instances share it.
     */
    private static Map<FileContentType, WeakHashMap<InstallerContext2, LocalizedExternalFileEditDialog>> editorCache = new HashMap<FileContentType, WeakHashMap<InstallerContext2, LocalizedExternalFileEditDialog>>();

    public ContentTypeEditorFactory(InstallerContext2 owner) {
        super(owner, false);
    }

    @Override
    protected WeakHashMap<InstallerContext2, LocalizedExternalFileEditDialog> getEditorCache() {
        FileContentType contentType = getContentType();
        WeakHashMap<InstallerContext2, LocalizedExternalFileEditDialog> editorOfType = editorCache.get(contentType);
        // The first request for a content type creates and stores its inner cache, and later calls
        // reuse that cache.
        if (editorOfType == null) {
            editorOfType = new WeakHashMap<>();
            editorCache.put(contentType, editorOfType);
        }
        return editorOfType;
    }

    protected LocalizedExternalFileEditDialog createEditor2() {
        InstallerContext2 installerContext = getOwner();
        // The owner serves as frame provider, project and modification tracker. The null chooser
        // context makes the dialog build its own FileChooserHandler in onAdd.
        return new LocalizedExternalFileEditDialog(installerContext, installerContext, installerContext, getContentType(), null);
    }

    private FileContentType getContentType() {
        // Requires a property whose editor context is a FileTypeOption; any other context fails
        // the cast.
        return ((FileTypeOption) getProperty().getEditorContext()).getContentType();
    }

    @Override
    protected OptionDialog createEditor() {
        return createEditor2();
    }
}
