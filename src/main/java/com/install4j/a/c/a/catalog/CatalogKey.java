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
        this.nodeName = decompose(nodeName);
    }

    /**
     * Decomposes the name as the catalog stores it; characters in U+2000-U+2FFF, U+F900-U+FAFF and
     * U+2F800-U+2FAFF are kept as they are.
     */
    private static String decompose(String name) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (int i = 0; i < name.length(); ) {
            int c = name.codePointAt(i);
            int next = i + Character.charCount(c);
            if ((c >= 0x2000 && c <= 0x2FFF) || (c >= 0xF900 && c <= 0xFAFF) || (c >= 0x2F800 && c <= 0x2FAFF)) {
                result.append(Normalizer.normalize(name.substring(start, i), Normalizer.Form.NFD)).append(name, i, next);
                start = next;
            }
            i = next;
        }
        return result.append(Normalizer.normalize(name.substring(start), Normalizer.Form.NFD)).toString();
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

    /**
     * Names are compared by their case-folded characters, skipping the characters that the
     * comparison ignores; a name that ends first sorts first.
     */
    @Override
    public int compareTo(@NotNull CatalogKey other) {
        int comparison = Integer.compareUnsigned(parentId, other.parentId);
        if (comparison != 0) {
            return comparison;
        }
        int i = 0;
        int j = 0;
        while (true) {
            int c1 = 0;
            while (c1 == 0 && i < nodeName.length()) {
                c1 = fold(nodeName.charAt(i++));
            }
            int c2 = 0;
            while (c2 == 0 && j < other.nodeName.length()) {
                c2 = fold(other.nodeName.charAt(j++));
            }
            if (c1 != c2 || c1 == 0) {
                return Integer.compare(c1, c2);
            }
        }
    }

    /**
     * Returns 0 for an ignored character; NUL sorts after all other characters.
     */
    private static int fold(char c) {
        if (c == 0) {
            return 0xFFFF;
        }
        if ((c >= 0x200C && c <= 0x200F) || (c >= 0x202A && c <= 0x202E) || (c >= 0x206A && c <= 0x206F) || c == 0xFEFF) {
            return 0;
        }
        return Character.toLowerCase(Character.toUpperCase(c));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogKey && compareTo((CatalogKey) o) == 0;
    }

    @Override
    public int hashCode() {
        int hash = parentId;
        for (int i = 0; i < nodeName.length(); i++) {
            int c = fold(nodeName.charAt(i));
            if (c != 0) {
                hash = 31 * hash + c;
            }
        }
        return hash;
    }
}
