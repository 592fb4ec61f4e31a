package com.install4j.api.update;

import java.net.URL;

/**
 * An entry of an update descriptor: a media file of a new version and the installations that it
 * can update.
 */
public interface UpdateDescriptorEntry {

    String getFileName();

    String getNewVersion();

    /**
     * The file size for display, such as "12.4 MB".
     */
    String getFileSizeVerbose();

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
