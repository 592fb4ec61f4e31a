/*
 * Parses and rebuilds an OLE property set stream that has a single section of summary-style
 * properties, holding each one as a Property2 in table order. read walks the section's id/offset
 * table and decodes each value with a type chosen from its id. It switches the code page as soon
 * as that property is read, so only strings read after it use the new code page. Callers then
 * change values by id, and write re-serializes the list in the same order, recomputing every
 * offset. Every property id met must be one that getVariantType maps, or both reading and writing
 * fail.
 */
package com.install4j.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hpsf.ReadingNotSupportedException;
import org.apache.poi.hpsf.Variant;
import org.apache.poi.hpsf.VariantSupport;
import org.apache.poi.hpsf.WritingNotSupportedException;
import org.apache.poi.util.LittleEndianByteArrayInputStream;
import org.apache.poi.util.LittleEndianOutputStream;

/**
 * Reads and writes the properties of an OLE property set stream with a single section.
 */
class PropertySetStream {

    // Well known property ids

    public static final int PID_DICTIONARY = 0x00000000;
    public static final int PID_CODEPAGE = 0x00000001;
    public static final int PID_TITLE = 0x00000002;
    public static final int PID_SUBJECT = 0x00000003;
    public static final int PID_AUTHOR = 0x00000004;
    public static final int PID_KEYWORDS = 0x00000005;
    public static final int PID_COMMENTS = 0x00000006;
    public static final int PID_TEMPLATE = 0x00000007;
    public static final int PID_LAST_AUTHOR = 0x00000008;
    public static final int PID_REV_NUMBER = 0x00000009;
    public static final int PID_EDIT_TIME = 0x0000000A;
    public static final int PID_LAST_PRINTED = 0x0000000B;
    public static final int PID_CREATE_DATE = 0x0000000C;
    public static final int PID_LAST_SAVE_DATE = 0x0000000D;
    public static final int PID_PAGE_COUNT = 0x0000000E;
    public static final int PID_WORD_COUNT = 0x0000000F;
    public static final int PID_CHAR_COUNT = 0x00000010;
    public static final int PID_THUMBNAIL = 0x00000011;
    public static final int PID_APPNAME = 0x00000012;
    public static final int PID_SECURITY = 0x00000013;

    /**
     * Format identifier written for the single section; read skips over it without checking it.
     */
    private static final byte[] FORMAT_ID = new byte[]{
                (byte) 0xE0, (byte) 0x85, (byte) 0x9F, (byte) 0xF2,
                (byte) 0xF9, (byte) 0x4F, (byte) 0x68, (byte) 0x10,
                (byte) 0xAB, (byte) 0x91, (byte) 0x08, (byte) 0x00,
                (byte) 0x2B, (byte) 0x27, (byte) 0xB3, (byte) 0xD9};

    /**
     * Kept in table order; write preserves this order, and findProperty returns the first entry
     * with a matching id.
     */
    private final List<Property2> properties = new ArrayList<>();

    public void read(InputStream is) throws IOException {
        byte[] bytes = EncodingUtil.readAll(is);
        LittleEndianByteArrayInputStream ledis = new LittleEndianByteArrayInputStream(bytes);
        // Skips byte order, format, OS version, class id, section count and format id
        // (2+2+4+16+4+16 = 44 bytes) to reach the first section's offset.
        ledis.skip(44);
        // value offsets are relative to the section start; the added 4 skips the stored type
        int startOffset = ledis.readInt() + 4;
        ledis.skip(4); // section size
        int codePage = 1252;
        // The property count follows the section size, and each table entry is an 8-byte id and
        // offset pair.
        for (int j = 0, max = ledis.readInt(); j < max; j++) {
            int propertyId = ledis.readInt();
            int vioffset = ledis.readInt();
            // The table position is saved so that reading can resume at the next entry after
            // jumping to this value.
            int oldReadIndex = ledis.getReadIndex();
            // Example: a section at 48 and a value offset of 16 give index 68, just past the
            // 4-byte type stored at 64.
            ledis.setReadIndex(startOffset + vioffset);
            // The type comes from the id, not from the file, so an unknown id throws
            // IllegalArgumentException here.
            int type = getVariantType(propertyId);
            try {
                Object value = VariantSupport.read(ledis, Variant.getVariantLength(type), type, codePage);
                // Strings read before the code-page entry are decoded with the default 1252.
                if (propertyId == PID_CODEPAGE) {
                    codePage = (Integer) value;
                }
                // The file's offset is kept, but write recomputes it.
                properties.add(new Property2(propertyId, value, vioffset));
            } catch (ReadingNotSupportedException e) {
                throw new IOException(e);
            }
            ledis.setReadIndex(oldReadIndex);
        }
    }

