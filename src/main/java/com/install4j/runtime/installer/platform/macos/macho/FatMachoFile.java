package com.install4j.runtime.installer.platform.macos.macho;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A universal ("fat") Mach-O file with one slice for each architecture. A thin Mach-O file is read
 * as a file with a single architecture that is not fat.
 */
public class FatMachoFile implements Closeable {

    public static final int FAT_MAGIC = 0xcafebabe;

    private static final int FAT_HEADER_SIZE = 8;
    private static final int FAT_ARCH_SIZE = 20;
    private static final int MAX_ARCHITECTURES = 30;

    private final File file;
    private final boolean writable;
    private final boolean fat;
    private final List<Architecture> architectures = new ArrayList<>();

    /**
     * Reads the file for reading and writing.
     */
    public FatMachoFile(File file) throws IOException {
        this(file, false, true);
    }

    /**
     * @param create whether a new fat file is created, to which architectures are added; otherwise
     *               the existing file is read
     * @param writable whether write() may write the file
     */
    public FatMachoFile(File file, boolean create, boolean writable) throws IOException {
        this.file = file;
        this.writable = writable;
        if (create) {
            fat = true;
            return;
        }
        ByteBuffer content = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        fat = isFatHeader(content);
        if (fat) {
            content.order(ByteOrder.BIG_ENDIAN);
            int count = content.getInt(4);
            for (int i = 0; i < count; i++) {
                int header = FAT_HEADER_SIZE + i * FAT_ARCH_SIZE;
                int cpuType = content.getInt(header);
                int cpuSubtype = content.getInt(header + 4);
                int offset = content.getInt(header + 8);
                int size = content.getInt(header + 12);
                int align = content.getInt(header + 16);
                if (offset < 0 || size < 0 || (long) offset + size > content.limit()) {
                    throw new IOException("invalid architecture " + i + " in " + file);
                }
                byte[] slice = new byte[size];
                content.position(offset);
                content.get(slice);
                architectures.add(new Architecture(cpuType, cpuSubtype, align, ByteBuffer.wrap(slice)));
            }
        } else {
            MachoFile machoFile = new MachoFile(content);
            architectures.add(new Architecture(machoFile.getCpuType(), machoFile.getCpuSubtype(), getDefaultAlign(machoFile.getCpuType()), content));
        }
    }

    public boolean isFat() {
        return fat;
    }

    public List<Architecture> getArchitectures() {
        return architectures;
    }

    /**
     * Adds the Mach-O file as the slice for its architecture.
     */
    public void addArchitecture(MachoFile machoFile) {
        architectures.add(new Architecture(machoFile.getCpuType(), machoFile.getCpuSubtype(), getDefaultAlign(machoFile.getCpuType()), machoFile.getData()));
    }

    /**
     * Writes the file with the current data of all architectures. A thin file is written as its
     * single slice.
     */
    public void write() throws IOException {
        if (!writable) {
            throw new IOException(file + " is opened read-only");
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (!fat) {
                ByteBuffer data = architectures.get(0).getData();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                out.write(bytes);
                out.setLength(bytes.length);
                return;
            }
            long offset = FAT_HEADER_SIZE + (long) architectures.size() * FAT_ARCH_SIZE;
            long[] offsets = new long[architectures.size()];
            for (int i = 0; i < architectures.size(); i++) {
                long alignment = 1L << architectures.get(i).align;
                offset = (offset + alignment - 1) / alignment * alignment;
                offsets[i] = offset;
                offset += architectures.get(i).getData().remaining();
            }
            ByteBuffer header = ByteBuffer.allocate(FAT_HEADER_SIZE + architectures.size() * FAT_ARCH_SIZE).order(ByteOrder.BIG_ENDIAN);
            header.putInt(FAT_MAGIC);
            header.putInt(architectures.size());
            for (int i = 0; i < architectures.size(); i++) {
                Architecture architecture = architectures.get(i);
                header.putInt(architecture.cpuType);
                header.putInt(architecture.cpuSubtype);
                header.putInt((int) offsets[i]);
                header.putInt(architecture.getData().remaining());
                header.putInt(architecture.align);
            }
            out.setLength(0);
            out.write(header.array());
            for (int i = 0; i < architectures.size(); i++) {
                ByteBuffer data = architectures.get(i).getData();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                out.seek(offsets[i]);
                out.write(bytes);
            }
        }
    }

    @Override
    public void close() {
        architectures.clear();
    }

    /**
     * Whether the file starts with the header of a universal Mach-O file. Java class files start with
     * the same magic number but have a much larger value where the architecture count is.
     */
    public static boolean isFatMacho(Path path) {
        ByteBuffer start = readStart(path);
        return start != null && isFatHeader(start);
    }

    /**
     * Whether the file is a thin or a universal Mach-O file.
     */
    public static boolean isAnyMacho(Path path) {
        ByteBuffer start = readStart(path);
        if (start == null) {
            return false;
        }
        if (isFatHeader(start)) {
            return true;
        }
        int magic = start.order(ByteOrder.LITTLE_ENDIAN).getInt(0);
        return magic == MachoFile.MH_MAGIC || magic == MachoFile.MH_MAGIC_64
                || Integer.reverseBytes(magic) == MachoFile.MH_MAGIC || Integer.reverseBytes(magic) == MachoFile.MH_MAGIC_64;
    }

    private static boolean isFatHeader(ByteBuffer content) {
        if (content.limit() < FAT_HEADER_SIZE) {
            return false;
        }
        ByteBuffer buffer = content.duplicate().order(ByteOrder.BIG_ENDIAN);
        int count = buffer.getInt(4);
        return buffer.getInt(0) == FAT_MAGIC && count > 0 && count < MAX_ARCHITECTURES;
    }

    private static ByteBuffer readStart(Path path) {
        if (!Files.isRegularFile(path)) {
            return null;
        }
        byte[] start = new byte[FAT_HEADER_SIZE];
        try (InputStream in = Files.newInputStream(path)) {
            int read = in.readNBytes(start, 0, start.length);
            return read < 4 ? null : ByteBuffer.wrap(start, 0, read).slice();
        } catch (IOException e) {
            return null;
        }
    }

    private static int getDefaultAlign(int cpuType) {
        return cpuType == MachoCpuType.ARM64.getIntValue() ? 14 : 12;
    }

    /**
     * The slice of one architecture.
     */
    public static class Architecture {
        private final int cpuType;
        private final int cpuSubtype;
        private final int align;
        private ByteBuffer data;

        Architecture(int cpuType, int cpuSubtype, int align, ByteBuffer data) {
            this.cpuType = cpuType;
            this.cpuSubtype = cpuSubtype;
            this.align = align;
            this.data = data;
        }

        /**
         * The CPU type, null if it is unknown.
         */
        public MachoCpuType getCpuType() {
            return MachoCpuType.fromIntValue(cpuType);
        }

        public int getCpuSubtype() {
            return cpuSubtype;
        }

        /**
         * The data of the slice from position 0 to its length.
         */
        public ByteBuffer getData() {
            ByteBuffer result = data.duplicate();
            result.position(0);
            return result;
        }

        public void setData(ByteBuffer data) {
            this.data = data;
        }
    }
}
