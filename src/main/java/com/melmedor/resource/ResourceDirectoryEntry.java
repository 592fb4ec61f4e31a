/*
 * Implements the 8-byte PE resource directory entry: a name-or-id word and a child-offset word,
 * each using its top bit as a flag for a named entry or a subdirectory. These offsets are relative
 * to the section start, unlike the RVAs in data entries. read and write follow the offsets to the
 * name string and the child node, then restore the file pointer so the parent can handle the next
 * entry in sequence. Ordering and equality use only the named flag and nameOrId.
 */
package com.melmedor.resource;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class ResourceDirectoryEntry implements LayoutNode, Comparable {
    /**
     * Holds an id for unnamed entries, and the offset of the name string for named ones.
     */
    private int nameOrId;
    private int childOffset;

    private boolean isSubdirectory;
    private boolean isNamed;
    /**
     * Both words use bit 31 as their flag; the low 31 bits hold the id or offset.
     */
    private static final long NAME_FLAG = 0x80000000L;
    private static final long DIRECTORY_FLAG = 0x80000000L;

    private LayoutNode content;
    private byte[] name;

    private static final int ENTRY_SIZE = 8;
    private static final int ALIGNMENT = 8;

    public ResourceDirectoryEntry() {
    }

    public ResourceDirectoryEntry(int id, boolean isSubdirectory, LayoutNode content) {
        nameOrId = id;
        this.isSubdirectory = isSubdirectory;
        this.content = content;
    }

    public ResourceDirectoryEntry(String name, boolean isSubdirectory, LayoutNode content) {
        isNamed = true;
        // Names are stored as UTF-16LE code units, and writeName writes their count in front.
        this.name = name.getBytes(StandardCharsets.UTF_16LE);
        this.isSubdirectory = isSubdirectory;
        this.content = content;
    }

    @Override
    public void read(LittleEndianInputStream in, RandomAccessFile file, int fileBase, int rvaBase) throws IOException {
        long field = in.readUnsignedInt();
        isNamed = (field & NAME_FLAG) == NAME_FLAG;
        nameOrId = (int) (field & ~NAME_FLAG);

        field = in.readUnsignedInt();
        isSubdirectory = (field & DIRECTORY_FLAG) == DIRECTORY_FLAG;
        childOffset = (int) (field & ~DIRECTORY_FLAG);

        long line = file.getFilePointer();
        if (isNamed) {
            file.seek(fileBase + nameOrId);
            readName(in);
        }

        file.seek(fileBase + childOffset);
        if (isSubdirectory) {
          // A leaf child is always read as a RawBlock data entry.
          content = new ResourceDirectory();
        } else {
          content = new RawBlock();
        }
        content.read(in, file, fileBase, rvaBase);
        file.seek(line);
    }

    private void readName(LittleEndianInputStream in) throws IOException {
        // The length prefix counts 16-bit characters, so the byte count is twice that value.
        name = new byte[in.readUnsignedShort() * 2];
        in.readFully(name);
    }

    private void writeName(LittleEndianOutputStream2 out) throws IOException {
        out.writeShort(name.length / 2); // writes char count
        out.write(name);
    }

    @Override
    public void write(LittleEndianOutputStream2 out, RandomAccessFile file, int fileBase, int rvaBase) throws IOException {
        out.writeLong32(nameOrId | (isNamed ? NAME_FLAG : 0));
        out.writeLong32(childOffset | (isSubdirectory ? DIRECTORY_FLAG : 0));

        // Saves the table position so the parent's loop continues with the next entry once the
        // subtree is written.
        long line = file.getFilePointer();
        if (isNamed) {
            file.seek(fileBase + nameOrId);
            writeName(out);
        }

        file.seek(fileBase + childOffset);
        content.write(out, file, fileBase, rvaBase);
        file.seek(line);
    }

    @Override
    public int computeOffsets(int offset) {
        // The name string is placed first and padded to 8 bytes, then the child follows. For
        // example, a two-character name at 40 takes 2 + 4 bytes and ends at 46, so the child
        // starts at 48.
        if (isNamed) {
            nameOrId = offset;
            offset += 2 + name.length; // take size and data
            offset = (offset / ALIGNMENT + (offset % ALIGNMENT > 0 ? 1 : 0)) * ALIGNMENT;
        }
        // Resets childOffset for both new and loaded entries, so positions from the old file are
        // not reused.
        childOffset = offset;
        return content.computeOffsets(offset);
    }

    @Override
    public int getHeaderSize() {
        return ENTRY_SIZE;
    }

    @Override
    public int layout(int offset) {
        // Only data blocks take address space in layout; the entry itself adds nothing.
        return content.layout(offset);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResourceDirectoryEntry)) {
            return false;
        }

        ResourceDirectoryEntry other = (ResourceDirectoryEntry) obj;
        if (isNamed != other.isNamed) {
            return false;
        }

        if (nameOrId != other.nameOrId) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also compares nameOrId, together with the named flag.
        return nameOrId;
    }

    @Override
    public int compareTo(@NotNull Object obj) {
        ResourceDirectoryEntry other = (ResourceDirectoryEntry) obj;

        // Named entries sort before id entries, as the PE format requires, and then by ascending
        // nameOrId.
        if (isNamed && !other.isNamed) {
            return -1;
        }

        if (!isNamed && other.isNamed) {
            return 1;
        }

        return nameOrId - other.nameOrId;
    }
}
