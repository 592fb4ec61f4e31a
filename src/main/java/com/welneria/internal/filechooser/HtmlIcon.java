package com.welneria.internal.filechooser;

import java.io.File;
import java.io.PrintWriter;

/**
 * An icon that can write itself into exported HTML.
 */
public interface HtmlIcon {

    /**
     * Writes the icon as HTML; image files that it refers to go into the given directory.
     */
    void writeHtml(PrintWriter out, File parentDir);
}
