/*
 * Draws each node of the program group tree as a styled label with an icon. Entry nodes show their
 * simple name, followed by grey details: the URL for links, or the target path and an
 * administrator flag for files. Launcher nodes show the launcher icon, their name and the launcher
 * path. When getOwner() is null, an entry with extra settings is appended to the shared entries
 * list and gets a superscript number equal to its position in that list.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.install4j.InstallerGui;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launchers.LauncherCellRenderer;
import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class EntryRenderer extends StyledTreeCellRenderer2 {
    public static final Icon fileIcon = InstallerGui.loadIcon("file_16.png");
    public static final Icon webIcon = InstallerGui.loadIcon("web_16.png");

    /**
     * Only appended to here; the entry marked (n) is at index n-1, which lets a caller match the
     * numbers to the entries.
     */
    private List<ProgramGroupEntryConfig> entries = new ArrayList<ProgramGroupEntryConfig>();

    public EntryRenderer(ProgramGroupTreeView tree) {
        super(tree);
    }

    public List<ProgramGroupEntryConfig> getEntries() {
        return entries;
    }

    @Override
    protected void configureLabel(NamedTreeNode node, StyledLabelBuilder b) {
        if (node instanceof ProgramGroupEntryNode) {
            ProgramGroupEntryConfig entry = ((ProgramGroupEntryNode) node).getConfig();
            setIcon(iconFor(entry));
            b.add(entry.getSimpleName());

            boolean noLabel = false;
            if (entry instanceof ProgramGroupUrlConfig) {
                ProgramGroupUrlConfig url = (ProgramGroupUrlConfig) entry;
                // For URL links, only an icon file counts as an extra setting.
                b.add(" (" + url.getUrl() + ")", DEFAULT_TEXT_COLOR);
                noLabel = url.getIconFile() != null;
            } else if (entry instanceof ProgramGroupFileConfig) {
                ProgramGroupFileConfig file = (ProgramGroupFileConfig) entry;
                File target = file.getTarget();
                // A file entry without a target shows no detail bracket at all.
                if (target != null) {
                    b.add(" (" + target.getPath(), DEFAULT_TEXT_COLOR);
                    if (file.isRunAsAdministrator()) b.add(", run as administrator", DEFAULT_TEXT_COLOR);
                    b.add(")", DEFAULT_TEXT_COLOR);
                }
                // For files, an icon file or a non-empty argument string counts as an extra
                // setting.
                noLabel = file.getIconFile() != null || file.getArguments().length() > 0;
            }
            // entries with additional settings get a numbered footnote marker
            if (getOwner() == null && noLabel) {
                entries.add(entry);
                b.add(" <sup><b>(");
                // The number is read after the add, so the first marked entry shows (1).
                b.add(String.valueOf(entries.size()));
                b.add(")</b></sup>");
            }
        } else if (node instanceof FileNode) {
            FileNode node2 = (FileNode) node;
            LauncherConfig config = node2.getConfig();
            setIcon(LauncherCellRenderer.getLauncherIcon(config, false));
            b.add(node2.getName());
            // Both kinds of separator are turned into the platform one: "bin\\app" shows as
            // "bin/app" on a system that uses "/".
            b.add(" (" + config.getLauncherPath(false).replace('\\', File.separatorChar).replace('/', File.separatorChar) + ")", DEFAULT_TEXT_COLOR);
        }
    }

    /**
     * Entry types other than URL and file get no icon.
     */
    private Icon iconFor(ProgramGroupEntryConfig entry) {
        if (entry instanceof ProgramGroupUrlConfig) {
            return webIcon;
        } else if (entry instanceof ProgramGroupFileConfig) {
            return fileIcon;
        } else {
            return null;
        }
    }
}
