/*
 * Builds an ISO 9660 image with Joliet names from archive entries. addEntry grows an IsoEntry tree
 * under root, splitting files longer than SPAN_SIZE into extra entries, and parents must arrive
 * before their contents. finish assigns every sector first, then writes the image front to back in
 * that same order: 16 zero sectors, three descriptors, an empty sector, directory extents, file
 * data, and the little- and big-endian path tables.
 */
package com.install4j.a.c.iso9660;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class IsoWriter extends ArchiveBuilder {

    private IsoOutputStream output;
    private IsoEntry root = new IsoEntry(true, null, null);
    public static final int SECTOR_SIZE = 2048;
    private String volumeName;

    /**
     * Maximum size of a single file on the image, larger files are split into span files.
     */
    private static final long SPAN_SIZE = 2136997887L;

    public IsoWriter(OutputStream archiveOutput, String volumeName, ChainedRange progressModel, ArchiveSink.CancelCheck cancelCheck, Logger2 logger) {
        super(progressModel, cancelCheck, logger);
        this.volumeName = volumeName;
        // Everything passes through this stream, whose close in finish closes archiveOutput as
        // well.
        this.output = new IsoOutputStream(new BufferedOutputStream(archiveOutput));
    }

    @Override
    public boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
        // Span entries, whose paths gain a .N suffix, are checked against this limit again in
        // their own call.
        if (entry.getBaseName().length() > 31 * 2) {
            throw new IllegalArgumentException("file name " + entry.getPath() + " too long. Maximum is 62 characters.");
        }

        entry.removeTrailingSlashes();

        if (super.addEntry(entry)) {
            FileEntry fileEntry = (FileEntry) entry;
            IsoEntry parent = findDirectory(entry);
            boolean directory = fileEntry.getFile().isDirectory();
            IsoEntry newEntry = new IsoEntry(directory, parent, fileEntry);
            parent.getChildren().add(newEntry);

            // Only entries starting at source offset zero, the getStoredSize that writeContent
            // skips to, are considered for splitting.
            if (!directory && fileEntry.getStoredSize() == 0) {
                long size = fileEntry.getFile().length();
                // Determine if it needs to be broken up
                int requiredSpans = (int) (size / SPAN_SIZE) - ((size % SPAN_SIZE) == 0 ? 1 : 0);
                if (requiredSpans > 0) {
                    verbose("Creating " + requiredSpans + " span file(s) for " + entry.getPath());
                    fileEntry.setFileSize(SPAN_SIZE);
                    long offset = SPAN_SIZE;
                    for (int i = 0; i < requiredSpans; i++) {
                        // Each piece goes through addEntry again, so it is length-checked and
                        // placed by its own path.
                        addEntry(new FileEntry(fileEntry.getPath() + "." + i, fileEntry.getMode(), fileEntry.getFile(), offset, (size - offset) % SPAN_SIZE));
                        offset += SPAN_SIZE;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks every path segment but the last, e.g. a/b/c.txt resolves
     * root.findChild(a).findChild(b); StringTokenizer drops empty segments, so repeated slashes
     * are ignored.
     */
    private IsoEntry findDirectory(ArchiveEntry2 entry) {
        IsoEntry result = root;
        StringTokenizer tokenizer = new StringTokenizer(entry.getPath(), "/", false);
        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                result = result.findChild(next);
            }
        }
        return result;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // system area, three volume descriptors and one empty sector precede the directories
        final int metadataBlocks = 20;
        verbose("Preparing DMG");
        // Directories get sectors from 20 on; file data continues from the returned sector.
        int location = root.assignLocations(metadataBlocks);
        location = root.assignDataLocations(location);

        int totalDataSize = root.getTotalSize();
        // Sectors per path table, e.g. 30 bytes give 1 sector and 2018 bytes of padding.
        int directorySize = (int) (FileUtils.roundUp(totalDataSize, SECTOR_SIZE) / SECTOR_SIZE);

        int pathTableLocation = location;
        location += directorySize;
        int pathTableOptionalLocation = location;
        location += directorySize;
        int totalBlocks = location;

        // 16 empty sectors, then the descriptors at 16, 17 and 18 and an empty sector at 19, which
        // is why metadataBlocks is 20.
        final int preSpace = 16 * SECTOR_SIZE;
        output.writePadding(preSpace);

        new IsoPrimaryDescriptor(volumeName, totalBlocks, totalDataSize, pathTableLocation, pathTableOptionalLocation, root).writeTo(output);

        new IsoJolietDescriptor(volumeName, totalBlocks, totalDataSize, pathTableLocation, pathTableOptionalLocation, root).writeTo(output);

        new IsoTerminator().writeTo(output);

        output.writePadding(SECTOR_SIZE);

        root.writeChildren(output);

        root.writeContent(output, this);

        root.writeTree(output, true, 1);

        output.writePadding(SECTOR_SIZE * directorySize - totalDataSize);

        root.writeTree(output, false, 1);

        output.writePadding(SECTOR_SIZE * directorySize - totalDataSize);

        output.close();
    }

    /**
     * Passed to the copy in IsoEntry.writeContent so copied bytes advance progress.
     */
    public FileUtils.ProgressListener getBlockWriter() {
        return this::advanceProgress;
    }
}
