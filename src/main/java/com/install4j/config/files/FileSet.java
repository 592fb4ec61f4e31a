/*
 * A configuration item for a fileset, stored under the fileset tag. The second constructor also
 * passes a base name to CustomIdItem.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.CustomIdItem;

public class FileSet extends CustomIdItem {

    public static final String FILESET_TAG = "fileset";

    public FileSet(VersionedConfig root) {
        super(root, FILESET_TAG);
    }

    public FileSet(VersionedConfig root, String baseName) {
        super(root, FILESET_TAG, baseName);
    }
}
