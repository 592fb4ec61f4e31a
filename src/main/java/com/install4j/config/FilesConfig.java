/*
 * Holds the files-and-components part of a project: scalar file options, file sets, installation
 * roots, mount points, distribution-tree entries, and a tree of component nodes. Each setter fires
 * a change event carrying the old and new value, then stores the new value, so registered
 * listeners learn of every option change. readXml and writeXml map all of this to and from one
 * files element, and writeXml skips options equal to their DEFAULT_ constants. Lookups by id are
 * linear scans, and component queries walk the folder tree recursively in preorder. writeReport
 * renders the same data, plus the GUI's distribution and component trees, as HTML.
 */
package com.install4j.config;

import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.component.FolderNode;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.FileSetDescription;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.config.files.MountPoint;
import com.install4j.config.files.VariableEntry;
import com.install4j.config.settings.ErrorPolicy;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.FilesView;
import com.install4j.gui.views.configtree.nodes.FolderTreeNode;
import com.install4j.gui.views.configtree.nodes.ItemNode;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.distfiles.FileGroupsStep;
import com.install4j.gui.views.components.ComponentTreeRenderer;
import com.install4j.gui.views.fileset.ContentTreeRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.Element;

@BeanAnnotation
public class FilesConfig extends ConfigComponent {
    /**
     * Unix permission strings kept as octal text; they seed the file and directory mode fields and
     * are the baselines writeXml compares those fields against.
     */
    public static final String DEFAULT_FILE_MODE = "644";
    public static final String DEFAULT_DIR_MODE = "755";
    public static final String DEFAULT_DIR_MODE_ALT = "755";

    /**
     * Child element names under the files element; readXml looks up exactly these names, so
     * renaming one stops existing project XML from loading that section.
     */
    private static final String FILES_TAG = "files";
    private static final String FILESETS_TAG = "filesets";
    private static final String ROOTS_TAG = "roots";
    private static final String MOUNT_POINTS_TAG = "mountPoints";
    private static final String ENTRIES_TAG = "entries";
    private static final String COMPONENTS_TAG = "components";

    /**
     * Each key is used both as the property name in change events and as the key passed to the XML
     * read and write helpers, so changing one alters the saved format.
     */
    public static final String KEEP_MODIFICATION_TIMES_KEY = "keepModificationTimes";
    public static final String MISSING_FILES_STRATEGY_KEY = "missingFilesStrategy";
    public static final String GLOBAL_EXCLUDE_SUFFIXES_KEY = "globalExcludeSuffixes";
    public static final String DEFAULT_OVERWRITE_MODE_KEY = "defaultOverwriteMode";
    public static final String DEFAULT_UNINSTALL_MODE_KEY = "defaultUninstallMode";
    public static final String LAUNCHER_OVERWRITE_MODE_KEY = "launcherOverwriteMode";
    public static final String DEFAULT_FILE_MODE_KEY = "defaultFileMode";
    public static final String DEFAULT_DIR_MODE_KEY = "defaultDirMode";
    public static final String PRESERVE_SYMLINKS_KEY = "preserveSymlinks";

    /**
     * Keeps only component nodes whose isDownloadable returns true; getDefaultFilteredEntries and
     * getEntryIds use it, while getIncludedEntries passes null to accept every component.
     */
    private static final EntryFilter INCLUDE_ALL_FILTER = ComponentNode::isDownloadable;

    /**
     * These defaults serve twice: as initial field values and as the baseline in writeXml, so
     * changing one changes both what a new config starts with and which values get written.
     */
    private static final boolean DEFAULT_KEEP_MODIFICATION_TIMES = false;
    private static final ErrorPolicy DEFAULT_MISSING_FILES_STRATEGY = ErrorPolicy.WARN;
    private static final String DEFAULT_GLOBAL_EXCLUDE_SUFFIXES = "";
    private static final OverwriteMode DEFAULT_OVERWRITE_MODE = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private static final UninstallMode DEFAULT_UNINSTALL_MODE = UninstallMode.IF_CREATED;
    private static final OverwriteMode DEFAULT_LAUNCHER_OVERWRITE_MODE = OverwriteMode.IF_NEWER_OTHERWISE_ASK;
    private static final boolean DEFAULT_PRESERVE_SYMLINKS = true;

