/*
 * Writes an AppleDouble-style file that holds named extended attributes taken from a map of names
 * to byte arrays. It walks the map three times. The first pass sums the header and data sizes, the
 * second writes one header entry per attribute with the offset of its data, and the third writes
 * the attribute bytes back to back. The offsets are only correct if the map gives the same entries
 * in the same order on every pass.
 */
package com.install4j.notarization;

import com.welneria.internal.io.FileUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public class AppleDoubleWriter {
    public static final String DOT_UNDERSCORE_PREFIX = "/._";
    /**
     * The plain prefix already begins with a slash, so this constant becomes "/__MACOSX//._".
     */
    public static final String MACOSX_DOT_UNDERSCORE_PREFIX = "/__MACOSX/" + DOT_UNDERSCORE_PREFIX;
    private static final String CHARSET_NAME = "UTF-8";

    public static void writeAppleDouble(File target, Map<String, byte[]> splittedFiles) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
        // AppleDouble magic number and version
        dataOutputStream.writeInt(333319);
        dataOutputStream.writeInt(131072);
        dataOutputStream.write("Mac OS X        ".getBytes(StandardCharsets.UTF_8));
        dataOutputStream.writeShort(2);
        dataOutputStream.writeInt(9);
        dataOutputStream.writeInt(50);
        int dataLength = 0;
        // headerLength starts from a fixed 120 and grows by each entry's rounded size, so after
        // the loop it is the offset where the attribute data begins; dataLength is the sum of all
        // value lengths.
        int headerLength = 120;
        Iterator<Map.Entry<String, byte[]>> iterator = splittedFiles.entrySet().iterator();

        Map.Entry entry;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            // An entry is 12 bytes plus the UTF-8 name, as written in the second loop, rounded up
            // for 4-byte alignment; a 5-byte name gives 17, which counts as 20.
            long nameEntrySize = FileUtils.roundUp(12 + ((String) entry.getKey()).getBytes(StandardCharsets.UTF_8).length, 4L);
            headerLength = (int) ((long) headerLength + nameEntrySize);
            dataLength += ((byte[]) entry.getValue()).length;
        }

        // The total file size is headerLength plus dataLength; this field holds that total less
        // the 50 written just above.
        dataOutputStream.writeInt(headerLength + dataLength - 50);
        dataOutputStream.writeInt(2);
        dataOutputStream.writeInt(headerLength + dataLength);
        dataOutputStream.writeInt(0);
        dataOutputStream.write(new byte[34]);
        // extended attributes header
        dataOutputStream.write("ATTR".getBytes(StandardCharsets.UTF_8));
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(headerLength + dataLength);
        dataOutputStream.writeInt(headerLength);
        dataOutputStream.writeInt(dataLength);
        dataOutputStream.write(new byte[14]);
        // The attribute count is written as a short and must match the number of entries the next
        // loop writes.
        dataOutputStream.writeShort(splittedFiles.size());
        int offset = headerLength;
        iterator = splittedFiles.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, byte[]> attributeEntry = (Map.Entry) iterator.next();
            // The first attribute's data sits at headerLength, and each later one follows the
            // previous value directly.
            dataOutputStream.writeInt(offset);
            dataOutputStream.writeInt(((byte[]) attributeEntry.getValue()).length);
            dataOutputStream.writeShort(0);
            byte[] fileNameBytes = ((String) attributeEntry.getKey()).getBytes(StandardCharsets.UTF_8);
            // The length byte counts the name plus the terminating zero byte written just after
            // it.
            dataOutputStream.writeByte(fileNameBytes.length + 1);
            dataOutputStream.write(fileNameBytes);
            dataOutputStream.writeByte(0);
            // entries are aligned to 4 bytes
            int padding = (int) (FileUtils.roundUp(12 + fileNameBytes.length, 4L) - (long) (12 + fileNameBytes.length));

            for (int i = 0; i < padding; ++i) {
                dataOutputStream.writeByte(0);
            }

            offset += ((byte[]) attributeEntry.getValue()).length;
        }

        iterator = splittedFiles.entrySet().iterator();

        // Values are written in the same order as their header entries, so each one lands at the
        // offset recorded for it.
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            dataOutputStream.write((byte[]) entry.getValue());
        }

        // Closing the stream flushes the buffered bytes to the target file.
        dataOutputStream.close();
    }
}
