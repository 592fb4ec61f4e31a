package com.install4j.a.c.a.catalog;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

import static org.junit.jupiter.api.Assertions.*;

class CatalogKeyTest {

    @Test
    void keysSortByUnsignedParentThenCaseFoldedDecomposedName() {
        assertTrue(new IdentifiedKey(2, "z").compareTo(new IdentifiedKey(16, "a")) < 0);
        assertTrue(new IdentifiedKey(16, "a").compareTo(new IdentifiedKey(0x80000000, "a")) < 0, "parent ids are unsigned");
        assertTrue(new IdentifiedKey(16, "apple").compareTo(new IdentifiedKey(16, "Banana")) < 0);
        assertEquals(new IdentifiedKey(16, "README"), new IdentifiedKey(16, "readme"));
        assertEquals(new IdentifiedKey(16, "ab"), new IdentifiedKey(16, "a\u200Cb"), "ignorable characters are skipped");
        assertTrue(new IdentifiedKey(16, "").compareTo(new IdentifiedKey(16, "ab")) < 0);
        assertTrue(new IdentifiedKey(16, "ab").compareTo(new IdentifiedKey(16, "abc")) < 0);
        IdentifiedKey composed = new IdentifiedKey(16, "caf\u00e9");
        assertEquals("cafe\u0301", composed.getNodeName());
        assertEquals(composed, new IdentifiedKey(16, "cafe\u0301"));
        assertEquals(2 + 4 + 2 + 5 * 2, composed.getKeySize());
        assertEquals("\u2126", new IdentifiedKey(16, "\u2126").getNodeName(), "U+2000-U+2FFF stays undecomposed");
    }

    @Test
    void recordsHaveTheSizeAndFieldPositionsOfTheCatalogFormat() throws Exception {
        FolderNode root = new FolderNode(null, 2, "Volume", 1000L, 0755);
        BytesFileNode link = new BytesFileNode(root, 17, "link", 1000L, "target/file");
        new FolderNode(root, 18, "dir", 1000L, 0700);

        ByteBuffer folder = record(root);
        assertEquals(1, folder.getShort(0));
        assertEquals(2, folder.getInt(4), "valence");
        assertEquals(2, folder.getInt(8));
        assertEquals(1L + 2082844800L, folder.getInt(12) & 0xffffffffL);
        assertEquals(0040755, folder.getShort(42));

        ByteBuffer file = record(link);
        assertEquals(2, file.getShort(0));
        assertEquals(17, file.getInt(8));
        assertEquals(0120777, file.getShort(42) & 0xffff);
        assertEquals(0x736c6e6b, file.getInt(48));
        assertEquals(0x72686170, file.getInt(52));
        assertEquals(11, file.getLong(88), "data fork logical size");
        assertEquals(0, file.getLong(168), "resource fork logical size");

        ByteBuffer thread = record(new ThreadRecord(link));
        assertEquals(4, thread.getShort(0));
        assertEquals(2, thread.getInt(4));
        assertEquals(4, thread.getShort(8));
        assertEquals('l', thread.getChar(10));
        assertEquals(3, record(new ThreadRecord(root)).getShort(0));
        assertEquals(17, new ThreadRecord(link).getParentId());
        assertEquals(1, root.getParentId());
    }

    private static ByteBuffer record(CatalogRecord record) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.writeRecord(new DataOutputStream(bytes));
        assertEquals(record.getRecordSize(), bytes.size());
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
