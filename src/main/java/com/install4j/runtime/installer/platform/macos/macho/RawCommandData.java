package com.install4j.runtime.installer.platform.macos.macho;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The content of a load command that is kept as it was read. Fields can be read and changed through
 * a buffer view in the byte order of the file.
 */
public class RawCommandData implements LoadCommandData {

    private final byte[] bytes;
    private final ByteOrder order;

    public RawCommandData(byte[] bytes, ByteOrder order) {
        this.bytes = bytes;
        this.order = order;
    }

    /**
     * A view of the content; changes through the view change the content.
     */
    public ByteBuffer getBuffer() {
        return ByteBuffer.wrap(bytes).order(order);
    }

    public int getLength() {
        return bytes.length;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put(bytes);
    }
}
