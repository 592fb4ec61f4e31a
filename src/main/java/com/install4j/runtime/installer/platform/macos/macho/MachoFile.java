package com.install4j.runtime.installer.platform.macos.macho;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A thin Mach-O file held in memory: its header, its load commands and its data. Changes to the
 * header and the load commands are written to the data with writeHeaderAndCommands.
 */
public class MachoFile {

    public static final int MH_MAGIC = 0xfeedface;
    public static final int MH_MAGIC_64 = 0xfeedfacf;
    public static final int MH_EXECUTE = 2;

    private static final int HEADER_SIZE_32 = 28;
    private static final int HEADER_SIZE_64 = 32;
    private static final String LINKEDIT_SEGMENT = "__LINKEDIT";
    private static final String INFO_PLIST_SECTION = "__info_plist";

    private ByteBuffer data;
    private int length;
    private final ByteOrder order;
    private final boolean is64;
    private final int cpuType;
    private final int cpuSubtype;
    private final int fileType;
    private final int flags;
    private final int reserved;
    private final List<LoadCommand> loadCommands = new ArrayList<>();
    private int writtenCommandsSize;

    /**
     * Reads a Mach-O file from the buffer, from its start to its limit.
     *
     * @throws NoMachoException if the data is no thin Mach-O file
     */
    public MachoFile(ByteBuffer buffer) throws NoMachoException {
        data = buffer.duplicate();
        data.position(0);
        length = data.limit();
        if (length < HEADER_SIZE_32) {
            throw new NoMachoException("file too short for a Mach-O header");
        }
        int magic = data.order(ByteOrder.LITTLE_ENDIAN).getInt(0);
        if (magic == MH_MAGIC || magic == MH_MAGIC_64) {
            order = ByteOrder.LITTLE_ENDIAN;
        } else if (Integer.reverseBytes(magic) == MH_MAGIC || Integer.reverseBytes(magic) == MH_MAGIC_64) {
            order = ByteOrder.BIG_ENDIAN;
            magic = Integer.reverseBytes(magic);
        } else {
            throw new NoMachoException("no Mach-O magic number");
        }
        data.order(order);
        is64 = magic == MH_MAGIC_64;
        cpuType = data.getInt(4);
        cpuSubtype = data.getInt(8);
        fileType = data.getInt(12);
        int commandCount = data.getInt(16);
        int commandsSize = data.getInt(20);
        flags = data.getInt(24);
        reserved = is64 ? data.getInt(28) : 0;
        if (getHeaderSize() + (long) commandsSize > length) {
            throw new NoMachoException("load commands exceed the file");
        }
        int position = getHeaderSize();
        for (int i = 0; i < commandCount; i++) {
            int command = data.getInt(position);
            int size = data.getInt(position + 4);
            if (size < 8 || position + size > getHeaderSize() + commandsSize) {
                throw new NoMachoException("invalid load command " + i);
            }
            ByteBuffer content = data.duplicate().order(order);
            content.position(position + 8);
            LoadCommandData commandData;
            if (command == LoadCommand.LC_CODE_SIGNATURE && size >= 16) {
                commandData = LinkDataCommand.read(content);
            } else {
                byte[] bytes = new byte[size - 8];
                content.get(bytes);
                commandData = new RawCommandData(bytes, order);
            }
            loadCommands.add(new LoadCommand(command, size, commandData));
            position += size;
        }
        writtenCommandsSize = commandsSize;
    }

    public int getCpuType() {
        return cpuType;
    }

    public int getCpuSubtype() {
        return cpuSubtype;
    }

    public boolean is64Bit() {
        return is64;
    }

    public boolean isExecutable() {
        return fileType == MH_EXECUTE;
    }

    public List<LoadCommand> getLoadCommands() {
        return loadCommands;
    }

    /**
     * The data of the file from position 0 to its length, in the byte order of the file. The
     * returned buffer is independent of later calls, but shares the content.
     */
    public ByteBuffer getData() {
        ByteBuffer result = data.duplicate().order(order);
        result.limit(length);
        result.position(0);
        return result;
    }

