/*
 * A single file entry that fixes the element name to fileEntry and adds runtime-only state on top
 * of EntryBase: archive contents, a loaded flag, a signature removal choice and a launcher flag.
 * Its extra constructors preset modes together with their override flags.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.runtime.installer.config.RemoveSignatureType;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * A single file entry. Its contents, load flag, launcher flag and signature handling are transient
 * and are never written to the XML.
 */
public class FileEntry extends EntryBase {
    public static final String ELEMENT_NAME = "fileEntry";

    /**
     * Keyed archive contents, null until setContents is called; contentsLoaded is tracked
     * separately and is not derived from this map.
     */
    private transient Map<String, byte[]> contents;
    private transient boolean contentsLoaded;
    /**
     * Starts as KEEP and changes only through setRemoveSignatureType.
     */
    private transient RemoveSignatureType removeSignatureType = RemoveSignatureType.KEEP;
    private transient boolean launcher;

    public FileEntry(VersionedConfig root) {
        super(root, ELEMENT_NAME);
    }

    /**
     * Also sets the override flag, so getEffectiveFileMode returns the given mode rather than the
     * project default.
     */
    public FileEntry(VersionedConfig root, String fileMode) {
        super(root, ELEMENT_NAME);
        setFileMode(fileMode);
        setOverrideFileMode(true);
    }

    /**
     * Both modes get their override flags set, so the effective overwrite and uninstall modes are
     * the ones passed here.
     */
    public FileEntry(VersionedConfig root, OverwriteMode overwriteMode, UninstallMode uninstallMode) {
        super(root, ELEMENT_NAME);
        setOverwriteMode(overwriteMode);
        setUninstallMode(uninstallMode);
        setOverrideOverwriteMode(true);
        setOverrideUninstallMode(true);
    }

    public void setContents(Map<String, byte[]> archiveContents) {
        this.contents = archiveContents;
    }

    public Map<String, byte[]> getContents() {
        return contents;
    }

    public boolean isContentsLoaded() {
        return contentsLoaded;
    }

    public void setContentsLoaded(boolean contentsLoaded) {
        this.contentsLoaded = contentsLoaded;
    }

    public RemoveSignatureType getRemoveSignatureType() {
        return removeSignatureType;
    }

    public void setRemoveSignatureType(RemoveSignatureType removeSignatureType) {
        this.removeSignatureType = removeSignatureType;
    }

    public boolean isLauncher() {
        return launcher;
    }

    public void setLauncher(boolean launcher) {
        this.launcher = launcher;
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
    }
}
