package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.util.VersionCheck;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The update descriptor of a project: the base URL for downloads and one entry for each media file.
 */
public class UpdateDescriptorImpl implements UpdateDescriptor, Serializable {

    private final List<? extends UpdateDescriptorEntryImpl> entries;
    private final String baseUrl;
    private String installedMediaFileId;
    private String installedVersion;

    public UpdateDescriptorImpl(List<? extends UpdateDescriptorEntryImpl> entries, String baseUrl) {
        this.entries = new ArrayList<>(entries);
        this.baseUrl = baseUrl;
        for (UpdateDescriptorEntryImpl entry : this.entries) {
            entry.setBaseUrl(baseUrl);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public UpdateDescriptorEntry[] getEntries() {
        return entries.toArray(new UpdateDescriptorEntry[0]);
    }

    /**
     * Sets the media file id and the version of the running installation, which
     * getPossibleUpdateEntry compares with the entries.
     */
    public void setInstallation(String mediaFileId, String version) {
        this.installedMediaFileId = mediaFileId;
        this.installedVersion = version;
    }

    /**
     * The entry for the media file of the running installation with a newer version, if the
     * installed version lies within the updatable version range of the entry. Null if there is none
     * or the installation is unknown.
     */
    @Override
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        if (installedMediaFileId == null || installedVersion == null) {
            return null;
        }
        for (UpdateDescriptorEntryImpl entry : entries) {
            if (!installedMediaFileId.equals(entry.getTargetMediaFileId())) {
                continue;
            }
            if (VersionCheck.compare(entry.getNewVersion(), installedVersion) <= 0) {
                continue;
            }
            String min = entry.getUpdatableVersionMin();
            String max = entry.getUpdatableVersionMax();
            if (min != null && !min.isEmpty() && !VersionCheck.checkCompatible(min, installedVersion)) {
                continue;
            }
            if (max != null && !max.isEmpty() && !VersionCheck.checkCompatible(installedVersion, max)) {
                continue;
            }
            return entry;
        }
        return null;
    }
}
