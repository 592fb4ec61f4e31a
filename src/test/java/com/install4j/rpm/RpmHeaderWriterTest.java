package com.install4j.rpm;

import com.install4j.rpm.tag.Int32Tag;
import com.install4j.rpm.tag.StringTag;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class RpmHeaderWriterTest {

    @Test
    void storeHoldsEachEntryAtItsAlignedOffsetAndALaterValueReplacesAnEarlierOne() throws IOException {
        RpmHeaderWriter writer = new RpmHeaderWriter();
        writer.addEntry(new Int32Tag(1001, 7));
        writer.addEntry(new StringTag(1000, "old"));
        writer.addEntry(new StringTag(1000, "ab"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.writeTo(out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        byte[] magic = new byte[3];
        in.readFully(magic);
        assertArrayEquals(new byte[] {(byte) 142, (byte) 173, (byte) 232}, magic);
        in.skipBytes(5);
        assertEquals(2, in.readInt());
        assertEquals(8, in.readInt());
        int[] first = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        int[] second = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        assertArrayEquals(new int[] {1000, 6, 0, 1}, first);
        assertArrayEquals(new int[] {1001, 4, 4, 1}, second);
        byte[] store = new byte[4];
        in.readFully(store);
        assertArrayEquals(new byte[] {'a', 'b', 0, 0}, store);
        assertEquals(7, in.readInt());
        assertEquals(out.size(), writer.getSize());
    }
}