    /**
     * Changes the length of the file. New bytes are zero.
     */
    public void setLength(int newLength) {
        if (newLength > data.capacity()) {
            ByteBuffer grown = ByteBuffer.allocate(newLength).order(order);
            ByteBuffer old = getData();
            old.limit(Math.min(length, newLength));
            grown.put(old);
            data = grown;
        } else {
            data.limit(data.capacity());
            for (int i = length; i < newLength; i++) {
                data.put(i, (byte) 0);
            }
        }
        data.limit(newLength);
        length = newLength;
    }

    /**
     * Sets the position for write.
     */
    public void position(int position) {
        data.position(position);
    }

    /**
     * Writes the bytes at the current position, which moves behind them.
     */
    public void write(byte[] bytes) {
        data.put(bytes);
    }

    /**
     * Adds the load command, or replaces the load command of the same type.
     *
     * @throws IOException if there is not enough room for the load commands before the first section
     */
    public void appendOrReplaceLoadCommand(LoadCommand loadCommand) throws IOException {
        int index = findLoadCommand(loadCommand.getCommand());
        int newSize = getCommandsSize() + loadCommand.getSize() - (index >= 0 ? loadCommands.get(index).getSize() : 0);
        if (getHeaderSize() + newSize > getFirstSectionOffset()) {
            throw new IOException("not enough room for another load command");
        }
        if (index >= 0) {
            loadCommands.set(index, loadCommand);
        } else {
            loadCommands.add(loadCommand);
        }
    }

    /**
     * Removes the code signature: its load command and the signature data at the end of the file.
     * The link edit segment shrinks accordingly.
     *
     * @return whether there was a code signature
     */
    public boolean removeSignature() {
        int index = findLoadCommand(LoadCommand.LC_CODE_SIGNATURE);
        if (index < 0) {
            return false;
        }
        LoadCommandData commandData = loadCommands.get(index).getData();
        loadCommands.remove(index);
        if (commandData instanceof LinkDataCommand) {
            int signatureOffset = ((LinkDataCommand) commandData).getDataOffset();
            if (signatureOffset > 0 && signatureOffset <= length) {
                growLinkSegment(signatureOffset - length);
                setLength(signatureOffset);
            }
        }
        writeHeaderAndCommands();
        return true;
    }

    /**
     * Changes the file size of the link edit segment by the difference and adjusts its memory size
     * to cover it.
     */
    public void growLinkSegment(int difference) {
        RawCommandData segment = findSegment(LINKEDIT_SEGMENT);
        if (segment == null) {
            return;
        }
        ByteBuffer buffer = segment.getBuffer();
        long pageSize = cpuType == MachoCpuType.ARM64.getIntValue() ? 0x4000 : 0x1000;
        if (is64) {
            long fileSize = buffer.getLong(40) + difference;
            buffer.putLong(40, fileSize);
            buffer.putLong(24, roundUp(fileSize, pageSize));
        } else {
            long fileSize = Integer.toUnsignedLong(buffer.getInt(28)) + difference;
            buffer.putInt(28, (int) fileSize);
            buffer.putInt(20, (int) roundUp(fileSize, pageSize));
        }
    }

    /**
     * Raises the SDK version in the version load commands to at least the given version, encoded as
     * 0xXXXXYYZZ for XXXX.YY.ZZ.
     */
    public void setMinimumSdkVersion(int sdkVersion) {
        for (LoadCommand loadCommand : loadCommands) {
            int sdkOffset;
            if (loadCommand.getCommand() == LoadCommand.LC_VERSION_MIN_MACOSX) {
                sdkOffset = 4;
            } else if (loadCommand.getCommand() == LoadCommand.LC_BUILD_VERSION) {
                sdkOffset = 8;
            } else {
                continue;
            }
            if (loadCommand.getData() instanceof RawCommandData) {
                ByteBuffer buffer = ((RawCommandData) loadCommand.getData()).getBuffer();
                if (Integer.compareUnsigned(buffer.getInt(sdkOffset), sdkVersion) < 0) {
                    buffer.putInt(sdkOffset, sdkVersion);
                }
            }
        }
    }

    /**
     * The content of the __info_plist section in the __TEXT segment, null if there is none.
     */
    public byte[] getInfoPlist() {
        for (Section section : getSections()) {
            if (INFO_PLIST_SECTION.equals(section.name)) {
                if (section.offset + section.size > length) {
                    return null;
                }
                byte[] plist = new byte[(int) section.size];
                ByteBuffer content = getData();
                content.position((int) section.offset);
                content.get(plist);
                return plist;
            }
        }
        return null;
    }

