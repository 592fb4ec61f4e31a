package com.install4j.runtime.installer.platform.macos.macho;

import java.nio.ByteBuffer;

/**
 * The content of a linkedit data command such as LC_CODE_SIGNATURE: the offset and the size of the
 * data in the file.
 */
public class LinkDataCommand implements LoadCommandData {

    private final int dataOffset;
    private final int dataSize;

    public LinkDataCommand(int dataOffset, int dataSize) {
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
    }

    static LinkDataCommand read(ByteBuffer buffer) {
        return new LinkDataCommand(buffer.getInt(), buffer.getInt());
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(dataOffset);
        buffer.putInt(dataSize);
    }
}
