/*
 * Base for volume descriptors: writeTo emits the 7-byte header, type byte, CD001 and version 1,
 * that subclasses extend.
 */
package com.install4j.a.c.iso9660;

import java.io.IOException;

public abstract class IsoVolumeDescriptor {

    private int type;

    protected IsoVolumeDescriptor(int type) {
        this.type = type;
    }

    public void writeTo(IsoOutputStream output) throws IOException {
        output.writeByte(type);
        output.writeBytes("CD001");
        output.writeByte(1);
    }
}