    /**
     * Writes the header and the load commands to the data. Space of removed load commands is
     * cleared.
     */
    public void writeHeaderAndCommands() {
        ByteBuffer out = data.duplicate().order(order);
        out.limit(length);
        out.position(0);
        out.putInt(is64 ? MH_MAGIC_64 : MH_MAGIC);
        out.putInt(cpuType);
        out.putInt(cpuSubtype);
        out.putInt(fileType);
        out.putInt(loadCommands.size());
        int commandsSize = getCommandsSize();
        out.putInt(commandsSize);
        out.putInt(flags);
        if (is64) {
            out.putInt(reserved);
        }
        for (LoadCommand loadCommand : loadCommands) {
            loadCommand.write(out);
        }
        for (int i = commandsSize; i < writtenCommandsSize; i++) {
            out.put((byte) 0);
        }
        writtenCommandsSize = commandsSize;
    }

    private int getHeaderSize() {
        return is64 ? HEADER_SIZE_64 : HEADER_SIZE_32;
    }

    private int getCommandsSize() {
        int size = 0;
        for (LoadCommand loadCommand : loadCommands) {
            size += loadCommand.getSize();
        }
        return size;
    }

    private int findLoadCommand(int command) {
        for (int i = 0; i < loadCommands.size(); i++) {
            if (loadCommands.get(i).getCommand() == command) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSegment(LoadCommand loadCommand) {
        return (loadCommand.getCommand() == LoadCommand.LC_SEGMENT || loadCommand.getCommand() == LoadCommand.LC_SEGMENT_64)
                && loadCommand.getData() instanceof RawCommandData;
    }

    private RawCommandData findSegment(String name) {
        for (LoadCommand loadCommand : loadCommands) {
            if (isSegment(loadCommand)) {
                RawCommandData segment = (RawCommandData) loadCommand.getData();
                if (name.equals(readName(segment.getBuffer(), 0))) {
                    return segment;
                }
            }
        }
        return null;
    }

    /**
     * The smallest file offset of a section with content, which limits the room for load commands.
     */
    private long getFirstSectionOffset() {
        long first = length;
        for (Section section : getSections()) {
            if (section.offset > 0 && section.size > 0) {
                first = Math.min(first, section.offset);
            }
        }
        return first;
    }

    private record Section(String name, long offset, long size) {
    }

    /**
     * The sections of all segments, in load command order; a section record that runs past its
     * segment command ends that segment's list.
     */
    private List<Section> getSections() {
        List<Section> sections = new ArrayList<>();
        for (LoadCommand loadCommand : loadCommands) {
            if (!isSegment(loadCommand)) {
                continue;
            }
            ByteBuffer segment = ((RawCommandData) loadCommand.getData()).getBuffer();
            int sectionCount = segment.getInt(is64 ? 56 : 40);
            int sectionStart = is64 ? 64 : 48;
            int sectionSize = is64 ? 80 : 68;
            for (int i = 0; i < sectionCount; i++) {
                int section = sectionStart + i * sectionSize;
                if (section + sectionSize > segment.limit()) {
                    break;
                }
                long size = is64 ? segment.getLong(section + 40) : Integer.toUnsignedLong(segment.getInt(section + 36));
                long offset = Integer.toUnsignedLong(segment.getInt(section + (is64 ? 48 : 40)));
                sections.add(new Section(readName(segment, section), offset, size));
            }
        }
        return sections;
    }

    private static String readName(ByteBuffer buffer, int offset) {
        byte[] name = new byte[16];
        for (int i = 0; i < name.length; i++) {
            name[i] = buffer.get(offset + i);
        }
        int end = 0;
        while (end < name.length && name[end] != 0) {
            end++;
        }
        return new String(name, 0, end, StandardCharsets.US_ASCII);
    }

    private static long roundUp(long value, long multiple) {
        return (value + multiple - 1) / multiple * multiple;
    }

    /**
     * Thrown for data that is no Mach-O file.
     */
    public static class NoMachoException extends IOException {
        public NoMachoException(String message) {
            super(message);
        }

        public NoMachoException(File file) {
            super(file.getPath() + " is no Mach-O file");
        }
    }
}
