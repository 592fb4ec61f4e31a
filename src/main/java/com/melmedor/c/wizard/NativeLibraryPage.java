/*
 * A wizard step for editing the list of directories added to the native library path. afterLayout
 * loads the directories from the runtime modules settings into an embedded list editor, and
 * onPrepareFinish writes the editor's paths back. createContentPanel only places the editor that
 * createButtons builds, so createButtons has to run first. The inner editor hands its chooser
 * creation, its remembered browse folder and its path normalization to the enclosing page and the
 * wizard configuration, and draws each entry with a folder icon.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.list.FileListBase;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.config.ModulesSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class NativeLibraryPage extends WizardStep {
    private static final String className = NativeLibraryPage.class.getName();
    private static final Icon DIRECTORY_ICON = Resources.loadIcon("sse_directory_16.png");

    /**
     * Holds the directories while the step is shown, and it is the source of the list that
     * onPrepareFinish stores.
     */
    private DirectoryListEditor directoryList;

    public NativeLibraryPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Configure native library directories";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        ModulesSettings modulesSettings = getWizardConfig().getRuntimeSettings().getModulesSettings();
        // Loads the stored directories into the editor each time this runs, so any edits that were
        // not saved are replaced.
        directoryList.setPaths(modulesSettings.getDirectories(false));
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        ModulesSettings modulesSettings = getWizardConfig().getRuntimeSettings().getModulesSettings();
        // Whatever the editor holds at this point replaces the stored directories.
        modulesSettings.setDirectories(directoryList.getPaths());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        directoryList = new DirectoryListEditor(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new HtmlLabel("The directories configured below will by added the to native library path." +
                "<p>This is required if your application loads native libraries " +
                "via <tt>System.loadLibrary()</tt> or if dependent libraries are " +
                "loaded from the system library path.</p>"), "growx, wrap para");
        panel.add(directoryList, "grow");
        return panel;
    }

    /**
     * Returns false, so DirectoryListEditor.onAdd always falls through to the default add action.
     * A subclass returning true here would make that add action do nothing.
     */
    protected boolean createTitleLabel() {
        return false;
    }

    /**
     * Lets code outside the editor add one directory. It passes through the editor's addFile
     * override, which only forwards to the base list.
     */
    protected void addFile(File file) {
        directoryList.addFile(file);
    }

    /**
     * A list editor whose choosers pick directories with no file filter and whose entries need not
     * exist on disk. It shares the last chosen folder with the page through getFile and setFile,
     * so the next browse opens there.
     */
    private class DirectoryListEditor extends FileListBase {

        @Override
        public void onAdd() {
            if (!NativeLibraryPage.this.createTitleLabel())
                super.onAdd();
        }

        @Override
        protected void addFile(File file) {
            super.addFile(file);
        }

        public DirectoryListEditor(JComponent component) {
            super(component);
        }

        @Override
        protected String getTitle() {
            return "native library directory";
        }

        @Override
        public String itemNoun(boolean plural) {
            return plural ? "native library directories" : "native library directory";
        }

        @Override
        protected FileSystemChooserType getChooserType() {
            return FileSystemChooserType.DIRECTORIES;
        }

        @Override
        protected MultiFileFilter getFileFilter() {
            return null;
        }

        @Override
        protected File getCurrentDirectory() {
            return NativeLibraryPage.this.getFile();
        }

        @Override
        protected void onFileSelected(File file) {
            NativeLibraryPage.this.setFile(file);
        }

        /**
         * Both chooser factories prefer a chooser created by the page and fall back to the list's
         * default only when the page returns null.
         */
        @Override
        protected FileChooser createFileChooser() {
            FileChooser fileChooser = NativeLibraryPage.this.createFileChooser(true);
            return fileChooser != null ? fileChooser : super.createFileChooser();
        }

        @Override
        protected DirectoryChooser createDirectoryChooser() {
            DirectoryChooser fileChooser = NativeLibraryPage.this.createDirectoryChooser(true);
            return fileChooser != null ? fileChooser : super.createDirectoryChooser();
        }

        /**
         * Normalizes only when the application has no parent set. If the last path segment starts
         * with %, only that segment is kept, so a path ending in %VAR% becomes just %VAR%. Any
         * other file is resolved through the wizard configuration. With a parent set, the file is
         * returned unchanged.
         */
        @Override
        protected File normalizeFile(File file) {
            if (!ExeApplication.getInstance().isParentSet()) {
                if (file.getName().startsWith("%")) {
                    // don't use absolute path in case of variables
                    file = new File(file.getName());
                } else {
                    file = NativeLibraryPage.this.getWizardConfig().resolveFile(file);
                }
            }
            return file;
        }

        @Override
        protected boolean isExistenceRequired() {
            return false;
        }

        @Override
        protected CellRendererBase createCellRenderer() {
            return new DirectoryCellRenderer();
        }
    }

    /**
     * Draws every entry with the directory icon. Opacity follows selection, so only the selected
     * row paints a background.
     */
    private static class DirectoryCellRenderer extends QuickSearchCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, selected, cellHasFocus);
            setOpaque(selected);
            setIcon(DIRECTORY_ICON);
            return this;
        }
    }

}
