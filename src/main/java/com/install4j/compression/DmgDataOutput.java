/*
 * Big-endian DataOutputStream for the disk image's block map and trailer, adding a 32-bit write
 * for values held in a long.
 */
package com.install4j.compression;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class DmgDataOutput extends DataOutputStream {

    public DmgDataOutput(OutputStream out) {
        super(out);
    }

    // Writes the low 32 bits of the value.
    public void writeUnsignedInt(long l) throws IOException {
        writeInt((int) l);
    }

}
