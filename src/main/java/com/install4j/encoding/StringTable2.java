/*
 * Holds the Binary table's name column as string-pool indexes: readIndexes loads the rows of an
 * existing table stream, addString appends rows, and writeIndexes writes all rows back. The stream
 * stores one column after the other, first every name index as a little-endian 16-bit value, then
 * a second column of the same length.
 */
package com.install4j.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.LittleEndianByteArrayInputStream;
import org.apache.poi.util.LittleEndianOutputStream;

public class StringTable2 {

    public static class StringEntry {
        int index;
        String value;

        public StringEntry() {
        }

        public StringEntry(int index, String value) {
            this.index = index;
            this.value = value;
        }
    }

    private final List<StringEntry> entries = new ArrayList<>();

    /**
     * Writes every index first and then the second column, filled with 1 for each row, matching
     * the column-wise layout readIndexes expects.
     */
    public void writeIndexes(OutputStream out) throws IOException {
        try (LittleEndianOutputStream lout = new LittleEndianOutputStream(out)) {
            for (StringEntry entry : entries) {
                lout.writeShort(entry.index);
            }
            for (StringEntry entry : entries) {
                lout.writeShort(1); // cRef
            }
        }
    }

    /**
     * Each row takes 4 bytes, two per column, so the row count is the length divided by 4, and
     * only the first column is read, at offset i * 2. For a 12-byte stream that gives 3 rows with
     * indexes at offsets 0, 2 and 4, and the second column starting at offset 6 is skipped.
     */
    public void readIndexes(InputStream in, StringTable strings) throws IOException {
        byte[] buf = EncodingUtil.readAll(in);
        LittleEndianByteArrayInputStream lin = new LittleEndianByteArrayInputStream(buf);
        int count = buf.length / 4;
        for (int i = 0; i < count; i++) {
            StringEntry entry = new StringEntry();
            lin.setReadIndex(i * 2);
            entry.index = lin.readUShort();
            entry.value = strings.getString(entry.index);
            this.entries.add(entry);
        }
    }

    /**
     * Looks up the value's index in the string table, adding the string if it is new, and appends
     * a row after any rows that were read.
     */
    public void addString(String value, StringTable strings) {
        int idx = strings.getOrAddIndex(value);
        entries.add(new StringEntry(idx, value));
    }
}
