/*
 * Writes a volume of 614400 bytes through DmgOutputStream, once with ZLIB and once with no
 * compression, then parses each image by hand and checks that it decodes back to the same bytes.
 * readBack starts at the 512-byte trailer at the end of the image. The trailer gives the data fork
 * length and the position of the XML property list. The first data element of that list is decoded
 * from base64 into a chunk table. The table's 40-byte records are then followed through the data
 * fork, checking sector numbers, byte offsets and CRC32 values along the way.
 */
package com.install4j.compression;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

import static org.junit.jupiter.api.Assertions.*;

class DmgOutputStreamTest {

    @Test
    void imageReadsBackThroughTrailerPropertyListAndChunkTable() throws Exception {
        // 150 blocks of 4096 bytes, or 1200 sectors of 512. The first half is seeded random noise
        // that compresses poorly, and the second half is filled below.
        byte[] volume = new byte[150 * 4096];
        byte[] noise = new byte[volume.length / 2];
        new Random(7).nextBytes(noise);
        System.arraycopy(noise, 0, volume, 0, noise.length);
        // Every third byte of the second half gets its block index and the rest stay zero, so this
        // half compresses well.
        for (int i = noise.length; i < volume.length; i += 3) volume[i] = (byte) (i / 4096);
        // The test expects three chunks of type 0x80000005 for ZLIB and a single chunk of type 1
        // for NONE.
        assertArrayEquals(volume, readBack(write(volume, CompressionType.ZLIB), volume, 3, 0x80000005));
        assertArrayEquals(volume, readBack(write(volume, CompressionType.NONE), volume, 1, 0x00000001));
    }

    private static byte[] write(byte[] volume, CompressionType compression) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (DmgOutputStream out = new DmgOutputStream(image, compression, null)) {
            // The volume is fed in 4096-byte pieces, and the image is read only after the try
            // block has closed the stream.
            for (int i = 0; i < volume.length; i += 4096) out.write(volume, i, 4096);
        }
        return image.toByteArray();
    }

    private static byte[] readBack(byte[] image, byte[] volume, int chunks, int chunkType) throws Exception {
        // slice() makes every absolute get below relative to the start of the trailer.
        ByteBuffer koly = ByteBuffer.wrap(image, image.length - 512, 512).slice();
        assertEquals(0x6b6f6c79, koly.getInt(0));
        assertEquals(512, koly.getInt(8));
        long dataForkLength = koly.getLong(32);
        long xmlOffset = koly.getLong(216), xmlLength = koly.getLong(224);
        // The property list must start right where the data fork ends and stop right where the
        // trailer begins.
        assertEquals(dataForkLength, xmlOffset);
        assertEquals(image.length - 512, xmlOffset + xmlLength);
        // The sector count is 614400 / 512 = 1200.
        assertEquals(volume.length / 512, koly.getLong(492));
        assertEquals(2, koly.getInt(80));
        // CRC32 values are stored as signed ints, so they are masked to compare as unsigned longs.
        assertEquals(crc(Arrays.copyOf(image, (int) dataForkLength)), koly.getInt(88) & 0xffffffffL);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // This turns off DTD loading, so parsing the list does not try to fetch the DOCTYPE's
        // external DTD.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document plist = factory.newDocumentBuilder().parse(new ByteArrayInputStream(image, (int) xmlOffset, (int) xmlLength));
        // The third key element must name the entry whose data holds the chunk table.
        Element blkxKey = (Element) plist.getElementsByTagName("key").item(2);
        assertEquals("blkx", blkxKey.getTextContent());
        Element data = (Element) plist.getElementsByTagName("data").item(0);
        ByteBuffer mish = ByteBuffer.wrap(Base64.getMimeDecoder().decode(data.getTextContent().replace("\t", "")));
        assertEquals(0x6d697368, mish.getInt(0));
        assertEquals(volume.length / 512, mish.getLong(16));
        // The table stores, at 0x48, the CRC32 of the whole uncompressed volume.
        assertEquals(crc(volume), mish.getInt(0x48) & 0xffffffffL);
        // The trailer's checksum at offset 360 is a CRC32 over just the four checksum bytes of the
        // single table.
        CRC32 master = new CRC32();
        master.update(mish.array(), 0x48, 4);
        assertEquals(master.getValue(), koly.getInt(360) & 0xffffffffL);

        // The record count is one more than the data chunks because a terminating record follows
        // them.
        assertEquals(chunks + 1, mish.getInt(0xC8));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        long sector = 0, offset = 0;
        for (int i = 0; i < chunks; i++) {
            // Records start at 0xCC and are 40 bytes each: type, then first sector at +8, sector
            // count at +16, data offset at +24 and stored length at +32.
            int at = 0xCC + 40 * i;
            assertEquals(chunkType, mish.getInt(at));
            assertEquals(sector, mish.getLong(at + 8));
            assertEquals(offset, mish.getLong(at + 24));
            long length = mish.getLong(at + 32);
            ByteArrayInputStream chunk = new ByteArrayInputStream(image, (int) offset, (int) length);
            // Type 1 chunks are stored raw; any other type is inflated as zlib.
            byte[] bytes = chunkType == 1 ? chunk.readAllBytes() : new InflaterInputStream(chunk).readAllBytes();
            assertEquals(mish.getLong(at + 16) * 512, bytes.length);
            decoded.write(bytes);
            sector += mish.getLong(at + 16);
            offset += length;
        }
        // The chunks must tile the data fork without gaps, from offset 0 to its full length.
        assertEquals(dataForkLength, offset);
        // The terminator has type 0xFFFFFFFF and starts at the total sector count, 1200 here.
        assertEquals(0xFFFFFFFF, mish.getInt(0xCC + 40 * chunks));
        assertEquals(sector, mish.getLong(0xCC + 40 * chunks + 8));
        return decoded.toByteArray();
    }

    private static long crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