    private boolean keepModificationTimes = DEFAULT_KEEP_MODIFICATION_TIMES;
    private ErrorPolicy missingFilesStrategy = DEFAULT_MISSING_FILES_STRATEGY;
    private String globalExcludeSuffixes = DEFAULT_GLOBAL_EXCLUDE_SUFFIXES;
    private OverwriteMode defaultOverwriteMode = DEFAULT_OVERWRITE_MODE;
    private UninstallMode defaultUninstallMode = DEFAULT_UNINSTALL_MODE;
    private OverwriteMode launcherOverwriteMode = DEFAULT_LAUNCHER_OVERWRITE_MODE;
    private String defaultFileMode = DEFAULT_FILE_MODE;
    private String defaultDirMode = DEFAULT_DIR_MODE;
    private boolean preserveSymlinks = DEFAULT_PRESERVE_SYMLINKS;

    /**
     * The getters return these lists themselves, so a caller that modifies one changes this config
     * without any change event.
     */
    private List<FileSet> fileSets = new ArrayList<>();
    private List<InstallationRootEntry> roots = new ArrayList<>();
    private List<MountPoint> mountPoints = new ArrayList<>();
    private List<EntryBase> entries = new ArrayList<>();
    /**
     * Top-level component tree; FolderNode entries hold further ConfigNode children, which the
     * recursive helpers below descend into.
     */
    private List<ConfigNode> components = new ArrayList<>();

    public FilesConfig(VersionedConfig rootConfig) {
        super(rootConfig);
    }

    /**
     * Rewrites each entry's file in place from its unresolved form, getFile(false), through
     * ProjectConfig.resolvePath with the two given directories.
     */
    public void resolveEntryPaths(File installerDir, File uninstallDir) {
        for (EntryBase entry : entries) {
            entry.setFile(ProjectConfig.resolvePath(entry.getFile(false), installerDir, uninstallDir));
        }
    }

    public void addListener(PropertyChangeListener listener) {
        addChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        removeChangeListener(listener);
    }

    public boolean isKeepModificationTimes() {
        return keepModificationTimes;
    }

    public void setKeepModificationTimes(boolean keepModificationTimes) {
        // The old value is read from the field in this call, so the event must fire before the
        // assignment below; swapping the two lines would report the new value as the old one.
        // Every setter here follows the same order.
        fireBooleanChange(KEEP_MODIFICATION_TIMES_KEY, this.keepModificationTimes, keepModificationTimes);
        this.keepModificationTimes = keepModificationTimes;
    }

    public ErrorPolicy getMissingFilesStrategy() {
        return missingFilesStrategy;
    }

    public void setMissingFilesStrategy(ErrorPolicy missingFilesStrategy) {
        fireChange(MISSING_FILES_STRATEGY_KEY, this.missingFilesStrategy, missingFilesStrategy);
        this.missingFilesStrategy = missingFilesStrategy;
    }

    public String getGlobalExcludeSuffixes(boolean resolve) {
        return resolveInRoot(globalExcludeSuffixes, resolve);
    }

    public void setGlobalExcludeSuffixes(String globalExcludeSuffixes) {
        fireStringChange(GLOBAL_EXCLUDE_SUFFIXES_KEY, this.globalExcludeSuffixes, globalExcludeSuffixes);
        this.globalExcludeSuffixes = globalExcludeSuffixes;
    }

    public OverwriteMode getDefaultOverwriteMode() {
        return defaultOverwriteMode;
    }

    public void setDefaultOverwriteMode(OverwriteMode defaultOverwriteMode) {
        fireChange(DEFAULT_OVERWRITE_MODE_KEY, this.defaultOverwriteMode, defaultOverwriteMode);
        this.defaultOverwriteMode = defaultOverwriteMode;
    }

    public UninstallMode getDefaultUninstallMode() {
        return defaultUninstallMode;
    }

    public void setDefaultUninstallMode(UninstallMode defaultUninstallMode) {
        fireChange(DEFAULT_UNINSTALL_MODE_KEY, this.defaultUninstallMode, defaultUninstallMode);
        this.defaultUninstallMode = defaultUninstallMode;
    }

    public OverwriteMode getLauncherOverwriteMode() {
        return launcherOverwriteMode;
    }

