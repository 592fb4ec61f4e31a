package com.install4j.a.c.a.catalog;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A record in a leaf node of a B-tree, stored under its key.
 */
public interface CatalogRecord {
    CatalogKey getKey();

    int getRecordSize();

    void writeRecord(DataOutput out) throws IOException;
}
