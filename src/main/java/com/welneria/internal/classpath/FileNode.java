package com.welneria.internal.classpath;

import java.io.File;

/**
 * A tree node that stands for a file, as in the file trees that a {@link DirectorySource} reads.
 */
public interface FileNode {

    File getFile();
}
