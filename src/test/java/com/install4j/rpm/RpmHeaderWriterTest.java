/*
 * Reads back the bytes of an RPM header and of a whole package by hand, so the layout is checked
 * against the format itself: big-endian counts, sixteen-byte index entries of tag, type, offset
 * and count, then the data store.
 */
package com.install4j.rpm;

import com.install4j.rpm.tag.Int32Tag;
import com.install4j.rpm.tag.StringTag;
import com.melmedor.Logger2;
import com.welneria.internal.util.ChainedRange;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class RpmHeaderWriterTest {

    @Test
    void storeHoldsEachEntryAtItsAlignedOffsetAndALaterValueReplacesAnEarlierOne() throws IOException {
        RpmHeaderWriter writer = new RpmHeaderWriter();
        // Entries go in out of tag order, and tag 1000 goes in twice; the index must come out
        // sorted by tag, holding only the last value given for 1000.
        writer.addEntry(new Int32Tag(1001, 7));
        writer.addEntry(new StringTag(1000, "old"));
        writer.addEntry(new StringTag(1000, "ab"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.writeTo(out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        byte[] magic = new byte[3];
        in.readFully(magic);
        assertArrayEquals(new byte[] {(byte) 142, (byte) 173, (byte) 232}, magic);
        // Skips the version byte and the four reserved bytes that follow the magic.
        in.skipBytes(5);
        // Two index entries, since the replaced "old" leaves no trace, and eight store bytes: "ab"
        // with its terminating zero, one pad byte, then the four-byte integer.
        assertEquals(2, in.readInt());
        assertEquals(8, in.readInt());
        int[] first = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        int[] second = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        assertArrayEquals(new int[] {1000, 6, 0, 1}, first);
        // The integer has type 4 and sits at offset 4, aligned to four bytes; the string has type
        // 6 at offset 0.
        assertArrayEquals(new int[] {1001, 4, 4, 1}, second);
        byte[] store = new byte[4];
        in.readFully(store);
        assertArrayEquals(new byte[] {'a', 'b', 0, 0}, store);
        assertEquals(7, in.readInt());
        assertEquals(out.size(), writer.getSize());
    }

    @Test
    void packageTextsAndScriptsStandUnderTheirTags() throws Exception {
        ByteArrayOutputStream rpm = new ByteArrayOutputStream();
        RpmWriter writer = new RpmWriter("demo", "1.0", "1", "linux", "noarch", "demo-1.0-1", rpm, true, () -> false, Logger2.CONSOLE, new ChainedRange(0, 1));
        writer.setSummary("sum");
        writer.setDescription("desc");
        writer.setPreInstallScript("pre");
        writer.setPostInstallScript("post");
        writer.setPreUninstallScript("preun");
        writer.setPostUninstallScript("postun");
        writer.finish();

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rpm.toByteArray()));
        // Skips the 96-byte lead and the eight-byte introduction of the signature header to reach
        // its entry count and store size.
        in.skipBytes(96 + 8);
        int signatureEntries = in.readInt(), signatureStore = in.readInt();
        // Skips the signature index and store, the padding that brings that store to a multiple of
        // eight, and the main header's eight-byte introduction; a 13-byte store takes (8 - 5) % 8
        // = 3 pad bytes, a 16-byte one takes none.
        in.skipBytes(16 * signatureEntries + signatureStore + (8 - signatureStore % 8) % 8 + 8);
        int entries = in.readInt();
        in.skipBytes(4);
        Map<Integer, Integer> offsets = new TreeMap<>();
        for (int i = 0; i < entries; i++) {
            int tag = in.readInt();
            in.skipBytes(4);
            offsets.put(tag, in.readInt());
            in.skipBytes(4);
        }
        // Offsets count from the start of the store, so bytes that follow it do not disturb the
        // lookups.
        byte[] store = in.readAllBytes();
        Map<Integer, String> scripts = new TreeMap<>();
        offsets.forEach((tag, offset) -> {
            if (tag == 1004 || tag == 1005 || tag >= 1023 && tag <= 1026) {
                // Strings in the store end at a zero byte.
                int end = offset;
                while (store[end] != 0) end++;
                scripts.put(tag, new String(store, offset, end - offset, StandardCharsets.UTF_8));
            }
        });
        assertEquals(Map.of(1004, "sum", 1005, "desc", 1023, "pre", 1024, "post", 1025, "preun", 1026, "postun"), scripts);
    }
}
