package com.install4j.platform.windows;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the headers of Windows executables (PE files).
 */
public class WindowsExecutables {

    private static final int PE_OFFSET_POSITION = 0x3c;
    private static final int PE_SIGNATURE = 0x00004550;
    private static final int OPTIONAL_HEADER_OFFSET = 24;
    private static final int PE32_PLUS_MAGIC = 0x20b;

    private WindowsExecutables() {
    }

    /**
     * Whether the file is a 64-bit executable, that is a PE file with a PE32+ optional header.
     * Files that are no PE files are not 64-bit executables.
     */
    public static boolean is64Bit(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < PE_OFFSET_POSITION + 4 || in.read() != 'M' || in.read() != 'Z') {
                return false;
            }
            in.seek(PE_OFFSET_POSITION);
            long peOffset = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            if (peOffset + OPTIONAL_HEADER_OFFSET + 2 > in.length()) {
                return false;
            }
            in.seek(peOffset);
            if (Integer.reverseBytes(in.readInt()) != PE_SIGNATURE) {
                return false;
            }
            in.seek(peOffset + OPTIONAL_HEADER_OFFSET);
            return Short.toUnsignedInt(Short.reverseBytes(in.readShort())) == PE32_PLUS_MAGIC;
        }
    }
}
