package com.install4j.runtime.installer.platform.macos.macho;

import java.nio.ByteBuffer;

/**
 * The content of a load command after its command and size fields.
 */
public interface LoadCommandData {

    /**
     * Writes the content at the position of the buffer, in the byte order of the buffer.
     */
    void write(ByteBuffer buffer);
}
