/*
 * Edits the resource section of a Windows PE executable in place. Construction reads the headers,
 * finds the .rsrc and .reloc section headers, parses the existing resource tree into
 * ResourceDirectory nodes and copies the relocation bytes into memory. The add methods graft new
 * manifest, raw, bitmap, version and icon nodes onto that tree. save truncates the file at the
 * start of the resource data, writes the rebuilt tree there, appends the saved relocation bytes
 * after it and patches the affected header fields. Past that point only the rebuilt resources and
 * those relocation bytes are written.
 */
package com.melmedor.resource;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;
import com.welneria.internal.io.RandomAccessInputStream;
import com.welneria.internal.io.RandomAccessOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ExeWriter {
    /**
     * Offset 0x3C in the DOS header, where the PE format stores the file offset of the PE
     * signature.
     */
    private static final int PE_HEADER_POINTER_OFFSET = 60;
    /**
     * Length of the COFF file header that follows the 4-byte signature; the optional header starts
     * right after it.
     */
    private static final int COFF_HEADER_SIZE = 20;
    private static final int NUM_SECTIONS_OFFSET = 2;

    /**
     * Standard PE resource type ids, used as the first level of the resource tree.
     */
    private static final int RT_ICON = 3;
    private static final int RT_BITMAP = 2;

    private static final int SUBSYSTEM_CONSOLE = 3;
    private static final int RT_RCDATA = 10;

    private static final int RT_GROUP_ICON = 14;
    private static final int RT_VERSION = 16;
    private static final int RT_MANIFEST = 24;
    private static final int GROUP_ICON_ENTRY_SIZE = 14;
    /**
     * Icon group resources get ids from 1001 upward, one per added icon file.
     */
    private static final int FIRST_GROUP_ID = 1001;

    private int nextGroupId = FIRST_GROUP_ID;
    /**
     * Next RT_ICON id. IconGroupEntry reads it before addIcons advances it, so the group records
     * and the icon ids line up.
     */
    private int nextIconId = 1;

    private RandomAccessFile file;
    private LittleEndianInputStream reader;
    private LittleEndianOutputStream2 writer;
    private ResourceDirectory resourceTree;
    /**
     * Defaults to console; writeSubsystem stores this value on every save.
     */
    private boolean consoleSubsystem = true;

    /**
     * File offset of the Size field of the resource data directory; its virtual address field is
     * skipped.
     */
    private int resourceDataDirOffset;
    /**
     * File offset of the VirtualAddress field of the base relocation data directory.
     */
    private int relocDataDirOffset;

    private SectionHeader resourceSection;
    private SectionHeader relocSection;
    /**
     * Relocation section bytes are kept in memory because save truncates the file before writing
     * them back.
     */
    private byte[] relocData;

    /**
     * Absolute file offsets of optional header fields that save patches.
     */
    private int sizeOfDataOffset;
    private int sizeOfImageOffset;
    private int subsystemOffset;

    private int fileAlignment;
    private int sectionAlignment;

    /**
     * The file must be open for reading and writing. The reader and writer share its file pointer,
     * so every helper seeks before it reads or writes.
     */
    public ExeWriter(RandomAccessFile file) throws IOException {
        this.file = file;
        this.reader = new LittleEndianInputStream(new RandomAccessInputStream(file));
        this.writer = new LittleEndianOutputStream2(new RandomAccessOutputStream(file));

        load();
    }

    public void setConsoleSubsystem(boolean consoleSubsystem) {
        this.consoleSubsystem = consoleSubsystem;
    }

    /**
     * Section headers are read first because the tree and the relocation bytes are found through
     * the raw pointers they hold.
     */
    private void load() throws IOException {
        // read file
        readSectionHeaders(parseHeaders());

        // parse resource tree
        file.seek(resourceSection.rawPointer);
        resourceTree = new ResourceDirectory();
        // Passes both the section's file offset and its virtual address so data-entry RVAs inside
        // the tree can be mapped to file positions.
        resourceTree.read(reader, file, resourceSection.rawPointer, resourceSection.virtualAddress);

        // read reloc data
        file.seek(relocSection.rawPointer);
        relocData = new byte[relocSection.rawSize];
        file.readFully(relocData);
    }

    private void readSectionHeaders(int sectionHeaderOffset) throws IOException {
        // Walks the 40-byte section headers until both .rsrc and .reloc are found. The 8-byte name
        // is matched by prefix because shorter names are padded.
        while (resourceSection == null || relocSection == null) {
            byte[] nameBuf = new byte[8];
            readBytes(sectionHeaderOffset, nameBuf);
            String name = new String(nameBuf, StandardCharsets.UTF_8);

            if (name.startsWith(".rsrc")) {
                resourceSection = new SectionHeader(sectionHeaderOffset);
            } else if (name.startsWith(".reloc")) {
                relocSection = new SectionHeader(sectionHeaderOffset);
            }

            sectionHeaderOffset += 40;  // size of section header
        }
    }

    /**
     * Offsets follow the PE optional header: +8 SizeOfInitializedData, +0x20 SectionAlignment,
     * +0x24 FileAlignment, +0x38 SizeOfImage, +0x44 Subsystem. Data directories start 16 bytes
     * later in PE32+ than in PE32, hence the is64 choice. Each directory is 8 bytes, with resource
     * the third and relocation the sixth.
     */
    private int parseHeaders() throws IOException {
        int peHeaderOffset = readInt(PE_HEADER_POINTER_OFFSET) + 4;     // skip signature
        int optionalHeaderOffset = peHeaderOffset + COFF_HEADER_SIZE;   // skip COFF header

        int magic = readShort(optionalHeaderOffset);
        boolean is64 = magic == 0x20b;  // PE32+, else treated as PE32
        sizeOfDataOffset = optionalHeaderOffset + 8;
        sectionAlignment = readInt(optionalHeaderOffset + 0x20);
        fileAlignment = readInt(optionalHeaderOffset + 0x24);
        sizeOfImageOffset = optionalHeaderOffset + 0x38;
        subsystemOffset = optionalHeaderOffset + 0x44;

        resourceDataDirOffset = optionalHeaderOffset + (is64 ? 0x80 : 0x70) + 4; // (skip virtual address)
        relocDataDirOffset = optionalHeaderOffset + (is64 ? 0x98 : 0x88);

        // Section headers start right after the optional header, whose size is read from offset 16
        // of the COFF header.
        return optionalHeaderOffset + readShort(peHeaderOffset + 16);   // offset + size of optional header
    }

    /**
     * Order matters. The file is truncated at the resource data first, so relocData must already
     * be loaded. computeOffsets(0) then returns the size of all tables, names and data-entry
     * headers, which is where data begins. layout assigns RVAs to the data blocks from there, and
     * write needs both results.
     */
    public void save() throws IOException {
        // truncate file / delete the already existing resource section
        file.setLength(resourceSection.rawPointer);
        file.seek(resourceSection.rawPointer);

        // compute offsets
        int dataOffset = resourceTree.computeOffsets(0);

        // layout resource tree into section
        int layoutEnd = resourceTree.layout(resourceSection.virtualAddress + dataOffset);

        // write header and data
        resourceTree.write(writer, file, resourceSection.rawPointer, resourceSection.virtualAddress);

        // compute & save new resource section
        int resourceRawSize = (int) FileUtils.roundUp(layoutEnd - resourceSection.virtualAddress + dataOffset, fileAlignment);

        // save reloc section
        relocSection.rawPointer = resourceRawSize + resourceSection.rawPointer;
        // The new resource size is derived from layout's end and passed to FileUtils.roundUp with
        // the file alignment. The relocations then go directly after it in the file and at the
        // next section-aligned address in memory.
        relocSection.virtualAddress = (int) FileUtils.roundUp((resourceSection.virtualAddress + resourceRawSize), sectionAlignment);

        // reloc data
        file.setLength(relocSection.rawPointer);
        // The setLength just above cuts everything past the new relocation start before the saved
        // bytes are appended.
        file.seek(relocSection.rawPointer);
        file.write(relocData);

        updateHeaders(resourceRawSize);
        writeSubsystem();
    }

    private void readBytes(int offset, byte[] buf) throws IOException {
        file.seek(offset);
        reader.read(buf);
    }

    private void writeInt(int offset, int val) throws IOException {
        file.seek(offset);
        writer.writeInt(val);
    }

    private int readInt(int offset) throws IOException {
        file.seek(offset);
        return reader.readInt();
    }

    private short readShort(int offset) throws IOException {
        file.seek(offset);
        return reader.readShort();
    }

    /**
     * Sets the resource data directory size and the .rsrc virtual and raw sizes to the new size.
     * It moves the relocation directory and section header to the new location, recomputes
     * SizeOfImage from the end of the relocation section, and shifts SizeOfInitializedData by the
     * change in resource size.
     */
    private void updateHeaders(int resourceRawSize) throws IOException {
        writeInt(resourceDataDirOffset, resourceRawSize);
        writeInt(resourceSection.virtualSizeOffset, resourceRawSize);
        writeInt(resourceSection.rawSizeOffset, resourceRawSize);

        writeInt(relocDataDirOffset, relocSection.virtualAddress);
        writeInt(relocSection.virtualAddressOffset, relocSection.virtualAddress);
        writeInt(relocSection.rawPointerOffset, relocSection.rawPointer);

        int imageSize = (int) FileUtils.roundUp(relocSection.virtualAddress + relocSection.virtualSize, sectionAlignment);
        writeInt(sizeOfImageOffset, imageSize);

        // Example: an old .rsrc raw size of 0x1000, a new size of 0x3000 and a stored value of
        // 0x5000 give 0x7000.
        int sizeOfData = resourceRawSize - resourceSection.rawSize + readInt(sizeOfDataOffset);
        writeInt(sizeOfDataOffset, sizeOfData);
    }

    /**
     * Writes one byte into the low half of the two-byte little-endian Subsystem field: 3 selects
     * the console subsystem and 2 the Windows GUI subsystem.
     */
    private void writeSubsystem() throws IOException {
        file.seek(subsystemOffset);
        if (consoleSubsystem) {
            file.write(SUBSYSTEM_CONSOLE);
        } else {
            file.write(2);
        }
    }

    public void addManifest(byte[] manifest) throws IOException {
        // The manifest is stored under name id 1 of RT_MANIFEST.
        ResourceDirectory leafDir = addLeaf(RT_MANIFEST, 1);

        // 0 -> content node
        RawBlock raw = new RawBlock(manifest);
        // Id 0 at the third tree level is the language id, here neutral.
        leafDir.addEntry(new ResourceDirectoryEntry(0, false, raw));
    }

    public void addRawResource(File file, int language) throws IOException {
        // The language argument becomes the name-level id under RT_RCDATA, while the data leaf
        // below it still uses id 0.
        ResourceDirectory leafDir = addLeaf(RT_RCDATA, language);
        byte[] bytes = readFileBytes(file, 0);
        RawBlock raw = new RawBlock(bytes);
        leafDir.addEntry(new ResourceDirectoryEntry(0, false, raw));
    }

    /**
     * Type directories created by addLeaf, so repeated additions of one type share a single
     * first-level node.
     */
    private Map<Integer, ResourceDirectory> typeNodes = new HashMap<>();

    /**
     * Creates a leaf in the resource tree and returns the content node.
     */
    private ResourceDirectory addLeaf(int typeId, int nameId) {
        // Each call makes a new name directory. ResourceDirectory.addEntry ignores an entry whose
        // id is already present, so a repeated type and nameId returns a directory that is not
        // linked into the tree.
        ResourceDirectory typeNode = typeNodes.computeIfAbsent(typeId, integer -> {
            ResourceDirectory newTypeNode = new ResourceDirectory();
            ResourceDirectoryEntry newTypeEntry = new ResourceDirectoryEntry(typeId, true, newTypeNode);
            resourceTree.addEntry(newTypeEntry);
            return newTypeNode;
        });

        ResourceDirectory nameNode = new ResourceDirectory();
        typeNode.addEntry(new ResourceDirectoryEntry(nameId, true, nameNode));
        return nameNode;
    }

    public void addBitmap(File file, int language) throws IOException {
        ResourceDirectory leafDir = addLeaf(RT_BITMAP, language);

        // A BMP file starts with a 14-byte file header, which bitmap resources leave out.
        byte[] bytes = readFileBytes(file, 14); // skip bmp header
        RawBlock raw = new RawBlock(bytes);
        leafDir.addEntry(new ResourceDirectoryEntry(0, false, raw));
    }

    public void addVersionInfo(VersionInfo info) throws IOException {
        ResourceDirectory leafDir = addLeaf(RT_VERSION, 1);
        VersionResource versionResource = new VersionResource(info);
        leafDir.addEntry(new ResourceDirectoryEntry(0, false, versionResource));
    }

    /**
     * Returns the whole remaining file content after skipping the first skip bytes.
     */
    private static byte[] readFileBytes(File file, int skip) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        stream.skip(skip);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FileUtils.copyStream(stream, buffer);
        stream.close();

        return buffer.toByteArray();
    }

    /**
     * The group must be added before the icons: it captures nextIconId as its first id, and
     * addIcons then assigns ids from that same value. Example: with nextIconId 1 and a three-image
     * file, the group lists ids 1 to 3, the icons get ids 1 to 3, and nextIconId ends at 4.
     */
    public void addIconFile(File file) throws IOException {
        IconFile iconFile = new IconFile(file);
        addIconGroup(iconFile);
        addIcons(iconFile);
    }

    private void addIcons(IconFile iconFile) {
        // add a subdir for the icons
        ResourceDirectory iconTypeNode = new ResourceDirectory();
        ResourceDirectoryEntry iconTypeEntry = new ResourceDirectoryEntry(RT_ICON, true, iconTypeNode);
        resourceTree.addEntry(iconTypeEntry);

        for (int iconIndex = 0; iconIndex < iconFile.getIcons().length; iconIndex++) {
            IconEntry icon = iconFile.getIcons()[iconIndex];

            // one level deeper: directory with the icon id as name
            ResourceDirectory iconDir = new ResourceDirectory();
            // Ids keep counting across icon files, so images from different files never share an
            // id.
            iconTypeNode.addEntry(new ResourceDirectoryEntry(nextIconId++, true, iconDir));

            // at the end: one entry with the icon data
            RawBlock raw = new RawBlock(icon.getData());
            iconDir.addEntry(new ResourceDirectoryEntry(0, false, raw));
        }
    }

    private void addIconGroup(IconFile iconFile) {
        // add a leaf for the icon group
        ResourceDirectory groupDir = addLeaf(RT_GROUP_ICON, nextGroupId++);

        // add group header as content node
        IconGroupEntry group = new IconGroupEntry(iconFile, nextIconId);
        groupDir.addEntry(new ResourceDirectoryEntry(0, false, group));
    }

    /**
     * Keeps the absolute offsets of a section header's size and address fields for patching,
     * together with the values read at load.
     */
    private class SectionHeader {
        int virtualSizeOffset;
        int virtualAddressOffset;
        int rawSizeOffset;
        int rawPointerOffset;
        int rawPointer;
        int rawSize;
        int virtualAddress;
        int virtualSize;

        public SectionHeader(int sectionOffset) throws IOException {
            // Section header layout: an 8-byte name, then VirtualSize, VirtualAddress,
            // SizeOfRawData and PointerToRawData as 4-byte fields.
            virtualSizeOffset = sectionOffset + 8;
            virtualAddressOffset = sectionOffset + 12;
            rawSizeOffset = sectionOffset + 16;
            rawPointerOffset = sectionOffset + 20;

            virtualAddress = readInt(virtualAddressOffset);
            virtualSize = readInt(virtualSizeOffset);
            rawPointer = readInt(rawPointerOffset);
            rawSize = readInt(rawSizeOffset);
        }
    }
}
