/*
 * Popup cell editor factory that creates IconEditDialog instances for a ScreensAndActionsPanel
 * owner and supplies the dialog cache the base class works with.
 */
package com.install4j.gui.views.installer.icon;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.editors.AbstractPopupCellEditor;

import java.util.WeakHashMap;

public class IconEditorFactory extends AbstractPopupCellEditor {

    /**
     * One static cache shared by every factory instance; its weak keys let an entry go once its
     * InstallerContext2 is no longer referenced elsewhere.
     */
    private static WeakHashMap<InstallerContext2, IconEditDialog> editorCache = new WeakHashMap<>();

    public IconEditorFactory(ScreensAndActionsPanel owner) {
        super(owner, false);
    }

    protected IconEditDialog createEditor2() {
        // Casts the owner back to the panel type passed to the constructor.
        return new IconEditDialog((ScreensAndActionsPanel) getOwner());
    }

    @Override
    protected WeakHashMap<InstallerContext2, IconEditDialog> getEditorCache() {
        return editorCache;
    }

    @Override
    protected OptionDialog createEditor() {
        return createEditor2();
    }
}