    public void setLauncherOverwriteMode(OverwriteMode launcherOverwriteMode) {
        fireChange(LAUNCHER_OVERWRITE_MODE_KEY, this.launcherOverwriteMode, launcherOverwriteMode);
        this.launcherOverwriteMode = launcherOverwriteMode;
    }

    public String getDefaultFileMode() {
        return defaultFileMode;
    }

    public void setDefaultFileMode(String defaultFileMode) {
        fireStringChange(DEFAULT_FILE_MODE_KEY, this.defaultFileMode, defaultFileMode);
        this.defaultFileMode = defaultFileMode;
    }

    public String getDefaultDirMode() {
        return defaultDirMode;
    }

    public void setDefaultDirMode(String defaultDirMode) {
        fireStringChange(DEFAULT_DIR_MODE_KEY, this.defaultDirMode, defaultDirMode);
        this.defaultDirMode = defaultDirMode;
    }

    public boolean isPreserveSymlinks() {
        return preserveSymlinks;
    }

    public void setPreserveSymlinks(boolean preserveSymlinks) {
        fireBooleanChange(PRESERVE_SYMLINKS_KEY, this.preserveSymlinks, preserveSymlinks);
        this.preserveSymlinks = preserveSymlinks;
    }

    /**
     * Maps an installation-root id to that root's file set id. An empty id returns an empty string
     * without a lookup, an id with no matching root returns null, and a null id throws
     * NullPointerException from length().
     */
    public String normalizePath(String id) {
        if (id.length() == 0) {
            return "";
        }

        InstallationRootEntry root = findRoot(id);
        if (root == null) {
            return null;
        }

        return root.getFileSetId();
    }

    public FileSet findFileSet(String id) {
        return findById(id, fileSets);
    }

    public InstallationRootEntry findRoot(String id) {
        return findById(id, roots);
    }

    public MountPoint findMountPoint(String id) {
        return findById(id, mountPoints);
    }

    /**
     * Linear scan that returns the first item whose getId() equals id, or null. With duplicate ids
     * the later items are never returned. The unchecked cast holds because every element came from
     * a List<T>.
     */
    protected <T extends IdentifiedItem> T findById(String id, List<T> list) {
        for (IdentifiedItem object : list) {
            if (object.getId().equals(id)) {
                return (T) object;
            }
        }
        return null;
    }

    /**
     * Appends in list order with no duplicate check, like the other bulk add methods below.
     */
    public void addFileSets(List<FileSet> list) {
        for (FileSet fileSet : list) {
            addFileSet(fileSet);
        }
    }

    public void addRoots(List<InstallationRootEntry> list) {
        for (InstallationRootEntry root : list) {
            addRoot(root);
        }
    }

    public void addFileSet(FileSet fileSet) {
        fileSets.add(fileSet);
    }

    public void addRoot(InstallationRootEntry root) {
        roots.add(root);
    }

    /**
     * Empties file sets, roots, mount points and entries; the components list and all scalar
     * options keep their values.
     */
    public void clearAll() {
        fileSets.clear();
        roots.clear();
        mountPoints.clear();
        entries.clear();
    }

    public void addMountPoints(List<MountPoint> list) {
        for (MountPoint mountPoint : list) {
            addMountPoint(mountPoint);
        }
    }

    public void addMountPoint(MountPoint mountPoint) {
        mountPoints.add(mountPoint);
    }

    public void addEntries(List<EntryBase> list) {
        for (EntryBase entryBase : list) {
            addEntry(entryBase);
        }
    }

    public void addEntry(EntryBase entryBase) {
        entries.add(entryBase);
    }

    public List<FileSet> getFileSets() {
        return fileSets;
    }

    public List<InstallationRootEntry> getRoots() {
        return roots;
    }

    public List<MountPoint> getMountPoints() {
        return mountPoints;
    }

