/*
 * Renders each node of the file set tree as a styled label with an icon, a description of the
 * entry and a bracketed detail text. For an entry node, configureLabel picks a helper by node
 * type; the helper writes the main text and fills a shared StringBuilder, and appendAttributes
 * adds every setting that differs from the project defaults. File and folder paths are checked
 * against the base configuration and shown in the invalid colour when they do not resolve.
 * Directory entries with file exclusions are numbered and collected in selectedContents, so
 * callers can list them by the same numbers.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.gui.UiDefaults;
import com.melmedor.config.ConfigProvider;
import com.melmedor.launcher.FileResolver;
import com.install4j.InstallerGui;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.EntryMode;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.VariableEntry;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.tree.config.DefaultFileSetNode;
import com.install4j.gui.views.tree.config.DirectoryConfigNode;
import com.install4j.gui.views.tree.config.ExtraFileSetNode;
import com.install4j.gui.views.tree.config.FileEntryNode;
import com.install4j.gui.views.tree.config.FileSetNode;
import com.install4j.gui.views.tree.config.InstallDirectoryNode;
import com.install4j.gui.views.tree.config.NamedConfigNode;
import com.install4j.gui.views.tree.config.ReferenceNode;
import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class ContentTreeRenderer extends StyledTreeCellRenderer2 {

    /**
     * These icons are public because the tree actions reuse them as their menu and toolbar icons.
     */
    public static final Icon fileSetIcon = InstallerGui.loadIcon("fileset_default_16.png");
    public static final Icon fileSetExtraIcon = InstallerGui.loadIcon("fileset_extra_16.png");
    public static final Icon rootInstallDirIcon = InstallerGui.loadIcon("root_installdir_16.png");
    public static final Icon rootExtraIcon = InstallerGui.loadIcon("root_extra_16.png");

    private final static Icon folderIcon = InstallerGui.loadIcon("content_folder_16.png");
    private final static Icon fileIcon = InstallerGui.loadIcon("file_16.png");
    private final static Icon variableIcon = InstallerGui.loadIcon("cpe_variable_16.png");

    /**
     * Grows by one each time a directory entry with exclusions is labelled while getOwner() is
     * null, and nothing here clears it, so marker numbers depend on how many such labels were
     * built before.
     */
    private List<DirEntry> selectedContents = new ArrayList<DirEntry>();
    private IdVisibilityProvider view;
    private ConfigProvider context;

    public ContentTreeRenderer(FileSetView view, IdVisibilityProvider provider, ConfigProvider context) {
        super(view);
        this.view = provider;
        this.context = context;
    }

    /**
     * Returns the renderer's own list, not a copy, so callers see later additions.
     */
    public List<DirEntry> getSelectedContents() {
        return selectedContents;
    }

    /**
     * Runs after the superclass has configured the label, so the icon set here replaces any icon
     * it chose. Only the first matching type in this chain is used, and other node types keep the
     * superclass icon.
     */
    @Override
    protected void configureNodeLabel(NamedTreeNode2 treeNode, StyledLabelBuilder builder) {
        super.configureNodeLabel(treeNode, builder);
        if (treeNode instanceof DefaultFileSetNode) {
            setIcon(fileSetIcon);
        } else if (treeNode instanceof NamedConfigNode) {
            setIcon(fileSetExtraIcon);
        } else if (treeNode instanceof InstallDirectoryNode) {
            setIcon(rootInstallDirIcon);
        } else if (treeNode instanceof DirectoryConfigNode) {
            setIcon(rootExtraIcon);
        }
    }

    /**
     * Each helper writes the main text into the builder and any extra details into additionalText.
     * Node types other than the three handled here fail with an AssertionError naming the class.
     */
    @Override
    protected void configureLabel(final NamedTreeNode namedNode, final StyledLabelBuilder builder) {
        StringBuilder additionalText = new StringBuilder();
        if (namedNode instanceof FileSetNode) {
            addContentLabel((FileSetNode)namedNode, builder, additionalText);
        } else if (namedNode instanceof ExtraFileSetNode) {
            addFileLabel((ExtraFileSetNode)namedNode, builder, additionalText);
        } else if (namedNode instanceof ReferenceNode) {
            addVariableLabel((ReferenceNode)namedNode, builder, additionalText);
        } else {
            throw new AssertionError(namedNode.getClass());
        }
        // The details are added in brackets only when there is something to show. For example
        // "excluding .bak" followed by "shared" becomes " (excluding .bak, shared)".
        if (additionalText.length() > 0)
            builder.add(" (" + additionalText.toString() + ")", DEFAULT_TEXT_COLOR);
    }

    private void addContentLabel(FileSetNode namedNode, StyledLabelBuilder builder, StringBuilder additionalText) {
        setIcon(folderIcon);
        DirEntry dirEntry = (DirEntry)namedNode.getConfig();
        // True when the suffix lists merged with the second flag set and with it cleared differ;
        // this is what marks the entry as having suffix filtering.
        boolean hasDistinctSuffixes = !dirEntry.getMergedSuffixes(true, true).equals(dirEntry.getMergedSuffixes(true, false));
        boolean hasFileSelection = dirEntry.getExcludes().getEntries().size() > 0;
        boolean hasFilter = hasDistinctSuffixes || hasFileSelection;
        if (hasFilter) {
            builder.add("Selected content");
            // The marker number is the list size after adding, so the first directory entry with
            // exclusions shows (1), the next (2), and so on.
            if (hasFileSelection && getOwner() == null) {
                // numbered marker that refers to the list of selected contents
                selectedContents.add(dirEntry);
                builder.add(" <sup><b>(");
                builder.add(String.valueOf(selectedContents.size()));
                builder.add(")</b></sup>");
            }
        } else {
            builder.add("Content");
        }
        builder.add(" of ");
        addColoredText(builder, dirEntry.getFile(false), " ");
        if (dirEntry.getEntryMode() == EntryMode.SUBDIR) {
            builder.add(" into subdirectory ");
            addColoredText(builder, dirEntry.getSubDirectory(false), " ");
        }
        if (hasDistinctSuffixes) {
            additionalText.append("excluding ");
            // LinkedHashSet keeps the suffix order and drops duplicates, and the suffixes of the
            // other merged list are removed. For example {.bak, .tmp, .log} minus {.tmp} gives
            // "excluding .bak,.log", joined with commas and no spaces.
            Set<String> suffixesToAdd = new LinkedHashSet<String>(dirEntry.getMergedSuffixes(false, true));
            suffixesToAdd.removeAll(dirEntry.getMergedSuffixes(true, false));
            boolean first = true;
            for (String s : suffixesToAdd) {
                if (!first) {
                    additionalText.append(",");
                } else {
                    first = false;
                }
                additionalText.append(s);
            }
        }
        // appendAttributes puts ", " before its first item only if the exclusion text has already
        // been written.
        appendAttributes(dirEntry, additionalText);
    }

    private void addFileLabel(ExtraFileSetNode namedNode, StyledLabelBuilder builder, StringBuilder additionalText) {
        setIcon(fileIcon);
        FileEntry fileEntry = (FileEntry)namedNode.getConfig();
        builder.add("File ");
        addColoredText(builder, fileEntry.getFile(false), "");
        appendAttributes(fileEntry, additionalText);
    }

    private void addVariableLabel(ReferenceNode namedNode, StyledLabelBuilder builder, StringBuilder additionalText) {
        setIcon(variableIcon);
        VariableEntry variableEntry = namedNode.getNodeConfig();
        String name = variableEntry.getName(false);
        builder.add("Compiler variable ");
        // The variable is looked up by getName(true), while the label shows getName(false); if no
        // compiler variable has that name, the name is drawn in the invalid colour.
        Variable variable = (Variable)((ProjectConfig)variableEntry.getRoot()).getApplicationsSection().getCompilerVariables().findVariable(variableEntry.getName(true));
        builder.add(name, 1, variable != null ? null : UiDefaults.invalidTextColor);
        additionalText.append("separator ").append(variableEntry.getSeparator(false));
        appendAttributes(variableEntry, additionalText);
    }

    /**
     * A null colour is passed when the file resolves against the base configuration, and the
     * invalid colour when it does not.
     */
    private void addColoredText(StyledLabelBuilder builder, String s, String suffix) {
        Color textColor = FileResolver.fileExists(s, context.getBaseConfig()) ? null : UiDefaults.invalidTextColor;
        builder.add(s + suffix, 1, textColor);
    }

    /**
     * For a folder node the permissions are shown only when its executable flag is set, and the
     * tree model copies that flag from the mount point's override mode. File set nodes get their
     * ID only while the view's ID display is turned on.
     */
    @Override
    protected void appendDetails(StyledLabelBuilder builder, NamedTreeNode2 namedNode) {
        if (namedNode instanceof FileEntryNode) {
            FileEntryNode fileNode = (FileEntryNode)namedNode;
            if (fileNode.isExecutable()) {
                builder.add(" (mode " + fileNode.getPermissions() + ")", DEFAULT_TEXT_COLOR);
            }
        } else if (namedNode instanceof NamedConfigNode) {
            NamedConfigNode namedConfigNode = (NamedConfigNode)namedNode;
            if (view.isShowIds()) {
                builder.add(" [ID " + namedConfigNode.getFileSet().getDisplayedId() + "]", DEFAULT_TEXT_COLOR);
            }
        }
    }

    /**
     * Adds only attributes that differ from the project defaults in the components section, in a
     * fixed order: overwrite mode, file and directory modes, shared, uninstall mode. Directory
     * entries report file mode and dir mode separately, and all other entries report a single
     * "mode". Enum values are lower-cased, so an overwrite mode of NEVER is shown as "overwrite:
     * never".
     */
    private void appendAttributes(EntryBase entry, StringBuilder detailText) {
        FilesConfig filesConfig = ((ProjectConfig)context.getBaseConfig()).getComponentsSection();
        if (entry.getEffectiveOverwriteMode() != filesConfig.getDefaultOverwriteMode()) {
            appendSeparator(detailText);
            detailText.append("overwrite: ");
            detailText.append(entry.getEffectiveOverwriteMode().toString().toLowerCase());
        }
        if (entry instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry)entry;
            if (!dirEntry.getEffectiveFileMode().equals(filesConfig.getDefaultFileMode())) {
                appendSeparator(detailText);
                detailText.append("file mode ");
                detailText.append(dirEntry.getEffectiveFileMode());
            }
            if (!dirEntry.getEffectiveDirMode().equals(filesConfig.getDefaultDirMode())) {
                appendSeparator(detailText);
                detailText.append("dir mode ");
                detailText.append(dirEntry.getEffectiveDirMode());
            }
        } else {
            if (!entry.getEffectiveFileMode().equals(filesConfig.getDefaultFileMode())) {
                appendSeparator(detailText);
                detailText.append("mode ");
                detailText.append(entry.getEffectiveFileMode());
            }
        }
        if (entry.isShared()) {
            appendSeparator(detailText);
            detailText.append("shared");
        }
        if (entry.getEffectiveUninstallMode() != filesConfig.getDefaultUninstallMode()) {
            appendSeparator(detailText);
            detailText.append("uninstall: ");
            detailText.append(entry.getEffectiveUninstallMode().toString().toLowerCase());
        }
    }

    /**
     * Writes nothing when the text is still empty, so the first item never starts with a comma.
     */
    private void appendSeparator(StringBuilder detailText) {
        if (detailText.length() > 0)
            detailText.append(", ");
    }
}