    /**
     * Works in two passes: values are buffered first, so their offsets and the section size are
     * known before the header and table are written.
     */
    public void write(OutputStream os, boolean checkCharsetCompatibility) throws IOException, PropertySetException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (LittleEndianOutputStream propertyOut = new LittleEndianOutputStream(baos)) {
            // Throws RuntimeException if the list has no code-page property.
            int codePage = getCodePage();
            for (Property2 property : properties) {
                int type = getVariantType(property.id);
                try {
                    // Offset from the section start is 8 bytes for size and count, plus 8 per
                    // table entry, plus the bytes already buffered; with 3 properties, the first
                    // value sits at 32.
                    property.offset = properties.size() * 8 + 8 + baos.size();
                    // Unlike read, which skips the stored type, write puts the type in front of
                    // each value.
                    propertyOut.writeInt(type);
                    if (checkCharsetCompatibility && property.value instanceof String) {
                        // The check runs only for string values, and only when the caller asks for
                        // it.
                        EncodingUtil.checkEncodable(codePage, (String)property.value);
                    }
                    VariantSupport.write(propertyOut, type, property.value, codePage);
                } catch (WritingNotSupportedException e) {
                    throw new IOException(e);
                }
            }
        }

        try (LittleEndianOutputStream out = new LittleEndianOutputStream(os)) {
            // Byte Order.
            out.writeShort(0xFFFE);
            // Format
            out.writeShort(0);
            // OS Version
            out.writeInt(0x20005);
            // Class ID
            writePadding(out, 16);
            // Section Count
            out.writeInt(1);
            // Format ID
            out.write(FORMAT_ID);

            // Section offset
            int offset = 48;
            // The section starts right after the 48 header bytes written above.
            out.writeInt(offset);

            // Section size covers the size and count fields, the table and all buffered value
            // bytes.
            out.writeInt(properties.size() * 8 + 8 + baos.size());
            out.writeInt(properties.size());

            // Table entries use the offsets set in the first pass, in the same list order.
            for (Property2 property : properties) {
                out.writeInt(property.id);
                out.writeInt(property.offset);
            }

            out.write(baos.toByteArray());
        }
    }

    private void writePadding(OutputStream out, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            out.write(0);
        }
    }

    /**
     * One property entry; offset is relative to the section start, taken from the file by read and
     * overwritten by write.
     */
    public static class Property2 {
        int id;
        Object value;
        int offset;

        public Property2(int id, Object value, int offset) {
            this.id = id;
            this.value = value;
            this.offset = offset;
        }
    }

    /**
     * Throws RuntimeException when no code-page property exists.
     */
    public int getCodePage() {
        return (Integer)findProperty(PID_CODEPAGE).value;
    }

    /**
     * Only replaces the value of an existing property; an absent id throws RuntimeException
     * instead of adding an entry.
     */
    public void setProperty(int propertyId, Object value) {
        findProperty(propertyId).value = value;
    }

    public Object getProperty(int propertyId) {
        return findProperty(propertyId).value;
    }

    private Property2 findProperty(int propertyId) {
        return properties.stream().filter(p -> p.id == propertyId).findFirst().orElseThrow(RuntimeException::new);
    }

    /**
     * Maps each id to the variant type used both to read and to write its value; PID_DICTIONARY
     * and PID_THUMBNAIL fall through to the default and throw.
     */
    private static int getVariantType(int id) {
        switch (id) {
            case PID_CODEPAGE:
                return Variant.VT_I2;
            case PID_TITLE:
            case PID_SUBJECT:
            case PID_AUTHOR:
            case PID_KEYWORDS:
            case PID_COMMENTS:
            case PID_TEMPLATE:
            case PID_LAST_AUTHOR:
            case PID_REV_NUMBER:
            case PID_APPNAME:
                return Variant.VT_LPSTR;
            case PID_EDIT_TIME:
            case PID_LAST_PRINTED:
            case PID_CREATE_DATE:
            case PID_LAST_SAVE_DATE:
                return Variant.VT_FILETIME;
            case PID_PAGE_COUNT:
            case PID_WORD_COUNT:
            case PID_CHAR_COUNT:
            case PID_SECURITY:
                return Variant.VT_I4;
            default:
                throw new IllegalArgumentException("unknown property id: " + id);
        }
    }
}
