/*
 * Variant of the primary descriptor with type 2, the volume id written as two-byte chars, and a
 * nonzero escape sequence field.
 */
package com.install4j.a.c.iso9660;

public class IsoJolietDescriptor extends IsoPrimaryDescriptor {
    public IsoJolietDescriptor(String volumeID, int blockCount, int totalDataSize, int pathTableLocation,
                               int pathTableOptionalLocation, IsoEntry rootDirectory) {
        super(2, volumeID, blockCount, totalDataSize, pathTableLocation, pathTableOptionalLocation, rootDirectory);
    }

    @Override
    protected boolean isJoliet() {
        return true;
    }

    @Override
    protected byte[] getEscapeSequence() {
        // 32-byte field; only the first three bytes are set.
        byte[] result = new byte[32];
        result[0] = 0x25;
        result[1] = 0x2F;
        result[2] = 0x45;
        return result;
    }
}
