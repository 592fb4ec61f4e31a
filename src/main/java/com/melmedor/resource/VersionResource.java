/*
 * Serializes version information into the binary layout of a Windows VS_VERSIONINFO resource;
 * reading is not supported. The constructor builds the fixed info, the StringFileInfo block with
 * its single string table and the VarFileInfo block, then sums their sizes with the 40-byte header
 * and stores the total via setSize. Each block's getSize must equal the bytes its write emits,
 * because each write puts that size first and a parent's size is the sum of its children. Strings
 * are written as UTF-16LE, so sizes count two bytes per char plus a two-byte terminator.
 */
package com.melmedor.resource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.welneria.internal.io.DocumentWriter;
import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

/**
 * Version resource block.
 * <p>
 * VS_VERSIONINFO and related structures.
 */
public class VersionResource extends ResourceBlock {

    @Override
    protected void readBody(LittleEndianInputStream in) throws IOException {
        // reading is not supported
        throw new UnsupportedOperationException();
    }

    @Override
    protected void writeBody(LittleEndianOutputStream2 out) throws IOException {
        out.writeShort(getSize());
        // 52 equals FixedFileInfo.SIZE, the length of the fixed block that follows.
        out.writeShort(52); //fixed file info length
        out.writeShort(0); //value type (binary)
        out.write(versionInfoKey.getBytes(StandardCharsets.UTF_16LE));
        //terminator and alignment
        out.write(new byte[]{0, 0, 0, 0});

        fixedInfo.write(out);
        stringFileInfo.write(out);
        varFileInfo.write(out);
    }

    private static final int alignment = 4;
    private static final String versionInfoKey = "VS_VERSION_INFO";
    /**
     * Three shorts, then "VS_VERSION_INFO" (15 chars) as 30 bytes, then 4 bytes of terminator and
     * padding: 6 + 30 + 4 = 40, so the fixed info starts on a 4-byte boundary.
     */
    private static final int headerLength =
            /* struct members*/
            3 * 2 +
                    /* key, terminator and alignment*/
                    versionInfoKey.length() * 2 + 4;
    private FixedFileInfo fixedInfo;
    private StringFileInfoBlock stringFileInfo;
    private VarFileInfo varFileInfo;

    public VersionResource(VersionInfo info) {
        fixedInfo = new FixedFileInfo(info);
        stringFileInfo = new StringFileInfoBlock(info);
        varFileInfo = new VarFileInfo();

        // Fixed info (52) and VarFileInfo (68) have constant sizes; only the string block depends
        // on the VersionInfo strings.
        int length = headerLength + fixedInfo.getSize() +
                stringFileInfo.getSize() + varFileInfo.getSize();
        setSize(length);
        setCodePage(1200);
    }

    private static int padding(int length) {
        // Bytes needed to reach the next multiple of 4: 30 gives 2 and 32 gives 0; the outer
        // modulo turns 4 into 0 for lengths already aligned.
        return (alignment - length % alignment) % alignment;
    }

    private static class FixedFileInfo implements DocumentWriter {

        /**
         * Thirteen 32-bit words, matching what write emits: one signature int, two shorts, eight
         * version shorts and seven ints.
         */
        private static final int SIZE = 13 * 4;
        private VersionInfo info;

        public FixedFileInfo(VersionInfo info) {
            this.info = info;
        }

        public int getSize() {
            return SIZE;
        }

        @Override
        public void write(LittleEndianOutputStream2 out) throws IOException {
            out.writeInt(0xFEEF04BD); //signature
            out.writeShort(0); //structure version
            out.writeShort(1);
            out.writeShort(info.getFileVersionPart(2));
            out.writeShort(info.getFileVersionPart(1));
            out.writeShort(info.getFileVersionPart(4));
            out.writeShort(info.getFileVersionPart(3));
            out.writeShort(info.getProductVersionPart(2));
            out.writeShort(info.getProductVersionPart(1));
            out.writeShort(info.getProductVersionPart(4));
            out.writeShort(info.getProductVersionPart(3));
            out.writeInt(23); //file flags mask
            out.writeInt(1); //file flags
            out.writeInt(4); //file OS
            out.writeInt(0); //file type
            out.writeInt(0); //file subtype
            out.writeInt(0); //file date (high)
            out.writeInt(0); //file date (low)
        }
    }

    private static class VarFileInfo implements DocumentWriter {

        private static final String key = "VarFileInfo";
        private static final String translationKey = "Translation";
        /**
         * "VarFileInfo" has 11 chars, giving 6 + 22 + 4 = 32 bytes. The Translation child adds 6 +
         * 22 + 4 + 4 = 36, so getSize returns 68.
         */
        private static final int varFileInfoLength =
                /* struct members*/
                3 * 2 +
                        /* name, terminator and alignment*/
                        key.length() * 2 + 4;
        private static final int translationLength =
                /* struct members*/
                3 * 2 +
                        /* name, terminator and alignment*/
                        translationKey.length() * 2 + 4 +
                        /* value*/
                        4;

        public VarFileInfo() {
        }

        public int getSize() {
            return varFileInfoLength + translationLength;
        }

