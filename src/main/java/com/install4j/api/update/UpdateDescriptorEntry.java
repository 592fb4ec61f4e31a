package com.install4j.api.update;

import java.net.URL;

/**
 * An entry of an update descriptor: a media file of a new version and the installations that it
 * can update.
 */
public interface UpdateDescriptorEntry {

    /**
     * The id of the installed media file that this entry updates.
     */
    String getTargetMediaFileId();

    String getUpdatableVersionMin();

    String getUpdatableVersionMax();

    String getFileName();

    String getNewVersion();

    String getNewMediaFileId();

    long getFileSize();

    /**
     * The file size for display, such as "12.4 MB".
     */
    String getFileSizeVerbose();

    String getMd5Sum();

    String getSha256Sum();

    boolean isArchive();

    boolean isSingleBundle();

    /**
     * Whether the media file has already been downloaded.
     */
    boolean isDownloaded();

    /**
     * The URL from which the media file is downloaded.
     */
    URL getURL();

    /**
     * The comment for the language of the installation, or null.
     */
    String getComment();
}
