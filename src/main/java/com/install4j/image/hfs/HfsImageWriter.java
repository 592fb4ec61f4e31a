/*
 * Builds an HFS+ volume image from the entries collected by the superclass and streams it through
 * a DmgOutputStream, counting every written byte as progress. Nothing is written until finish.
 * finish first turns entry paths into a sorted catalog of folder, file and thread records and
 * assigns block positions in a single pass. It then writes the image in that same order: an
 * optional Apple Partition Map, a header block, the catalog, extents and attributes B-trees, file
 * contents, the allocation bitmap, and a final block holding the second volume header. The volume
 * header is handed this writer and uses the counts and times from its getters.
 */
package com.install4j.image.hfs;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveSink.CancelCheck;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.archive.SymlinkEntry;
import com.install4j.image.ImageStream;
import com.install4j.compression.CompressionType;
import com.install4j.compression.DmgOutputStream;
import com.install4j.a.c.a.btree.BTree;
import com.install4j.a.c.a.catalog.BytesFileNode;
import com.install4j.a.c.a.catalog.CatalogKey;
import com.install4j.a.c.a.catalog.CatalogNode;
import com.install4j.a.c.a.catalog.CatalogRecord;
import com.install4j.a.c.a.catalog.DiskFileNode;
import com.install4j.a.c.a.catalog.FileNode;
import com.install4j.a.c.a.catalog.FolderNode;
import com.install4j.a.c.a.catalog.IdentifiedKey;
import com.install4j.a.c.a.catalog.ThreadRecord;
import com.install4j.a.c.hfsplus.HfsExtent;
import com.install4j.a.c.hfsplus.HfsForkData;
import com.install4j.a.c.hfsplus.HfsSpecialFile;
import com.install4j.a.c.hfsplus.HfsStructure;
import com.install4j.a.c.hfsplus.HfsVolumeHeader;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class HfsImageWriter extends ArchiveBuilder {

    /**
     * Left empty so adding entries does not add to the total. finish sets the total from the
     * computed image size, and the output filter advances progress per byte.
     */
    @Override
    protected void addEntrySize(FileEntry fileEntry) {
    }

    public HfsImageWriter(OutputStream imageOut, String volumeName, long timestamp, boolean appleMapPartition, CompressionType compressionType, ChainedRange progressRange, CancelCheck cancelCheck, Logger2 logger, ImageStream imageStream) throws IOException {
        super(progressRange, cancelCheck, logger);
        this.appleMapPartition = appleMapPartition;
        // Both write paths report progress before forwarding, covering single bytes as well as
        // array writes.
        output = new DataOutputStream(new FilterOutputStream(new DmgOutputStream(imageOut, compressionType, imageStream)) {
            @Override
            public void write(int b) throws IOException {
                advanceProgress(1L);
                out.write(b);
            }

            @Override
            public void write(@NotNull byte[] b, int off, int len) throws IOException {
                advanceProgress(len);
                out.write(b, off, len);
            }
        });
        // creationTime is already set at this point, because field initializers run before the
        // constructor body.
        this.rootFolder = new FolderNode(null, HfsSpecialFile.ROOT_FOLDER.getFileId(), volumeName, creationTime, 0755);
        this.modificationTime = timestamp;
    }

    @Override
    public boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
        // Normalises the path before the superclass records the entry, so stored paths have no
        // leading or trailing slash.
        entry.removeTrailingSlashes();
        entry.removeLeadingSlash();
        return super.addEntry(entry);
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        super.finish();
        verbose("Generating catalog");
        // The root goes in first so that entries below it can be parented on it.
        addNode(rootFolder);

        for (ArchiveEntry2 entry : getEntries()) {
            addEntry2(entry);
        }

        // Block 0 is the header block written below (1024 zeros, the header, then padding to 4096
        // bytes), so allocation starts at block 1.
        blockCount = 1;
        // Each tree gets an extent starting at the current block, rounded up to whole blocks. A
        // 10000-byte catalog takes 3 blocks starting at block 1, which moves blockCount to 4.
        BTree catalogTree = new BTree(entries2.values(), BLOCK_SIZE, EXTENTS_BLOCK_SIZE, CATALOG_HEADER_SIZE, true, true);
        int catalogBlocks = (int) HfsUtil.roundUpToMultiple(catalogTree.getSize(), BLOCK_SIZE);
        HfsForkData catalogForkData = new HfsForkData(catalogTree.getSize(), BLOCK_SIZE, new HfsExtent(blockCount, catalogBlocks));
        blockCount += catalogBlocks;

        BTree extentsTree = new BTree(Collections.emptyList(), BLOCK_SIZE, CATALOG_NODE_SIZE, ATTRIBUTE_KEY_MAX, false, false);
        int extentsBlocks = (int) HfsUtil.roundUpToMultiple(extentsTree.getSize(), BLOCK_SIZE);
        HfsForkData extentsForkData = new HfsForkData(extentsTree.getSize(), BLOCK_SIZE, new HfsExtent(blockCount, extentsBlocks));
        blockCount += extentsBlocks;

        BTree attributesTree = new BTree(Collections.emptyList(), ALLOCATION_BLOCK_SIZE, TRAILER_BLOCK_SIZE, CATALOG_KEY_SIZE, true, false);
        int attributesBlocks = (int) HfsUtil.roundUpToMultiple(attributesTree.getSize(), BLOCK_SIZE);
        HfsForkData atributesForkData = new HfsForkData(attributesTree.getSize(), BLOCK_SIZE, new HfsExtent(blockCount, attributesBlocks));
        blockCount += attributesBlocks;

        // Walks the map in the same key order as the write loop below, so each file's extent
        // matches where its bytes land. Empty files get start 0 and no blocks, and other
        // HfsStructure records still reserve their blocks.
        for (CatalogRecord r : entries2.values()) {
            if (!(r instanceof HfsStructure)) {
                continue;
            }
            int blocks = (int) HfsUtil.roundUpToMultiple(((HfsStructure)r).getSize(), BLOCK_SIZE);
            if (r instanceof FileNode) {
                ((FileNode)r).setWriter(new HfsExtent(blocks > 0 ? blockCount : 0, blocks));
            }
            blockCount += blocks;
        }

        // The bitmap blocks follow the data. The one extra block after them holds the second
        // volume header.
        int maskBlocks = countPaddingBlocks();
        HfsForkData maskForkData = new HfsForkData(maskBlocks * (long)BLOCK_SIZE, BLOCK_SIZE, new HfsExtent(blockCount, maskBlocks));
        blockCount += maskBlocks;
        blockCount++;

        long size = blockCount * (long) BLOCK_SIZE;
        // With a partition map, the reported total includes the map's reserved area, and the map
        // bytes are written before the volume.
        if (appleMapPartition) {
            ApplePartitionMapWriter mapWriter = new ApplePartitionMapWriter(size, this);
            setTotalSize(mapWriter.getPaddedSize());
            mapWriter.writeTo(output);
        } else {
            setTotalSize(size);
        }
        // Header block: 1024 zeros, the header, then zeros up to 4096 bytes.
        TarExtractor.writeZeros((DataOutput) output, 1024L);
        HfsVolumeHeader volumeHeader = new HfsVolumeHeader(this, catalogForkData, extentsForkData, atributesForkData, maskForkData);
        volumeHeader.writeTo(output);
        TarExtractor.writeZeros((DataOutput) output, (long) (3072 - volumeHeader.headerSize()));

        verbose("Writing catalog");
        // The trees are written in the order their extents were assigned, each padded to a block
        // boundary.
        writeStructure(catalogTree);
        writeStructure(extentsTree);
        writeStructure(attributesTree);

        for (CatalogRecord r : entries2.values()) {
            if (!(r instanceof HfsStructure)) {
                continue;
            }
            HfsStructure hfsStructure = (HfsStructure) r;
            verbose("Writing " + (hfsStructure instanceof BytesFileNode ? "symlink " : "") + Markup.escape(hfsStructure.getName()));
            writeStructure(hfsStructure);
        }
        // Marks all blockCount blocks as used, spread over maskBlocks blocks of bitmap.
        HfsUtil.writeAllocationBitmap(output, blockCount, maskBlocks * BLOCK_SIZE);
        // 3072 zeros, the header, then zeros to fill the remaining 1024 bytes. This places the
        // second header 1024 bytes before the end of the image.
        TarExtractor.writeZeros((DataOutput) output, 3072L);
        volumeHeader.writeTo(output);
        TarExtractor.writeZeros((DataOutput) output, (long) (1024 - volumeHeader.headerSize()));
        output.close();
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    /**
     * Each pass takes 4095 from the running count. With blockCount 100, the count starts at 101,
     * goes negative after one pass, and the result is 1 block.
     */
    private int countPaddingBlocks() {
        int mapSize = blockCount+1;
        int maskBlocks = 0;
        while (mapSize > 0) {
            ++mapSize;
            mapSize -= BLOCK_SIZE;
            ++maskBlocks;
        }
        return maskBlocks;
    }

    /**
     * Pads with zeros up to the next 4096-byte boundary so the next structure starts on its
     * assigned block.
     */
    private void writeStructure(HfsStructure structure) throws IOException {
        structure.writeTo(output);
        long sizeUsed = structure.getSize();
        long sizeAllocated = FileUtils.roundUp(sizeUsed, BLOCK_SIZE);
        TarExtractor.writeZeros((DataOutput) output, (long) (int) (sizeAllocated - sizeUsed));
    }

    /**
     * Walks path components from the root. An inner name reuses an existing folder or creates one
     * that copies its parent's timestamp and attributes, so "a/b/c" creates "a" and "b" if they
     * are missing. The last name becomes a folder, a disk file or a symlink node. An inner name
     * that matches a non-folder throws, and leaf entries of other types are skipped.
     */
    private void addEntry2(ArchiveEntry2 ent) {
        final StringTokenizer attr = new StringTokenizer(ent.getPath(), "/");
        FolderNode dir = rootFolder;
        while (attr.hasMoreTokens()) {
            final String token = attr.nextToken();
            if (attr.hasMoreTokens()) {
                // The lookup key is the parent folder's id together with the name.
                CatalogRecord dirEntry = entries2.get(new IdentifiedKey(dir.getEntryId(), token));
                if (dirEntry == null) {
                    ++folderCount;
                    dir = new FolderNode(dir, allocateNodeId(), token, dir.getTimestamp(), dir.getAttributes());
                    addNode(dir);
                } else if (dirEntry instanceof FolderNode) {
                    dir = (FolderNode) dirEntry;
                } else {
                    throw new IllegalArgumentException("the file " + ent.getPath() + " cannot be added because one of its parents collides with a non-folder entry");
                }
            } else {
                if (ent instanceof FileEntry) {
                    FileEntry fileEntry = (FileEntry) ent;
                    File file = fileEntry.getFile();
                    if (file.isDirectory()) {
                        ++folderCount;
                        addNode(new FolderNode(dir, allocateNodeId(), token, getTimestamp(file), fileEntry.getMode()));
                    } else {
                        ++fileCount;
                        addNode(new DiskFileNode(dir, allocateNodeId(), token, getTimestamp(file), fileEntry.getMode(), file));
                    }
                } else if (ent instanceof SymlinkEntry) {
                    ++fileCount;
                    // A symlink stores its target as file content and takes the writer's creation
                    // time.
                    addNode(new BytesFileNode(dir, allocateNodeId(), token, creationTime, ((SymlinkEntry) ent).getLinkTarget()));
                }
            }
        }
    }

    /**
     * Each node is stored together with its thread record, both keyed by themselves, so the sorted
     * map holds the full catalog in key order.
     */
    private void addNode(CatalogNode n) {
        entries2.put(n, n);
        ThreadRecord threadNode = new ThreadRecord(n);
        entries2.put(threadNode, threadNode);
    }

    /**
     * Ids rise by one, starting from the first custom id.
     */
    private int allocateNodeId() {
        return nextNodeId++;
    }

    public int getNextNodeId() {
        return nextNodeId;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public int getBlockCount() {
        return blockCount;
    }

    private final DataOutputStream output;
    private final FolderNode rootFolder;
    private final boolean appleMapPartition;
    /**
     * Sorted by catalog key. This order drives both the catalog tree and the layout of file data.
     */
    private TreeMap<CatalogKey, CatalogRecord> entries2 = new TreeMap<>();

    private int nextNodeId = HfsSpecialFile.FIRST_CUSTOM_ID.getFileId();
    private int fileCount;
    private int folderCount;
    /**
     * Running block counter during finish. After finish it holds the total block count of the
     * volume.
     */
    private int blockCount;
    private long creationTime = System.currentTimeMillis();
    private long modificationTime;

    /**
     * Block size used for every extent, every padding step and the bitmap.
     */
    public static final int BLOCK_SIZE = 4096;
    private static final int CATALOG_BLOCK_SIZE = 4096;
    private static final int CATALOG_HEADER_SIZE = 516;
    private static final int EXTENTS_BLOCK_SIZE = Math.max(4096, BLOCK_SIZE);
    private static final int ATTRIBUTES_BLOCK_SIZE = 4096;
    private static final int ATTRIBUTE_KEY_MAX = 10;
    private static final int CATALOG_NODE_SIZE = Math.max(4096, BLOCK_SIZE);
    private static final int ALLOCATION_BLOCK_SIZE = 8192;
    private static final int CATALOG_KEY_SIZE = 266;
    private static final int TRAILER_BLOCK_SIZE = Math.max(8192, BLOCK_SIZE);
}
