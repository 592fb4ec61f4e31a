/*
 * Holds pairs of 16-bit numbers that are read from and written to a little-endian stream in column
 * order, all keys first and then all values. Each entry is tagged with the StringTable text its
 * key refers to, so entries can be removed by that text. readTable needs an already-loaded
 * StringTable, because each key is resolved as a one-based string id.
 */
package com.install4j.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.LittleEndianByteArrayInputStream;
import org.apache.poi.util.LittleEndianOutputStream;

public class StringIndexTable {

    public static class IndexEntry {
        int key;

        int value;

        String text;
    }

    private final List<IndexEntry> entries = new ArrayList<>();

    /**
     * For n entries the layout is n key shorts followed by n value shorts, 4n bytes in all; the
     * try block closes the wrapper once writing is done.
     */
    public void writeTable(OutputStream out) throws IOException {
        try (LittleEndianOutputStream littleEndianOutputStream = new LittleEndianOutputStream(out)) {
            for (IndexEntry entry : entries) {
                littleEndianOutputStream.writeShort(entry.key);
            }
            for (IndexEntry entry : entries) {
                littleEndianOutputStream.writeShort(entry.value);
            }
        }
    }

    public void readTable(InputStream inputStream, StringTable stringTable) throws IOException {
        byte[] bytes = EncodingUtil.readAll(inputStream);
        LittleEndianByteArrayInputStream littleEndianByteArrayInputStream = new LittleEndianByteArrayInputStream(bytes);
        // Each entry takes four bytes, so 12 bytes give 3 entries, with keys at offsets 0, 2 and 4
        // and values at 6, 8 and 10. Integer division drops any leftover bytes, and new entries
        // are appended to those already held.
        int numKeys = bytes.length / 4;
        for (int i = 0; i < numKeys; i++) {
            IndexEntry indexEntry = new IndexEntry();
            littleEndianByteArrayInputStream.setReadIndex(i * 2);
            indexEntry.key = littleEndianByteArrayInputStream.readUShort();
            littleEndianByteArrayInputStream.setReadIndex(i * 2 + numKeys * 2);
            indexEntry.value = littleEndianByteArrayInputStream.readUShort();
            // A key of 0, or one beyond the string count, throws from getString.
            indexEntry.text = stringTable.getString(indexEntry.key);
            entries.add(indexEntry);
        }
    }

    /**
     * Removes every entry whose text matches. An entry without text, that is one not filled by
     * readTable, throws NullPointerException here.
     */
    public void removeByText(String key) {
        entries.removeIf(e -> e.text.equals(key));
    }
}
