/*
 * Writes the fixed 96-byte lead that opens an RPM-style package: magic, version, type and
 * architecture, the package name in a zero-padded field, OS and signature type, then reserved
 * zeros.
 */
package com.install4j.rpm;

import java.io.DataOutput;
import java.io.IOException;

class RpmLeadWriter {
    private static final byte[] MAGIC = new byte[] { (byte) 237, (byte) 171, (byte) 238, (byte) 219};
    private static final byte MAJOR = 3;
    private static final byte MINOR = 0;
    private static final short TYPE = 0;
    private static final short ARCH_NUM = 1;
    private static final short OS_NUM = 1;
    private static final short SIG_TYPE = 5;
    private static final int NAME_SIZE = 65;
    private static final int RESERVED_SIZE = 16;

    private String name;

    public RpmLeadWriter(String name) {
        // Names longer than 65 characters are cut to 65.
        this.name = name.substring(0, Math.min(NAME_SIZE, name.length()));
    }

    public void writeTo(DataOutput out) throws IOException {
        out.write(MAGIC);
        out.write(MAJOR);
        out.write(MINOR);
        out.writeShort(TYPE);
        out.writeShort(ARCH_NUM);
        // writeBytes keeps only the low byte of each char.
        out.writeBytes(name);
        // The name field is always 66 bytes, e.g. a 5-character name gets 61 zero bytes.
        for (int i = name.length(); i <= NAME_SIZE; i++) {
            out.write(0);
        }
        out.writeShort(OS_NUM);
        out.writeShort(SIG_TYPE);
        for (int i = 0; i < RESERVED_SIZE; i++) {
            out.write(0);
        }
    }

}
