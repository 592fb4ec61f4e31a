/*
 * Native library page whose createTitleLabel override opens a directory entry dialog and adds the
 * chosen directory as a file.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.b.config.FileLocation;
import com.melmedor.c.wizard.NativeLibraryPage;
import com.install4j.gui.views.launchers.LauncherEditor;

import java.io.File;

public class NativeLibraryDirectoryBrowser extends NativeLibraryPage {

    private NativeLibraryDirectoryPanel nativeLibraryPanel;

    public NativeLibraryDirectoryBrowser(LauncherEditor editor) {
        super(editor);
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards. A returned FileLocation is
     * added as a File built from getLocation(false). Nothing is added when the dialog returns
     * null. Always returns true.
     */
    @Override
    protected boolean createTitleLabel() {
        if (nativeLibraryPanel == null)
            nativeLibraryPanel = new NativeLibraryDirectoryPanel(getParentWindow(), this);
        FileLocation nextBundle = (FileLocation) nativeLibraryPanel.showDialog();
        if (nextBundle != null) {
            addFile(new File(nextBundle.getLocation(false)));
        }
        return true;
    }

}