        @Override
        public void write(LittleEndianOutputStream2 out) throws IOException {
            out.writeShort(getSize());
            out.writeShort(0); //value length
            out.writeShort(1); //value type (string)
            out.write(key.getBytes(StandardCharsets.UTF_16LE));
            out.write(new byte[]{0, 0, 0, 0});
            out.writeShort(translationLength);
            out.writeShort(4);
            out.writeShort(0); //BINARY
            out.write(translationKey.getBytes(StandardCharsets.UTF_16LE));
            out.write(new byte[]{0, 0, 0, 0});
            // These two shorts form the 4-byte value counted in translationLength and announced by
            // the value length of 4 written above.
            out.writeShort(0x0000);
            out.writeShort(0x04B0);
        }
    }

    private static class StringFileInfoBlock implements DocumentWriter {

        private static final String key = "StringFileInfo";
        /**
         * "StringFileInfo" gives 6 + 28 + 2 = 36; no padding is needed because 36 is already a
         * multiple of 4.
         */
        private static final int headerLength =
                /* struct members*/
                3 * 2 +
                        /* name and terminator*/
                        key.length() * 2 + 2;
        private StringTable table;

        public StringFileInfoBlock(VersionInfo info) {
            table = new StringTable(info);
        }

        public int getSize() {
            return headerLength + table.getSize();
        }

        @Override
        public void write(LittleEndianOutputStream2 out) throws IOException {
            out.writeShort(getSize());
            out.writeShort(0); //value length
            out.writeShort(1); //value type (string)

            out.write(key.getBytes(StandardCharsets.UTF_16LE));
            out.write(new byte[]{0, 0});
            table.write(out);
        }
    }

    private static class StringTable implements DocumentWriter {

        private static final String companyNameKey = "CompanyName";
        private static final String fileDescriptionKey = "FileDescription";
        private static final String fileVersionKey = "FileVersion";
        private static final String legalCopyrightKey = "LegalCopyright";
        private static final String productNameKey = "ProductName";
        private static final String productVersionKey = "ProductVersion";
        private static final String originalFilenameKey = "OriginalFilename";
        private static final String internalNameKey = "InternalName";
        private static final String languageKey = "000004b0";
        /**
         * The eight-char language key gives 6 + 16 + 2 = 24, again a multiple of 4, so the first
         * entry starts aligned.
         */
        private static final int headerLength =
                /* struct members*/
                3 * 2 +
                        /* key and terminator*/
                        languageKey.length() * 2 + 2;
        private List<StringEntry> entries = new ArrayList<StringEntry>();
        private int cachedSize = 0;

        public StringTable(VersionInfo info) {
            // The order of these adds is the order in which write emits the entries.
            entries.add(new StringEntry(companyNameKey, info.getCompanyName()));
            entries.add(new StringEntry(fileDescriptionKey, info.getFileDescription()));
            entries.add(new StringEntry(fileVersionKey, info.getFileVersion()));
            entries.add(new StringEntry(legalCopyrightKey, info.getLegalCopyright()));
            entries.add(new StringEntry(productNameKey, info.getProductName()));
            entries.add(new StringEntry(productVersionKey, info.getProductVersion()));
            entries.add(new StringEntry(originalFilenameKey, info.getOriginalFilename()));
            entries.add(new StringEntry(internalNameKey, info.getInternalName()));
        }

        public int getSize() {
            // Zero marks the size as not yet computed; the real size is at least 24, so the sum is
            // built once. It counts each entry's padding the same way write emits it.
            if (cachedSize == 0) {
                for (StringEntry entry : entries) {
                    cachedSize += entry.getSize();
                    //alignment
                    cachedSize += padding(entry.getSize());
                }
                cachedSize += headerLength;
            }
            return cachedSize;
        }

        @Override
        public void write(LittleEndianOutputStream2 out) throws IOException {
            out.writeShort(getSize());
            out.writeShort(0); //value length
            out.writeShort(1); //value type (string)

            out.write(languageKey.getBytes(StandardCharsets.UTF_16LE));
            out.write(new byte[]{0, 0});
            for (StringEntry entry : entries) {
                entry.write(out);
                //alignment
                out.write(new byte[padding(entry.getSize())]);
            }
        }
    }

    private static class StringEntry implements DocumentWriter {

        private static final int headerLength =
                /* struct members*/
                3 * 2;
        private String key;
        private String value;
        private int cachedSize;

        public StringEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public int getSize() {
            if (cachedSize == 0) {
                // The size is the header and null-terminated key, padded to 4, followed by the
                // null-terminated value. For CompanyName (11 chars) and the value "ab": 6 + 24 =
                // 30, padded to 32, plus 6 gives 38. StringTable then adds 2 more bytes after the
                // entry.
                cachedSize = headerLength + (key.length() + 1) * 2;
                //alignment
                cachedSize += padding(cachedSize);
                cachedSize += (value.length() + 1) * 2;
            }
            return cachedSize;
        }

        @Override
        public void write(LittleEndianOutputStream2 out) throws IOException {
            out.writeShort(getSize());
            // This length is counted in chars including the terminator, not in bytes, so "ab"
            // gives 3.
            out.writeShort(value.length() + 1); //value length
            out.writeShort(1); //value type (string)

            out.write(key.getBytes(StandardCharsets.UTF_16LE));
            out.write(new byte[]{0, 0});
            //alignment
            out.write(new byte[padding(headerLength + (key.length() + 1) * 2)]);
            out.write(value.getBytes(StandardCharsets.UTF_16LE));
            out.write(new byte[]{0, 0});
        }
    }
}
