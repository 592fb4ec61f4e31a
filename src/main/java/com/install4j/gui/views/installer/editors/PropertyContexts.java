package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.awt.Window;

/**
 * Resolves what a text property editor needs from the host that opens it.
 */
public class PropertyContexts {

    private PropertyContexts() {
    }

    /**
     * The window that owns the editor dialog.
     */
    public static Window toEditorContext(InstallerDocumentHost host) {
        return host.getParentFrame();
    }

    /**
     * The installer view that hosts the edited properties, or null if the host is another kind of
     * view.
     */
    public static InstallerContext2 toInstallerContext(InstallerDocumentHost host) {
        return host instanceof InstallerContext2 ? (InstallerContext2) host : null;
    }
}
