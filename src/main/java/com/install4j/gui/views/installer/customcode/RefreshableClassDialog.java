/*
 * Base for dialogs that let the user pick a class from the project's custom code. refreshWithTitle
 * reads the current custom code items, turns each into a class path source and hands them to
 * selectClass with the subclass's filter and header. If the list is already populated and the
 * items are unchanged since the last scan, it skips the rescan and reuses the list after
 * validateContent. A Refresh button triggers onRescan. Subclasses supply the header text, the
 * filter and the content check.
 */
package com.install4j.gui.views.installer.customcode;

import com.welneria.internal.classpath.ClassFileEntry;
import com.welneria.internal.classpath.DirectoryClassPath;
import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.classpath.ClassFilter;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.ModuleSource;
import com.welneria.internal.classpath.SourceContainer;
import com.melmedor.b.config.FileLocation;
import com.melmedor.launcher.FileResolver;
import com.install4j.InstallerGui;
import com.install4j.config.actions.CustomCode;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class RefreshableClassDialog extends ClassPath {
    private static final Icon refreshIcon = InstallerGui.loadIcon("refresh_16.png");

    private ProjectFrame frame;
    private JButton refreshButton;
    /**
     * Copy of the custom code items from the last scan, compared with the current items to decide
     * whether a rescan is needed.
     */
    private List<FileLocation> classes;

    protected RefreshableClassDialog(Window owner, ProjectFrame frame) {
        super(owner);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clicks on the Refresh button rescan; every other action goes to the base class.
        if (e.getSource() == refreshButton) {
            onRescan();
        } else {
            super.actionPerformed(e);
        }
    }

    public ClassEntry refreshWithTitle(String title) {
        final List<FileLocation> classPathEntries = frame.initWindow().getStylesSection().getCustomCodeConfig().getItems();
        // On the first call classes is null, so equals fails and a scan happens. Later calls reuse
        // the list only when it is non-empty and the items compare equal.
        if (getListModel().getSize() > 0 && classPathEntries.equals(classes)) {
            setTitle(title);
            if (validateContent()) {
                return getSelectedItem();
            } else {
                return null;
            }
        }
        // A copy is stored so that later edits to the project's list do not change the snapshot
        // used for comparison.
        classes = new ArrayList<>(classPathEntries);
        final SourceContainer sql = new SourceContainer();

        for (FileLocation classPathEntry : classPathEntries) {
            ModuleSource source = null;
            // File, directory and archive items each map to one source. Resource items map to none
            // and are skipped, and scan directories are handled below.
            if (classPathEntry instanceof CustomCode.FileItem) {
                source = new ClassFileEntry();
            } else if (classPathEntry instanceof CustomCode.DirectoryItem) {
                source = new DirectoryClassPath();
            } else if (classPathEntry instanceof CustomCode.ArchiveItem) {
                source = new ClassPathEntry();
            }
            if (source != null) {
                File f = FileResolver.resolveFile(classPathEntry.setUrl("."), classPathEntry);
                source.setPath(f.getPath());
                sql.addEntry(source);

            } else if (classPathEntry instanceof CustomCode.ScanDirectoryItem) {
                // A scan directory contributes one archive source per matching file; a null result
                // adds nothing.
                File[] matchingFiles = ((CustomCode.ScanDirectoryItem) classPathEntry).getMatchingFiles();
                if (matchingFiles != null) {
                    for (File matchingFile : matchingFiles) {
                        ModuleSource source1 = new ClassPathEntry();
                        source1.setPath(matchingFile.getPath());
                        sql.addEntry(source1);
                    }
                }
            }
        }
        return super.selectClass(sql, getModel(), title, getHeaderText(), false);
    }

    protected abstract String getHeaderText();

    /**
     * Checks the listed classes before one is returned; false makes refreshWithTitle return null.
     */
    protected abstract boolean validateContent();

    protected abstract ClassFilter getModel();

    @Override
    protected void initComponents() {
        super.initComponents();
        // The button is created here, and initListeners and getContentComponent use it, so they
        // must run after initComponents.
        refreshButton = new JButton("Refresh", refreshIcon);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        refreshButton.addActionListener(this);
    }

    @Override
    protected JComponent getContentComponent() {
        return refreshButton;
    }
}
