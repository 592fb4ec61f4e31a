package com.install4j.a.c.a.catalog;

/**
 * A key that only identifies a node, used to look nodes up by parent folder and name.
 */
public class IdentifiedKey extends CatalogKey {
    public IdentifiedKey(int parentId, String nodeName) {
        super(parentId, nodeName);
    }
}
