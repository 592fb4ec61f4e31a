package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptorEntry;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * An entry of an update descriptor: a media file of a new version and the installations that it can
 * update.
 */
public class UpdateDescriptorEntryImpl implements UpdateDescriptorEntry, Serializable {

    protected String targetMediaFileId;
    protected String fileName;
    protected String newVersion;
    protected long fileSize;
    protected String newMediaFileId;
    protected String md5Sum;
    protected String sha256Sum;
    protected boolean archive;
    protected boolean singleBundle;
    protected String updatableVersionMin;
    protected String updatableVersionMax;
    protected String bundledJre = "";
    protected String comment = "";
    protected String baseUrl = "";
    protected boolean downloaded;

    public UpdateDescriptorEntryImpl(String targetMediaFileId, String fileName, String newVersion, long fileSize, String newMediaFileId,
                                     String md5Sum, String sha256Sum, boolean archive, boolean singleBundle,
                                     String updatableVersionMin, String updatableVersionMax) {
        this.targetMediaFileId = targetMediaFileId;
        this.fileName = fileName;
        this.newVersion = newVersion;
        this.fileSize = fileSize;
        this.newMediaFileId = newMediaFileId;
        this.md5Sum = md5Sum;
        this.sha256Sum = sha256Sum;
        this.archive = archive;
        this.singleBundle = singleBundle;
        this.updatableVersionMin = updatableVersionMin;
        this.updatableVersionMax = updatableVersionMax;
    }

    public String getTargetMediaFileId() {
        return targetMediaFileId;
    }

    public void setTargetMediaFileId(String targetMediaFileId) {
        this.targetMediaFileId = targetMediaFileId;
    }

    public String getUpdatableVersionMin() {
        return updatableVersionMin;
    }

    public String getUpdatableVersionMax() {
        return updatableVersionMax;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getNewVersion() {
        return newVersion;
    }

    public String getNewMediaFileId() {
        return newMediaFileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * The file size for display, for example "12.3 MB".
     */
    @Override
    public String getFileSizeVerbose() {
        String[] units = {"bytes", "KB", "MB", "GB", "TB"};
        double size = fileSize;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? fileSize + " " + units[0] : new DecimalFormat("0.0").format(size) + " " + units[unit];
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public String getSha256Sum() {
        return sha256Sum;
    }

    @Override
    public boolean isArchive() {
        return archive;
    }

    @Override
    public boolean isSingleBundle() {
        return singleBundle;
    }

    /**
     * The bundled JRE of the media file, empty if it has none.
     */
    public String getBundledJre() {
        return bundledJre;
    }

    @Override
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The download URL: the file name resolved against the base URL of the descriptor. Null if the
     * URL is malformed.
     */
    @Override
    public URL getURL() {
        try {
            if (baseUrl == null || baseUrl.isEmpty()) {
                return new URL(fileName);
            }
            return new URL(new URL(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/"), fileName);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return fileName + " (" + newVersion + ")";
    }
}