    /**
     * With resolved false, the live entries list comes back. With true, a new list is built in
     * which each VariableEntry is expanded: its compiler variable is looked up, the value is split
     * on the entry's separator, and each piece becomes a FileEntry carrying the variable entry's
     * settings through copyFrom. For example, the value "lib/a.jar;lib/b.jar" with separator ";"
     * yields two FileEntry objects. A variable with no value contributes nothing.
     */
    public List<EntryBase> getEntries(boolean resolved) {
        if (resolved) {
            List<EntryBase> res = new ArrayList<>(entries.size());
            for (EntryBase entry : entries) {
                if (entry instanceof VariableEntry) {
                    VariableEntry variableEntry = (VariableEntry) entry;
                    final String compilerVariableName = variableEntry.getName(true);
                    String value = getRoot().getOptions().getVariableValue("a compiler variable entry in the distribution tree", compilerVariableName);
                    if (value != null) {
                        // String.split treats the separator as a regular expression and drops
                        // trailing empty pieces, so separators with regex metacharacters such as
                        // "|" or "." must be escaped to match literally.
                        String[] files = value.split(variableEntry.getSeparator(true));
                        for (String file : files) {
                            FileEntry fileEntry = new FileEntry(getRoot());
                            fileEntry.setFile(file);
                            fileEntry.copyFrom(variableEntry);
                            res.add(fileEntry);
                        }
                    }
                } else {
                    // Non-variable entries are the same objects as in the stored list, not copies.
                    res.add(entry);
                }
            }
            return res;
        } else {
            return entries;
        }
    }

    public List<ConfigNode> getComponents() {
        return components;
    }

    /**
     * Flattens the tree in preorder: each folder appears before its children. Unlike
     * getFilteredEntries, folders themselves are included.
     */
    public List<ConfigNode> getAllComponents() {
        ArrayList<ConfigNode> result = new ArrayList<>();
        flattenComponents(components, result);

        return result;
    }

