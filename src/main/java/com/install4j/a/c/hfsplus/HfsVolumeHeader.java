/*
 * Writes a volume header from an HfsImageWriter's counts and times plus four fork records. writeTo
 * emits fixed fields, the creation time four times, the file, folder and block counts, the next
 * node id and the modification time, then five fork records in a fixed order: startup, extents,
 * catalog, allocation, and a last empty fork built inline.
 */
package com.install4j.a.c.hfsplus;

import com.install4j.image.hfs.HfsImageWriter;
import com.install4j.image.hfs.HfsUtil;

import java.io.DataOutput;
import java.io.IOException;

public class HfsVolumeHeader {
    private final HfsImageWriter volumeInfo;
    private final HfsForkData catalogFork;
    private final HfsForkData extentsFork;
    private final HfsForkData allocationFork;
    private final HfsForkData startupFork;

    /**
     * The arguments come as catalog, extents, allocation, startup, which differs from the order
     * writeTo emits them.
     */
    public HfsVolumeHeader(HfsImageWriter volumeInfo, HfsForkData catalogFork, HfsForkData extentsFork, HfsForkData allocationFork, HfsForkData startupFork) {
        this.volumeInfo = volumeInfo;
        this.catalogFork = catalogFork;
        this.extentsFork = extentsFork;
        this.allocationFork = allocationFork;
        this.startupFork = startupFork;
    }

    public int headerSize() {
        // 112 bytes before the forks plus five 80-byte fork records, 512 in all.
        return 112 + HfsForkData.totalSize() * 5;
    }

    public void writeTo(DataOutput dataOutput) throws IOException {
        dataOutput.writeShort(18475); // signature
        dataOutput.writeShort(4); // version
        dataOutput.writeInt(-2147483392); // attributes
        dataOutput.writeInt(825241136); // last mounted version
        dataOutput.writeInt(0);
        HfsUtil.writeHfsDate(dataOutput, volumeInfo.getCreationTime()); // createDate
        HfsUtil.writeHfsDate(dataOutput, volumeInfo.getCreationTime()); // modifyDate
        HfsUtil.writeHfsDate(dataOutput, volumeInfo.getCreationTime()); // backupDate
        HfsUtil.writeHfsDate(dataOutput, volumeInfo.getCreationTime()); // checkedDate
        dataOutput.writeInt(volumeInfo.getFileCount());
        dataOutput.writeInt(volumeInfo.getFolderCount());
        dataOutput.writeInt(4096);
        dataOutput.writeInt(volumeInfo.getBlockCount());
        dataOutput.writeInt(0); // freeBlocks
        dataOutput.writeInt(0); //nextAllocation
        dataOutput.writeInt(4096); // rsrcClumpSize
        dataOutput.writeInt(4096); // dataClumpSize
        dataOutput.writeInt(volumeInfo.getNextNodeId());
        dataOutput.writeInt(1);
        dataOutput.writeLong(1); // encodingsBitmap
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
        // Written as a raw long, not converted with HfsUtil.writeHfsDate like the dates above.
        dataOutput.writeLong(volumeInfo.getModificationTime());
        // This call order fixes each fork's position in the header; reordering the calls changes
        // the layout.
        startupFork.writeTo(dataOutput);
        extentsFork.writeTo(dataOutput);
        catalogFork.writeTo(dataOutput);
        allocationFork.writeTo(dataOutput);
        // Fifth fork: zero logical size, clump 4096 and a zero-length extent, so its block count
        // is 0.
        new HfsForkData(0, 4096, new HfsExtent(0, 0)).writeTo(dataOutput);
    }
}
