/*
 * Entry dialog for one native library directory. Its single entry type pairs FileLocation configs
 * with the DirectoryEntry screen. The constructor stores the browser's wizard in chooserFactory.
 * DirectoryEntry later reaches back through getEditor() to that field to create its directory
 * chooser, so the field has to be set before any entry screen asks for a chooser.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.FileLocation;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.entry.DirectoryChooserEntry;
import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.ConfigPanel;
import com.melmedor.entry.EntryType;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NativeLibraryDirectoryPanel extends EntryDialog {

    private static final int DIALOG_WIDTH = 400;

    /**
     * One shared entry type labelled "entry", for every dialog instance. Its config class and
     * screen class must match, because DirectoryEntry.createConfig produces FileLocation objects.
     */
    private static final List<EntryType> entryTypes = Arrays.asList(
            new EntryType() {
                @NotNull
                @Override
                public String getLabel() {
                    return "entry";
                }

                @Override
                @NotNull
                public Class<? extends ConfigComponent> getConfigComponentClass() {
                    return FileLocation.class;
                }

                @Override
                @NotNull
                public Class<? extends ConfigPanel> getScreenClass() {
                    return DirectoryEntry.class;
                }
            });

    /**
     * The browser's wizard. DirectoryEntry uses it to create directory choosers.
     */
    private WizardFrame chooserFactory;

    /**
     * The wizard is passed for two constructor parameters. chooserFactory is assigned before
     * init2() runs.
     */
    public NativeLibraryDirectoryPanel(Window owner, NativeLibraryDirectoryBrowser browser) {
        super(owner, browser.getWizard(), browser.getWizard());
        this.chooserFactory = browser.getWizard();
        init2();
    }

    @Override
    protected List<? extends EntryType> createListView() {
        return entryTypes;
    }

    @Override
    protected String getDialogTitle() {
        return "Enter Native Library Directory";
    }

    /**
     * Returns the fixed width constant, 400.
     */
    @Override
    protected int getAddDescription() {
        return DIALOG_WIDTH;
    }

    /**
     * Entry screen with one directory text field. Its config is a FileLocation with the key
     * "entry", and absolute paths are accepted.
     */
    public static class DirectoryEntry extends DirectoryChooserEntry {
        public DirectoryEntry() {
            super("Directory:", "Add the specified directory to the native library path ");
        }

        @Override
        protected String getChooserTitle() {
            return "Choose directory";
        }

        @Override
        public ConfigComponent createConfig(@NotNull VersionedConfig parent) {
            return new FileLocation(parent, "entry");
        }

        @Override
        public boolean isInputValid() {
            return checkField(getTextField(), "a directory");
        }

        /**
         * Casts getEditor() to NativeLibraryDirectoryPanel. This works only when the screen is
         * hosted by that dialog; any other editor causes a ClassCastException.
         */
        @Override
        protected DirectoryChooser createDirectoryChooser() {
            return ((NativeLibraryDirectoryPanel) getEditor()).chooserFactory.createDirectoryChooser(true);
        }

        @Override
        protected boolean allowsAbsolutePath() {
            return true;
        }
    }
}
