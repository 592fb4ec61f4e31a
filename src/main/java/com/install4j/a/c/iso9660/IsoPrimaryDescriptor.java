/*
 * Writes a primary volume descriptor as exactly one 2048-byte sector: the common header, volume
 * id, block count, path table size and locations, the root's SELF directory record, zeroed
 * identifier fields, four identical current timestamps, and reserved zeros. Subclasses change only
 * the type, the string encoding through isJoliet, and the 32-byte escape field through
 * getEscapeSequence.
 */
package com.install4j.a.c.iso9660;

import java.io.IOException;
import java.util.Date;

public class IsoPrimaryDescriptor extends IsoVolumeDescriptor {

    private String volumeId;
    private int blockCount;
    private int pathTableLocation;
    private int pathTableOptionalLocation;
    /**
     * Path table size in bytes, as summed by IsoEntry.getTotalSize.
     */
    private int totalDataSize;
    private IsoEntry rootDirectory;

    /**
     * Uses descriptor type 1.
     */
    public IsoPrimaryDescriptor(String volumeID, int blockCount, int totalDataSize, int pathTableLocation,
                                int pathTableOptionalLocation, IsoEntry rootDirectory) {
        this(1, volumeID, blockCount, totalDataSize, pathTableLocation, pathTableOptionalLocation, rootDirectory);
    }

    protected IsoPrimaryDescriptor(int type, String volumeID, int blockCount, int totalDataSize,
                                   int pathTableLocation, int pathTableOptionalLocation, IsoEntry rootDirectory) {
        super(type);
        this.volumeId = volumeID;
        this.blockCount = blockCount;
        this.pathTableLocation = pathTableLocation;
        this.pathTableOptionalLocation = pathTableOptionalLocation;
        this.totalDataSize = totalDataSize;
        this.rootDirectory = rootDirectory;
    }

    protected boolean isJoliet() {
        return false;
    }

    protected byte[] getEscapeSequence() {
        return new byte[32];
    }

    /**
     * Field sizes sum to 2048 (7+1+32+32+8+8+32+12+8+16+34+512+111+68+2+512+653), so changing any
     * of them shifts every following sector.
     */
    @Override
    public void writeTo(IsoOutputStream output) throws IOException {
        super.writeTo(output);

        // Unused field
        output.writeByte(0);

        // System Identifier
        output.writePadding(32);

        // Volume Information
        output.writeFixedString(volumeId, 32, isJoliet());
        // Zero bytes between the volume identifier and the block count.
        output.writePadding(8);

        // Overall number of 2048 blocks
        output.writeIntBothEndian(blockCount);

        // Escape sequences
        output.write(getEscapeSequence());

        // Volume set size
        output.writeShortBothEndian(0);

        // Volume sequence number
        output.writeShortBothEndian(1);

        // Block length
        output.writeShortBothEndian(2048);

        // Path table size and locations
        output.writeIntBothEndian(totalDataSize);
        // Little-endian table location, then a zero optional location; the big-endian table
        // location and its zero optional follow. IsoWriter writes the little-endian tree at the
        // first and the big-endian one at the second.
        output.writeIntLittleEndian(pathTableLocation);
        output.writeIntLittleEndian(0);
        output.writeInt(pathTableOptionalLocation);
        output.writeInt(0);

        // Root Directory
        rootDirectory.writeRecord(output, IsoEntry.SELF);

        // Empty identifier fields
        output.writePadding(128);
        output.writePadding(128);
        output.writePadding(128);
        output.writePadding(128);

        // Pad out some other unused stuff
        output.writePadding(37);
        output.writePadding(37);
        output.writePadding(37);

        // One instant for all four dates, each 17 bytes from writeDateAscii.
        Date now = new Date();
        output.writeDateAscii(now);
        output.writeDateAscii(now);
        output.writeDateAscii(now);
        output.writeDateAscii(now);

        // File Structure
        output.writeByte(1);

        // Unused
        output.writeByte(0);

        // Application use
        output.writePadding(512);

        // Reserved
        output.writePadding(653);
    }
}
