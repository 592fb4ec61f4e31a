package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;

/**
 * A list of "exclude" elements. The inherited EntryList does the reading and writing.
 */
public class ExcludeList extends EntryList {
    private static final String ELEMENT_NAME = "exclude";

    public ExcludeList(VersionedConfig root) {
        super(root);
    }

    @Override
    protected String getElementName() {
        return ELEMENT_NAME;
    }
}
