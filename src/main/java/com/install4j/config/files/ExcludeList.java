package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;

/**
 * A list of "exclude" elements. The inherited ElementList does the reading and writing.
 */
public class ExcludeList extends ElementList {
    private static final String ELEMENT_NAME = "exclude";

    public ExcludeList(VersionedConfig root) {
        super(root);
    }

    @Override
    protected String getElementName() {
        return ELEMENT_NAME;
    }
}
