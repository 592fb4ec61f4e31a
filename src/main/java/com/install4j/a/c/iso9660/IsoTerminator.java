/*
 * Writes a type-0xFF descriptor: the 7-byte common header plus padding, filling exactly one
 * 2048-byte sector.
 */
package com.install4j.a.c.iso9660;

import java.io.IOException;

public class IsoTerminator extends IsoVolumeDescriptor {
    public IsoTerminator() {
        super(0xFF);
    }

    @Override
    public void writeTo(IsoOutputStream output) throws IOException {
        super.writeTo(output);
        output.writePadding(IsoWriter.SECTOR_SIZE - 6 - 1);
    }
}
