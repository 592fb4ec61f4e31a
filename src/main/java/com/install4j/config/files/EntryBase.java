/*
 * Shared state of the entries in a project's file set: mount point, file path, overwrite and
 * uninstall modes, a shared flag and a Unix file mode, each mode with an override flag. writeXml
 * and readXml handle these fields under the element name given at construction. They then call
 * saveExtra or loadExtra, which subclasses override to add their own attributes. Each getEffective
 * method returns the entry's own mode only when its override flag is set; otherwise it asks the
 * project's components section, reached by casting the root to ProjectConfig.
 */
package com.install4j.config.files;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.build2.TreeNode2.NodeData;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;

import org.jdom2.Element;

public class EntryBase extends ConfigComponent implements NodeData, Cloneable {
    /**
     * Public attribute names; FILE_MODE_ATTR is also the property name used in the file mode
     * change event.
     */
    public static final String MOUNT_POINT_ATTR = "mountPoint";
    public static final String FILE_ATTR = "file";
    public static final String SHARED_ATTR = "shared";
    public static final String OVERWRITE_MODE_ATTR = "overwriteMode";
    public static final String OVERRIDE_OVERWRITE_MODE_ATTR = "overrideOverwriteMode";
    public static final String UNINSTALL_MODE_ATTR = "uninstallMode";
    public static final String OVERRIDE_UNINSTALL_MODE_ATTR = "overrideUninstallMode";
    public static final String FILE_MODE_ATTR = "fileMode";
    public static final String OVERRIDE_FILE_MODE_ATTR = "overrideFileMode";

    private static final String DEFAULT_MOUNT_POINT = "";
    private static final String DEFAULT_FILE = "";
    private static final boolean DEFAULT_SHARED = false;
    /**
     * Modes are persisted through their int values, so writeXml compares these defaults as ints.
     */
    private static final OverwriteMode DEFAULT_OVERWRITE_MODE = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private static final boolean DEFAULT_OVERRIDE_OVERWRITE_MODE = false;
    private static final UninstallMode DEFAULT_UNINSTALL_MODE = UninstallMode.IF_CREATED;
    private static final boolean DEFAULT_OVERRIDE_UNINSTALL_MODE = false;
    private static final String DEFAULT_FILE_MODE = "644";
    private static final boolean DEFAULT_OVERRIDE_FILE_MODE = false;

    /**
     * The XML element name, fixed per subclass through the constructor; it is neither written as
     * an attribute nor read back.
     */
    private String elementName;
    private String mountPoint = DEFAULT_MOUNT_POINT;
    private String file = DEFAULT_FILE;
    private OverwriteMode overwriteMode = DEFAULT_OVERWRITE_MODE;
    private boolean overrideOverwriteMode = DEFAULT_OVERRIDE_OVERWRITE_MODE;
    private boolean shared = DEFAULT_SHARED;
    private String fileMode = DEFAULT_FILE_MODE;
    private UninstallMode uninstallMode = DEFAULT_UNINSTALL_MODE;
    private boolean overrideUninstallMode = DEFAULT_OVERRIDE_UNINSTALL_MODE;
    private boolean overrideFileMode = DEFAULT_OVERRIDE_FILE_MODE;

    public EntryBase(VersionedConfig root, String elementName) {
        super(root);
        this.elementName = elementName;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String url) {
        fireStringChange(MOUNT_POINT_ATTR, this.mountPoint, url);
        this.mountPoint = url;
    }

    public String getFile(boolean expand) {
        return resolveInRoot(file, expand);
    }

