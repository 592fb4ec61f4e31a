package com.welneria.internal.filechooser;

import java.net.URL;

/**
 * Locates the images that exported HTML refers to.
 */
public interface ResourceLocator {

    /**
     * The directory, relative to the export directory, that the images are written to.
     */
    String getRootPath();

    /**
     * The URL of the named image, or null if there is none.
     */
    URL findResource(String imageName);
}
