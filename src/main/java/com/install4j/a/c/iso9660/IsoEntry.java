/*
 * Holds one node of the image's directory tree and lays it out and writes it in depth-first
 * passes. assignLocations places directory extents from a given sector and assignDataLocations
 * places file data from another, while writeChildren and writeContent emit the same extents in the
 * same child order, so each writer must walk exactly as its assigner did. writeTree numbers
 * directories in preorder and emits path table records, whose sizes getTotalSize sums. Children
 * sit in a TreeSet ordered by stem then extension, which fixes that order for every pass.
 */
package com.install4j.a.c.iso9660;

import com.melmedor.Markup;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.FileEntry;
import com.welneria.internal.io.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public class IsoEntry implements Comparable {

    /**
     * SELF and PARENT are also the identifier byte values writeRecord emits for those records.
     */
    public static final int SELF = 0, PARENT = 1, CHILD = 2;

    private static final int RECORD_BASE_LENGTH = 33 + 1; // 33 bytes of data + 1 byte of identifier or padding

    private int flags = 0;
    private String name;
    private int location;
    /**
     * Extent bytes: whole sectors for a directory, the byte length for a file.
     */
    private long size;
    private IsoEntry parent;
    private int index;
    /**
     * A child whose stem and extension both equal an existing child's is not added, since TreeSet
     * treats it as a duplicate.
     */
    private SortedSet<IsoEntry> children = new TreeSet<IsoEntry>();
    private FileEntry file;

    public IsoEntry(boolean directory, IsoEntry parent, FileEntry file) {
        if (file != null) {
            name = file.getBaseName();
        }
        if (directory) {
            flags |= FLAG_DIRECTORY;
        }
        // The root is its own parent, so its PARENT record and its path table parent index point
        // back at it.
        if (parent == null) {
            parent = this;
        }
        this.parent = parent;
        this.file = file;
    }

    /**
     * Writes a directory record. SELF and PARENT records carry a one-byte identifier,
     * CHILD records carry the name of this entry.
     *
     * @param output
     * @param kind   SELF, PARENT or CHILD
     * @throws java.io.IOException
     */
    public void writeRecord(IsoOutputStream output, int kind) throws IOException {
        // 34 for SELF and PARENT; for CHILD 34 plus two bytes per char, e.g. 42 for docs.
        output.writeByte(kind == CHILD ? getBaseLength() : RECORD_BASE_LENGTH);
        // write extended attribute record length
        output.writeByte(0);

        output.writeIntBothEndian(location);
        // The cast holds because assignDataLocations rejects files above Integer.MAX_VALUE.
        output.writeIntBothEndian((int) size);

        output.writeDateBinary(new Date());

        output.writeByte(flags);

        // File Unit Size
        output.writeByte(0);

        // Interleave gap size
        output.writeByte(0);

        output.writeShortBothEndian(1); // Volume sequence number

        if (kind == CHILD) {
            // The length counts bytes of the two-byte chars; the pad byte after the name evens out
            // the odd 33-byte fixed part.
            output.writeByte(name.length() * 2);
            output.writeChars(name);
            output.writePadding(1);
        } else {
            output.writeByte(1);  // String length
            output.writeByte(kind);
        }
    }

    /**
     * Writes one path table record for a directory and nothing for a file; true gives a
     * little-endian location and parent index, false big-endian.
     */
    public void writeEntry(IsoOutputStream output, boolean bothEndian) throws IOException {
        if (isDirectory()) {
            // The root's null name becomes identifier byte 0 plus a pad byte, a 10-byte record.
            int nameLength = name == null ? 1 : name.length() * 2;
            output.write(nameLength);

            // number of sectors in extended attribute record, not used
            output.write(0);

            if (bothEndian) {
                output.writeIntLittleEndian(location);
                output.writeShortLittleEndian(parent.getIndex());
            } else {
                output.writeInt(location);
                output.writeShort(parent.getIndex());
            }
            if (name == null) {
                output.write(0);
            } else {
                output.writeChars(name);
            }

            if (nameLength % 2 == 1) {
                output.writePadding(1);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Collection<IsoEntry> getChildren() {
        return children;
    }

    public ArchiveEntry2 getFile() {
        return file;
    }

    /**
     * Must match writeEntry byte for byte, e.g. 16 for docs, 10 for the root, 0 for files.
     */
    public int getRecordLength() {
        int nameLength = name == null ? 1 : name.length() * 2;
        return isDirectory() ? 8 + nameLength + (nameLength % 2 == 1 ? 1 : 0) : 0;
    }

    /**
     * Throws NullPointerException on the root, which has no name.
     */
    public int getBaseLength() {
        return RECORD_BASE_LENGTH + name.length() * 2;
    }

    /**
     * Path table size: every directory's record length summed over this subtree.
     */
    public int getTotalSize() {
        int requiredSize = getRecordLength();
        for (IsoEntry child : children) {
            requiredSize += child.getTotalSize();
        }
        return requiredSize;
    }

    /**
     * Only directory children match; a miss throws, so a directory must be added before anything
     * inside it.
     */
    public IsoEntry findChild(String name) {
        for (IsoEntry child : children) {
            if (child.matchesName(name)) {
                return child;
            }
        }

        throw new IllegalArgumentException("Directory " + name + " must be added before any contained file.");
    }

    public static final int FLAG_DIRECTORY = 2;

    private boolean isDirectory() {
        return (this.flags & FLAG_DIRECTORY) > 0;
    }

    private boolean matchesName(String name) {
        return isDirectory() && file.getBaseName().equals(name);
    }

    /**
     * Returns the first sector after this directory and, recursively, all its subdirectories.
     */
    public int assignLocations(int location) {
        final int sectorSize = IsoWriter.SECTOR_SIZE;
        this.location = location;
        size = RECORD_BASE_LENGTH * 2; // space required for the two initial children, SELF and PARENT

        for (IsoEntry child : children) {
            // Records may not straddle sectors: size 2000 plus a 60-byte record jumps to 2048
            // first, giving 2108 and then two sectors. writeChildren uses the same test and must
            // stay identical.
            if ((size + child.getBaseLength()) / sectorSize > size / sectorSize) {
                size = FileUtils.roundUp(size, sectorSize);
            }
            size += child.getBaseLength();
        }

        size = FileUtils.roundUp(size, sectorSize);

        int nextLocation = (int) (location + size / sectorSize);

        for (IsoEntry child : children) {
            if (child.isDirectory()) {
                nextLocation = child.assignLocations(nextLocation);
            }
        }

        return nextLocation;
    }

    /**
     * Gives each file its data sectors depth-first from startLocation and returns the next free
     * sector.
     */
    public int assignDataLocations(int startLocation) {
        if (isDirectory()) {
            for (IsoEntry child : children) {
                startLocation = child.assignDataLocations(startLocation);
            }
        } else {
            this.location = startLocation;
            if (file.getSize() > Integer.MAX_VALUE) {
                throw new RuntimeException("File " + file.getPath() + " too long.");
            }
            size = file.getSize();
            // Whole sectors, e.g. 5000 bytes take 3.
            startLocation += FileUtils.roundUp(size, IsoWriter.SECTOR_SIZE) / IsoWriter.SECTOR_SIZE;
        }
        return startLocation;
    }

    /**
     * Writes this directory's extent, padded to whole sectors, then each subdirectory's extent in
     * assignLocations order.
     */
    public void writeChildren(IsoOutputStream output) throws IOException {
        int start = output.size();

        // Create the SELF record
        writeRecord(output, SELF);

        // Create the PARENT record
        parent.writeRecord(output, PARENT);

        // Counted from this extent's start so the boundary test matches assignLocations.
        int sofar = output.size() - start;

        for (IsoEntry child : children) {
            if ((sofar + child.getBaseLength()) / IsoWriter.SECTOR_SIZE > sofar / IsoWriter.SECTOR_SIZE) {
                output.writePadding((int) (FileUtils.roundUp(sofar, IsoWriter.SECTOR_SIZE) - sofar));
            }
            child.writeRecord(output, CHILD);
            sofar = output.size() - start;
        }

        output.writePadding((int) (FileUtils.roundUp(sofar, IsoWriter.SECTOR_SIZE) - sofar));

        for (IsoEntry child : children) {
            if (child.isDirectory()) {
                child.writeChildren(output);
            }
        }
    }

    public void writeContent(IsoOutputStream output, IsoWriter writer) throws IOException, InterruptedException {
        if (isDirectory()) {
            for (IsoEntry child : children) {
                child.writeContent(output, writer);
            }
        } else {
            writer.verbose("Writing " + Markup.escape(file.getPath()));
            FileInputStream file = new FileInputStream(this.file.getFile());
            // getStoredSize is used as the byte offset in the source file where this entry's data
            // starts.
            seekTo(file, this.file.getStoredSize());
            FileUtils.copyStream(file, output, writer.getBlockWriter(), false, this.file.getSize());
            file.close();
            // Pads to a sector boundary so the next file starts where assignDataLocations put it.
            output.writePadding((int) (FileUtils.roundUp(size, IsoWriter.SECTOR_SIZE) - size));
        }
    }

    /**
     * skip may return less than asked, so it loops; a return of zero or less before pos ends the
     * loop and raises IOException.
     */
    private void seekTo(FileInputStream embedded, long pos) throws IOException {
        long total = 0;
        while (total < pos) {
            long skipped = embedded.skip(pos - total);
            if (skipped <= 0) {
                break;
            }
            total += skipped;
        }

        if (total < pos) {
            throw new IOException("could not seek pos " + pos);
        }
    }

    /**
     * Numbers directories in preorder, so a parent's index exists before its children write it,
     * and returns the next unused index.
     */
    public int writeTree(IsoOutputStream output, boolean pathTable, int startIndex) throws IOException {
        index = startIndex++;
        writeEntry(output, pathTable);
        for (IsoEntry child : children) {
            if (child.isDirectory()) {
                startIndex = child.writeTree(output, pathTable, startIndex);
            }
        }
        return startIndex;
    }

    /**
     * Compares the part before the last dot, then the part after: readme sorts before readme.txt,
     * a.txt before a.b.txt.
     */
    public int compareByPath(@NotNull IsoEntry other) {
        int i = getStem().compareTo(other.getStem());
        if (i == 0) {
            return getExtension().compareTo(other.getExtension());
        } else {
            return i;
        }
    }

    /**
     * A trailing dot yields an empty extension, so a. and a compare equal.
     */
    private String getExtension() {
        int index = name.lastIndexOf('.');
        if (index != -1) {
            return name.substring(index + 1);
        } else {
            return "";
        }
    }

    private String getStem() {
        int index = name.lastIndexOf('.');
        if (index != -1) {
            return name.substring(0, index);
        } else {
            return name;
        }
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareByPath((IsoEntry) o);
    }
}
