package com.install4j.runtime.installer.platform.macos.macho;

import java.nio.ByteBuffer;

/**
 * A load command of a Mach-O file: the command type, the total size of the command including the
 * eight bytes of type and size, and its content.
 */
public class LoadCommand {

    public static final int LC_SEGMENT = 0x1;
    public static final int LC_SEGMENT_64 = 0x19;
    public static final int LC_CODE_SIGNATURE = 0x1d;
    public static final int LC_VERSION_MIN_MACOSX = 0x24;
    public static final int LC_BUILD_VERSION = 0x32;

    private final int command;
    private final int size;
    private final LoadCommandData data;

    public LoadCommand(int command, int size, LoadCommandData data) {
        this.command = command;
        this.size = size;
        this.data = data;
    }

    public int getCommand() {
        return command;
    }

    public int getSize() {
        return size;
    }

    public LoadCommandData getData() {
        return data;
    }

    /**
     * Writes the command at the position of the buffer. Content shorter than the size is padded
     * with zeros.
     */
    void write(ByteBuffer buffer) {
        int start = buffer.position();
        buffer.putInt(command);
        buffer.putInt(size);
        data.write(buffer);
        while (buffer.position() < start + size) {
            buffer.put((byte) 0);
        }
    }
}
