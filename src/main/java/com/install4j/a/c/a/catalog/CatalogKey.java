package com.install4j.a.c.a.catalog;

import com.install4j.image.hfs.HfsUtil;

import java.io.DataOutput;
import java.io.IOException;
import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * A catalog key: the id of the parent folder and the node name. Keys are ordered by parent id and
 * then by name without regard to case, as the catalog file requires; the name is kept in
 * decomposed form.
 */
public abstract class CatalogKey implements Comparable<CatalogKey> {
    private final int parentId;
    private final String nodeName;

    protected CatalogKey(int parentId, String nodeName) {
        this.parentId = parentId;
        this.nodeName = Normalizer.normalize(nodeName, Normalizer.Form.NFD);
    }

    public int getParentId() {
        return parentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * The key length field, the parent id and the name with its length prefix.
     */
    public int getKeySize() {
        return 2 + 4 + HfsUtil.unicodeLength(nodeName);
    }

    public void writeKey(DataOutput out) throws IOException {
        out.writeShort(getKeySize() - 2);
        out.writeInt(parentId);
        HfsUtil.writeUnicodeString(out, nodeName);
    }

    @Override
    public int compareTo(@NotNull CatalogKey other) {
        int comparison = Integer.compareUnsigned(parentId, other.parentId);
        if (comparison != 0) {
            return comparison;
        }
        int length = Math.min(nodeName.length(), other.nodeName.length());
        for (int i = 0; i < length; i++) {
            char c1 = Character.toLowerCase(Character.toUpperCase(nodeName.charAt(i)));
            char c2 = Character.toLowerCase(Character.toUpperCase(other.nodeName.charAt(i)));
            if (c1 != c2) {
                return Character.compare(c1, c2);
            }
        }
        return Integer.compare(nodeName.length(), other.nodeName.length());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogKey && compareTo((CatalogKey) o) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * parentId + nodeName.toLowerCase().hashCode();
    }
}