    public void setFile(String file) {
        fireStringChange(FILE_ATTR, this.file, file);
        this.file = file;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    /**
     * With overrideOverwriteMode false, an entry set to some other mode still reports the
     * components section's default; only after setOverrideOverwriteMode(true) does its own mode
     * count.
     */
    public OverwriteMode getEffectiveOverwriteMode() {
        return overrideOverwriteMode ? overwriteMode : getParentConfig().getDefaultOverwriteMode();
    }

    /**
     * The override flag is not touched here, so setting a mode alone does not change
     * getEffectiveOverwriteMode; FileEntry's constructors set both.
     */
    public void setOverwriteMode(OverwriteMode overwriteMode) {
        fireChange(OVERWRITE_MODE_ATTR, this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        fireBooleanChange(SHARED_ATTR, this.shared, shared);
        this.shared = shared;
    }

    public String getFileMode() {
        return fileMode;
    }

    public String getEffectiveFileMode() {
        return overrideFileMode ? fileMode : getParentConfig().getDefaultFileMode();
    }

    public void setFileMode(String fileMode) {
        fireStringChange(FILE_MODE_ATTR, this.fileMode, fileMode);
        this.fileMode = fileMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public UninstallMode getEffectiveUninstallMode() {
        return overrideUninstallMode ? uninstallMode : getParentConfig().getDefaultUninstallMode();
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        fireChange(UNINSTALL_MODE_ATTR, this.uninstallMode, uninstallMode);
        this.uninstallMode = uninstallMode;
    }

    public boolean isOverrideFileMode() {
        return overrideFileMode;
    }

    public void setOverrideFileMode(boolean overrideFileMode) {
        fireBooleanChange(OVERRIDE_FILE_MODE_ATTR, this.overrideFileMode, overrideFileMode);
        this.overrideFileMode = overrideFileMode;
    }

    public boolean isOverrideOverwriteMode() {
        return overrideOverwriteMode;
    }

    public void setOverrideOverwriteMode(boolean overrideOverwriteMode) {
        fireBooleanChange(OVERRIDE_OVERWRITE_MODE_ATTR, this.overrideOverwriteMode, overrideOverwriteMode);
        this.overrideOverwriteMode = overrideOverwriteMode;
    }

    public boolean isOverrideUninstallMode() {
        return overrideUninstallMode;
    }

    public void setOverrideUninstallMode(boolean overrideUninstallMode) {
        fireBooleanChange(OVERRIDE_UNINSTALL_MODE_ATTR, this.overrideUninstallMode, overrideUninstallMode);
        this.overrideUninstallMode = overrideUninstallMode;
    }

    @Override
    public void writeXml(Element parent) {
        // A new element is built on each call and filled with the base attributes before
        // saveExtra, so subclass attributes follow the base ones. The finished element is passed
        // with parent to addIfNotEmpty.
        Element entryElement = new Element(elementName);
        writeStringIfChanged(entryElement, MOUNT_POINT_ATTR, mountPoint, DEFAULT_MOUNT_POINT);
        writePathIfChanged(entryElement, FILE_ATTR, file, DEFAULT_FILE);
        // Enum modes are stored as their int values and compared against the default's int.
        writeIntIfChanged(entryElement, OVERWRITE_MODE_ATTR, overwriteMode.getIntValue(), DEFAULT_OVERWRITE_MODE.getIntValue());
        writeBooleanIfChanged(entryElement, SHARED_ATTR, shared, DEFAULT_SHARED);
        writeStringIfChanged(entryElement, FILE_MODE_ATTR, fileMode, DEFAULT_FILE_MODE);
        writeIntIfChanged(entryElement, UNINSTALL_MODE_ATTR, uninstallMode.getIntValue(), DEFAULT_UNINSTALL_MODE.getIntValue());
        writeBooleanIfChanged(entryElement, OVERRIDE_FILE_MODE_ATTR, overrideFileMode, DEFAULT_OVERRIDE_FILE_MODE);
        writeBooleanIfChanged(entryElement, OVERRIDE_OVERWRITE_MODE_ATTR, overrideOverwriteMode, DEFAULT_OVERRIDE_OVERWRITE_MODE);
        writeBooleanIfChanged(entryElement, OVERRIDE_UNINSTALL_MODE_ATTR, overrideUninstallMode, DEFAULT_OVERRIDE_UNINSTALL_MODE);
        saveExtra(entryElement);
        addIfNotEmpty(entryElement, parent);
    }

    /**
     * Every read uses the current field as its fallback, so missing attributes keep the values
     * already held, which on a fresh entry are the defaults. loadExtra runs last, so subclass code
     * runs after the base fields are set.
     */
    @Override
    public void readXml(Element entryElement) {
        mountPoint = readString(entryElement, MOUNT_POINT_ATTR, mountPoint);
        file = readPath(entryElement, FILE_ATTR, file);
        // The int read here is mapped back with getFromIntValue; the fallback is the current
        // mode's int, so an absent attribute leaves the same mode.
        overwriteMode = OverwriteMode.getFromIntValue(readInt(entryElement, OVERWRITE_MODE_ATTR, overwriteMode.getIntValue()));
        shared = readBoolean(entryElement, SHARED_ATTR, shared);
        fileMode = readString(entryElement, FILE_MODE_ATTR, fileMode);
        uninstallMode = UninstallMode.getFromIntValue(readInt(entryElement, UNINSTALL_MODE_ATTR, uninstallMode.getIntValue()));
        overrideFileMode = readBoolean(entryElement, OVERRIDE_FILE_MODE_ATTR, overrideFileMode);
        overrideOverwriteMode = readBoolean(entryElement, OVERRIDE_OVERWRITE_MODE_ATTR, overrideOverwriteMode);
        overrideUninstallMode = readBoolean(entryElement, OVERRIDE_UNINSTALL_MODE_ATTR, overrideUninstallMode);
        loadExtra(entryElement);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Hooks called at the end of writeXml and readXml; they are empty here, so plain entries add
     * nothing.
     */
    protected void saveExtra(Element entryElement) {
    }

    protected void loadExtra(Element entryElement) {
    }

    /**
     * Requires the root to be a ProjectConfig. Any other VersionedConfig root makes this cast
     * throw ClassCastException, and that reaches every getEffective method.
     */
    protected FilesConfig getParentConfig() {
        return ((ProjectConfig)getRoot()).getComponentsSection();
    }

    /**
     * Copies the mount point, modes and flags from source; this entry's file path and element name
     * stay as they were, and no change events are fired.
     */
    public void copyFrom(EntryBase source) {
        this.mountPoint = source.mountPoint;
        this.overwriteMode = source.overwriteMode;
        this.shared = source.shared;
        this.fileMode = source.fileMode;
        this.uninstallMode = source.uninstallMode;
        this.overrideFileMode = source.overrideFileMode;
        this.overrideOverwriteMode = source.overrideOverwriteMode;
        this.overrideUninstallMode = source.overrideUninstallMode;
    }
}
