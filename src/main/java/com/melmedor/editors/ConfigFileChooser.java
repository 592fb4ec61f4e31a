/*
 * Shows open and save dialogs for melmeDor config files. Both start in the directory remembered in
 * the extra settings store and write the chosen file's parent back there, so the next dialog opens
 * where the last one ended. The class only holds static methods, and its private constructor
 * prevents instances. Both methods return null when the chooser's select() returns false.
 */
package com.melmedor.editors;

import com.melmedor.ExeApplication;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.license.ConfigStore;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Window;
import java.io.File;

public class ConfigFileChooser {
    private ConfigFileChooser() {
    }

    public static File chooseConfigFileToOpen(Window dialog) {
        ConfigStore configStore = CommonConfig.initFiles().getExtraSettings();
        String initialDirectory = configStore.getDirectory();
        // An empty remembered directory falls back to the application's distribution directory.
        if (initialDirectory.length() == 0) {
            initialDirectory = ExeApplication.getInstance().getDistDir().toString();
        }
        FileChooser chooser = FileChooser.create()
                .parent(dialog)
                .currentDirectory(new File(initialDirectory))
                .addFileFilter(new ConfigFileFilter())
                .title("Open melmeDor config file");
        if (chooser.select()) {
            File selectedFile = chooser.getSelectedFile();
            configStore.setDirectory(selectedFile.getParent());
            return selectedFile;
        }
        return null;
    }


    public static File chooseConfigFileToSave(final Window dialog) {
        ConfigStore configStore = CommonConfig.initFiles().getExtraSettings();
        // Unlike the open dialog, an empty remembered directory is passed to the chooser unchanged
        // here.
        String initialDirectory = configStore.getDirectory();
        FileChooser chooser = FileChooser.create()
                .parent(dialog)
                .currentDirectory(new File(initialDirectory))
                .addFileFilter(new ConfigFileFilter())
                .title("Save melmeDor config file")
                .fileAccessMode(FileAccessMode.SAVE);
        if (chooser.select()) {
            File selectedFile = chooser.getSelectedFile();
            configStore.setDirectory(selectedFile.getParent());
            // The extension is appended only when missing, so "app" becomes "app.melmedor" and
            // "app.melmedor" stays unchanged.
            if (!selectedFile.getPath().endsWith(".melmedor")) {
                selectedFile = new File(selectedFile + ".melmedor");
            }
            return selectedFile;
        }
        return null;
    }

    /**
     * Limits both dialogs to files with the melmedor extension, labelled with the application's
     * name as project files.
     */
    private static class ConfigFileFilter extends MultiFileFilter {

        private ConfigFileFilter() {
            // The extension is given without a dot, unlike the ".melmedor" suffix check above.
            super(new String[]{"melmedor"}, ExeApplication.APP_NAME + " project files");
        }
    }
}