    private void flattenComponents(List<ConfigNode> tree, List<ConfigNode> result) {
        for (ConfigNode component : tree) {
            result.add(component);
            if (component instanceof FolderNode) {
                flattenComponents(((FolderNode) component).getChildren(), result);
            }
        }
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to it show up
     * here.
     */
    public void setComponents(List<ConfigNode> components) {
        this.components = components;
    }

    public ConfigNode findComponent(String id) {
        return findComponentIn(id, components);
    }

    /**
     * Depth-first search that tests each node before descending into it if it is a folder, so the
     * first id match in preorder wins; returns null when nothing matches.
     */
    private ConfigNode findComponentIn(String id, List<ConfigNode> components) {
        for (ConfigNode childNode : components) {
            if (childNode.getId().equals(id)) {
                return childNode;
            }

            if (childNode instanceof FolderNode) {
                ConfigNode node = findComponentIn(id, ((FolderNode) childNode).getChildren());
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * A node already in selectedIds is never selectable. Otherwise it is selectable only if
     * conflictsWith reaches it from the top level. For example, with folder F's id selected, a
     * component inside F is not selectable, while a top-level component is.
     */
    public boolean isSelectable(ConfigNode node, List<String> selectedIds) {
        if (selectedIds.contains(node.getId())) {
            return false;
        }

        return conflictsWith(node, selectedIds, components);
    }

    // true if the node can be reached without descending into a folder whose id is listed
    private boolean conflictsWith(ConfigNode node, List<String> selectedIds, List<ConfigNode> candidates) {
        for (ConfigNode candidateNode : candidates) {
            // Matches by identity (==), not by id, so an equal-id node that is not the very object
            // stored in this tree is not found.
            if (candidateNode == node
                    || (candidateNode instanceof FolderNode
                    && !selectedIds.contains(candidateNode.getId())
                    && conflictsWith(node, selectedIds, ((FolderNode) candidateNode).getChildren()))) {
                return true;
            }
        }

        return false;
    }

    public List<ComponentNode> getIncludedEntries() {
        return getFilteredEntries(null);
    }

    public List<ComponentNode> getDefaultFilteredEntries() {
        return getFilteredEntries(INCLUDE_ALL_FILTER);
    }

    /**
     * Ids follow the order of getDefaultFilteredEntries, so only components passing
     * INCLUDE_ALL_FILTER appear.
     */
    public List<String> getEntryIds() {
        List<ComponentNode> entries = getDefaultFilteredEntries();
        List<String> ids = new ArrayList<>(entries.size());
        for (ComponentNode entry : entries) {
            ids.add(entry.getId());
        }
        return ids;
    }

    /**
     * Collects ComponentNode leaves in tree order. Folders are descended but never added, and a
     * null filter accepts every component.
     */
    public List<ComponentNode> getFilteredEntries(EntryFilter filter) {
        ArrayList<ComponentNode> result = new ArrayList<>();
        collectEntries(components, result, filter);
        return result;
    }

    private void collectEntries(List<ConfigNode> nodes, List<ComponentNode> result, EntryFilter filter) {
        for (ConfigNode child : nodes) {
            if (child instanceof ComponentNode) {
                ComponentNode componentNode = (ComponentNode) child;
                if (filter == null || filter.isIncluded(componentNode)) {
                    result.add(componentNode);
                }
            } else if (child instanceof FolderNode) {
                collectEntries(((FolderNode) child).getChildren(), result, filter);
            }
        }
    }

    /**
     * Each option is written only when it differs from its DEFAULT_ constant. The overwrite and
     * uninstall modes are stored through getIntValue and read back with getFromIntValue, so those
     * int codes are the saved form.
     */
    @Override
    public void writeXml(Element parent) {
        Element filesElement = new Element(FILES_TAG);
        writeBooleanIfChanged(filesElement, KEEP_MODIFICATION_TIMES_KEY, keepModificationTimes, DEFAULT_KEEP_MODIFICATION_TIMES);
        writeEnumIfChanged(filesElement, MISSING_FILES_STRATEGY_KEY, missingFilesStrategy, DEFAULT_MISSING_FILES_STRATEGY);
        writeStringIfChanged(filesElement, GLOBAL_EXCLUDE_SUFFIXES_KEY, globalExcludeSuffixes, DEFAULT_GLOBAL_EXCLUDE_SUFFIXES);
        writeIntIfChanged(filesElement, DEFAULT_OVERWRITE_MODE_KEY, defaultOverwriteMode.getIntValue(), DEFAULT_OVERWRITE_MODE.getIntValue());
        writeIntIfChanged(filesElement, DEFAULT_UNINSTALL_MODE_KEY, defaultUninstallMode.getIntValue(), DEFAULT_UNINSTALL_MODE.getIntValue());
        writeIntIfChanged(filesElement, LAUNCHER_OVERWRITE_MODE_KEY, launcherOverwriteMode.getIntValue(), DEFAULT_LAUNCHER_OVERWRITE_MODE.getIntValue());
        writeStringIfChanged(filesElement, DEFAULT_FILE_MODE_KEY, defaultFileMode, DEFAULT_FILE_MODE);
        writeStringIfChanged(filesElement, DEFAULT_DIR_MODE_KEY, defaultDirMode, DEFAULT_DIR_MODE);
        writeBooleanIfChanged(filesElement, PRESERVE_SYMLINKS_KEY, preserveSymlinks, DEFAULT_PRESERVE_SYMLINKS);

        // Sections are built in the same order readXml reads them, and each is handed to
        // addIfNotEmpty together with the files element.
        addIfNotEmpty(createFileSetsElement(), filesElement);
        addIfNotEmpty(createRootsElement(), filesElement);
        addIfNotEmpty(createMountPointsElement(), filesElement);
        addIfNotEmpty(createEntriesElement(), filesElement);
        addIfNotEmpty(createComponentsElement(), filesElement);

        addIfNotEmpty(filesElement, parent);
    }

    private Element createFileSetsElement() {
        Element fileSetsElement = new Element(FILESETS_TAG);
        for (FileSet fileSet : fileSets) {
            fileSet.writeXml(fileSetsElement);
        }
        return fileSetsElement;
    }

    private Element createRootsElement() {
        Element rootsElement = new Element(ROOTS_TAG);
        for (InstallationRootEntry root : roots) {
            root.writeXml(rootsElement);
        }
        return rootsElement;
    }

    private Element createMountPointsElement() {
        Element mountPointsElement = new Element(MOUNT_POINTS_TAG);
        for (MountPoint mountPoint : mountPoints) {
            mountPoint.writeXml(mountPointsElement);
        }
        return mountPointsElement;
    }

    private Element createEntriesElement() {
        Element entriesElement = new Element(ENTRIES_TAG);
        for (EntryBase entry : entries) {
            entry.writeXml(entriesElement);
        }
        return entriesElement;
    }

    private Element createComponentsElement() {
        Element componentsElement = new Element(COMPONENTS_TAG);
        // The component tree is written by ConfigNode.saveChildren, the counterpart of
        // ConfigNode.loadChildren in readComponents.
        ConfigNode.saveChildren(componentsElement, components);
        return componentsElement;
    }

    @Override
    public void readXml(Element parent) {
        // Clearing first makes a re-read replace, rather than append to, the file sets, roots,
        // mount points and entries.
        clearAll();

        Element filesElement = parent.getChild(FILES_TAG);
        // Without a files element, those lists stay empty while the scalar options keep their
        // current values.
        if (filesElement == null) {
            return;
        }

        // Each read falls back to the field's current value, not to the DEFAULT_ constant, when
        // the key is missing. Because writeXml omits values equal to the defaults, the two
        // coincide only while the field still holds its default.
        keepModificationTimes = readBoolean(filesElement, KEEP_MODIFICATION_TIMES_KEY, keepModificationTimes);
        missingFilesStrategy = (ErrorPolicy) readEnum(filesElement, MISSING_FILES_STRATEGY_KEY, missingFilesStrategy);
        globalExcludeSuffixes = readString(filesElement, GLOBAL_EXCLUDE_SUFFIXES_KEY, globalExcludeSuffixes);
        // The stored int code is turned back into the enum value, the reverse of getIntValue in
        // writeXml.
        defaultOverwriteMode = OverwriteMode.getFromIntValue(readInt(filesElement, DEFAULT_OVERWRITE_MODE_KEY, defaultOverwriteMode.getIntValue()));
        defaultUninstallMode = UninstallMode.getFromIntValue(readInt(filesElement, DEFAULT_UNINSTALL_MODE_KEY, defaultUninstallMode.getIntValue()));
        launcherOverwriteMode = OverwriteMode.getFromIntValue(readInt(filesElement, LAUNCHER_OVERWRITE_MODE_KEY, launcherOverwriteMode.getIntValue()));
        defaultFileMode = readString(filesElement, DEFAULT_FILE_MODE_KEY, defaultFileMode);
        defaultDirMode = readString(filesElement, DEFAULT_DIR_MODE_KEY, defaultDirMode);
        preserveSymlinks = readBoolean(filesElement, PRESERVE_SYMLINKS_KEY, preserveSymlinks);

        readFileSets(filesElement);
        readRoots(filesElement);
        readMountPoints(filesElement);
        readEntries(filesElement);
        readComponents(filesElement);
    }

    private void readFileSets(Element filesElement) {
        Element fileSetsElement = filesElement.getChild(FILESETS_TAG);
        if (fileSetsElement != null) {
            for (Element fileSetElement : fileSetsElement.getChildren()) {
                // Every object read from XML is built with getRoot(), so it is tied to this
                // config's root.
                FileSet fileSet = new FileSet(getRoot());
                fileSet.readXml(fileSetElement);
                addFileSet(fileSet);
            }
        }
    }

    private void readRoots(Element filesElement) {
        Element rootsElement = filesElement.getChild(ROOTS_TAG);
        if (rootsElement != null) {
            for (Element rootElement : rootsElement.getChildren()) {
                InstallationRootEntry root = new InstallationRootEntry(getRoot());
                root.readXml(rootElement);
                addRoot(root);
            }
        }
    }

    private void readMountPoints(Element filesElement) {
        Element mountPointsElement = filesElement.getChild(MOUNT_POINTS_TAG);
        if (mountPointsElement != null) {
            for (Element mountPointElement : mountPointsElement.getChildren()) {
                MountPoint mountPoint = new MountPoint(getRoot());
                mountPoint.readXml(mountPointElement);
                addMountPoint(mountPoint);
            }
        }
    }

    private void readEntries(Element filesElement) {
        Element entriesElement = filesElement.getChild(ENTRIES_TAG);
        if (entriesElement != null) {
            for (Element childElement : entriesElement.getChildren()) {
                // The child element's name picks the concrete entry type; names other than
                // fileEntry, dirEntry and variableEntry give null and are skipped without error.
                EntryBase entryBase = createEntry(childElement.getName());

                if (entryBase != null) {
                    entryBase.readXml(childElement);
                    addEntry(entryBase);
                }
            }
        }
    }

    private EntryBase createEntry(String name) {
        switch (name) {
            case "fileEntry":
                return new FileEntry(getRoot());
            case "dirEntry":
                return new DirEntry(getRoot());
            case "variableEntry":
                return new VariableEntry(getRoot());
        }

        return null;
    }

    private void readComponents(Element filesElement) {
        Element componentsElement = filesElement.getChild(COMPONENTS_TAG);
        if (componentsElement != null) {
            // loadChildren is given the current components list to fill.
            ConfigNode.loadChildren(componentsElement, components, getRoot());
        }
    }

    /**
     * Writes the files view as HTML inside one spaced table with three sections: the distribution
     * tree with its exclusions, the file options as key/value rows, and the component tree with
     * per-node properties. state::isEnabled is passed to both tree renderers.
     */
    public void writeReport(PrintWriter out, ProjectFrame projectFrame, WizardState state) {
        ReportExporter.writeViewHeader(out, projectFrame.getViewManager().getView(FilesView.class));
        ReportExporter.beginSpacedTable(out);
        {
            ReportExporter.writeSectionHeading(out, "Distribution Tree", null);
            {
                final DefinitionTreeModel distributionTreeModel = projectFrame.getView(DistributionTreeStep.class).getTree().getModel();
                ContentTreeRenderer renderer = new ContentTreeRenderer(null, state::isEnabled, this::getRoot);
                ReportExporter.writeTree(out, distributionTreeModel, renderer, false);
                // The renderer's selected contents are read only after writeTree has run it over
                // the model; each returned DirEntry then gets its exclude list printed below the
                // tree.
                final List<DirEntry> selected = renderer.getSelectedContents();
                if (selected.size() > 0) {
                    writeExcludes(out, selected);
                }
            }
            ReportExporter.endSection(out);

            ReportExporter.writeSectionHeading(out, "File Options", null);
            {
                // Only the exclude suffixes and the missing-files policy pass through escapeHtml;
                // the other values are inserted as they are.
                ReportExporter.writeKeyValueRows(out, new String[][]{
                        {"Global exclude suffixes", HtmlUtil.escapeHtml(globalExcludeSuffixes)},
                        {"Modification times", keepModificationTimes ? "Keep original file modification times" : "Use build timestamp"},
                        {"Default overwrite mode", defaultOverwriteMode.toString()},
                        {"Default uninstall mode", defaultUninstallMode.toString()},
                        {"Launcher overwrite mode", launcherOverwriteMode.toString()},
                        {"Default Unix file mode", defaultFileMode},
                        {"Default Unix directory mode", defaultDirMode},
                        {"Preserve symlinks", String.valueOf(preserveSymlinks)},
                        {"Missing files at build time", HtmlUtil.escapeHtml(missingFilesStrategy.toString())}
                });
            }
            ReportExporter.endSection(out);

            ReportExporter.writeSectionHeading(out, "Installation Components", null);
            // An empty top-level component list prints a placeholder instead of asking the GUI for
            // the component tree.
            if (components.size() == 0) {
                out.print("(no components defined)");
            } else {
                writeComponents(out, projectFrame, state);
            }
            ReportExporter.endSection(out);
        }
        ReportExporter.endTable(out);

        ReportExporter.writeHorizontalRule(out);
    }

    /**
     * Numbers the directory entries from 1 in iteration order and shows each number as a
     * superscript (1), (2) and so on in its heading row, followed by a bullet list of that entry's
     * exclude patterns.
     */
    private void writeExcludes(PrintWriter out, List<DirEntry> selected) {
        Iterator<DirEntry> iter = selected.iterator();
        out.print("<p>&nbsp;</p><table class=\"simple\">");
        int c = 0;
        while (iter.hasNext()) {
            c++;
            DirEntry dirEntry = iter.next();
            out.print("<tr><th class=\"simple\"><b>Excluded files and directories for <sup>(");
            out.print(c);
            out.print(")</sup>:</b></th></tr>");
            out.print("<tr><td class=\"simple\">");
            writeExcludePatterns(out, dirEntry.getExcludes().getEntries());
            out.print("</td></tr>");
        }
        out.print("</table>");
    }

    /**
     * The text from pattern.describe() is printed without escaping.
     */
    private void writeExcludePatterns(PrintWriter out, List<ExcludePattern> patterns) {
        out.print("<ul>");
        for (ExcludePattern pattern : patterns) {
            out.print("<li>");
            out.print(pattern.describe());
            out.print("</li>");
        }
        out.print("</ul>");
    }

    private void writeComponents(PrintWriter out, ProjectFrame frame, WizardState state) {
        out.println("<b>Component tree:</b><br/><br/>");
        final DefinitionTreeModel componentTreeModel = frame.getView(FileGroupsStep.class).getFileGroupModel().getModel();
        ReportExporter.writeTree(out, componentTreeModel, new ComponentTreeRenderer(null, state::isEnabled), false);
        out.println("<br/><br/><b>Component properties:</b><br/><br/>");
        out.print("\n<table border=\"0\" cellspacing=\"3\">\n");
        // Walks the component tree model in preorder from its root, which must be a
        // DefaultMutableTreeNode. Folder nodes print their config details, and item nodes print
        // their component's details with this config passed in.
        final Enumeration nodeEnum = ((DefaultMutableTreeNode) componentTreeModel.getRoot()).preorderEnumeration();
        while (nodeEnum.hasMoreElements()) {
            BaseTreeNode node = (BaseTreeNode) nodeEnum.nextElement();
            if (node instanceof FolderTreeNode) {
                ((FolderTreeNode) node).getConfig().printDetails(out);
            } else if (node instanceof ItemNode) {
                ((ItemNode) node).getComponent().printDetails(out, this);
            }
            // The spacer row goes between nodes only, never after the last one.
            if (nodeEnum.hasMoreElements()) {
                out.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
            }
        }
        out.print("\n</table>\n");
    }

    /**
     * Returns an HTML fragment: a fixed phrase when the description covers all files, another when
     * it lists no entries, and otherwise the bullet list from writeExcludePatterns.
     */
    public String describeFiles(FileSetDescription fileSet) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        if (fileSet.isAll()) {
            out.print("(all files in the distribution tree)");
        } else {
            if (fileSet.getEntries().size() == 0) {
                out.print("(no files included)");
            } else {
                writeExcludePatterns(out, fileSet.getEntries());
            }
        }

        return stringWriter.toString();
    }

    public FileSet findFileSetByName(String fileSetName) {
        for (FileSet fileSet : fileSets) {
            // Compares the unresolved name, getName(false), with exact case-sensitive equals; the
            // first match wins.
            if (fileSet.getName(false).equals(fileSetName)) {
                return fileSet;
            }
        }
        return null;
    }

    public InstallationRootEntry findRootByPathAndId(String rootPath, String id) {
        for (InstallationRootEntry root : roots) {
            // Both the file set id and the unresolved location must match exactly.
            if (root.getFileSetId().equals(id) && root.getLocation(false).equals(rootPath)) {
                return root;
            }
        }
        return null;
    }

    /**
     * Translates a file set id of this config into the id of the same-named file set in
     * projectConfig. If projectConfig is this config's root, the id comes back unchanged. If the
     * id is unknown here, the result is an empty string. If it is known here but projectConfig has
     * no set with that name, the result is null. For example, id "fs1" naming set "Docs", where
     * projectConfig's "Docs" has id "fs7", returns "fs7".
     */
    public String mapFileSetId(String fileSetId, ProjectConfig projectConfig) {
        if (projectConfig == getRoot()) {
            return fileSetId;
        }
        FileSet fileSet = findFileSet(fileSetId);
        String newId = "";
        if (fileSet != null) {
            FileSet equivalent = projectConfig.getComponentsSection().findFileSetByName(fileSet.getName(false));
            if (equivalent == null) {
                return null;
            }
            newId = equivalent.getId();
        }
        return newId;
    }

    public String getFileSetName(String fileSetId) {
        FileSet fileSet = findFileSet(fileSetId);
        // Any id with no matching file set here, including an empty one, gets the fixed label
        // "Default file set".
        if (fileSet == null) {
            return "Default file set";
        } else {
            return fileSet.getName(false);
        }
    }

    /**
     * Predicate for getFilteredEntries. It is consulted only for ComponentNode nodes, never for
     * folders.
     */
    public interface EntryFilter {
        boolean isIncluded(ComponentNode componentNode);
    }
}
