package com.melmedor.resource;

import com.welneria.internal.io.DocumentWriter;
import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @fileComment Stellt einen ICO File Eintrag dar.
 */
public class IconEntry implements DocumentWriter {
    private int width;
    private int height;
    private int colorCount;
    private int planes;
    private int bitCount;
    private int byteSize;
    private int offset;

    private byte[] data;

    /**
       Reads the header of a single entry from a stream and loads its image data.
       @param in the input stream
       @param file the file the stream reads from
       @exception IOException if a read error occurs
     */
    public void read(LittleEndianInputStream in, RandomAccessFile file) throws IOException {
        // Reads one 16-byte ICO directory entry; the field offsets are noted per line.
        width = in.readUnsignedByte(); // 0x00
        height = in.readUnsignedByte(); // 0x01
        colorCount = in.readUnsignedByte(); // 0x02
        in.readUnsignedByte(); // skip reserved, (byte 0x03)

        planes = in.readUnsignedShort(); // 0x04
        bitCount = in.readUnsignedShort(); // 0x06
        // byteSize and offset are signed ints, so values at or above 2^31 read as negative.
        byteSize = in.readInt(); // 0x08
        offset = in.readInt(); // 0x0c

        // The position is saved and restored so the caller continues with the next directory
        // entry.
        long line = file.getFilePointer();
        // The offset is absolute within the icon file, and the stream reads from that same file.
        file.seek(offset);
        // The image data is held in memory because it is written out later as a separate resource.
        data = new byte[byteSize];
        in.readFully(data);
        file.seek(line);
    }

    /**
       Returns width in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
       Returns height in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
       Returns number of colors in palette.
     */
    public int getColorCount() {
        return colorCount;
    }

    /**
       Returns number of color planes.
     */
    public int getPlanes() {
        return planes;
    }

    /**
       Returns number of bits in a pixel.
     */
    public int getBitCount() {
        return bitCount;
    }

    /**
       Returns size of the image data in bytes.
     */
    public int getByteSize() {
        return byteSize;
    }

    /**
       Returns offset in the file.
     */
    public int getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Emits the 12 bytes shared by ICO and group-icon entries. getHeaderSize and the group entry
     * size depend on this length.
     */
    public void writeHeader(LittleEndianOutputStream2 out) throws IOException {
        // Each value is written as one byte, matching the unsigned bytes read, 0..255.
        out.write(getWidth());
        out.write(getHeight());
        out.write(getColorCount());
        out.write(0);  // reserved

        out.writeShort((short) getPlanes());
        out.writeShort((short) getBitCount());
        out.writeInt(getByteSize());
    }

    @Override
    public void write(LittleEndianOutputStream2 out) throws IOException {
        // The ICO form appends the 4-byte offset, 16 bytes in total.
        writeHeader(out);
        out.writeInt(offset);
    }

    @Override
    public String toString() {
        return "SingleIcon: "
            + width + " x " + height
            + ", colorcount: " + colorCount
            + ", planes: " + planes
            + ", bits: " + bitCount
            + ", bytes: " + byteSize
            + ", offset: " + offset;
    }

    /**
     * Must equal the bytes writeHeader emits: 4 single bytes + 2 + 2 + 4 = 12.
     */
    public static int getHeaderSize() {
        return 12;
    }
}
