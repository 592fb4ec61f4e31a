package com.install4j.image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Supplies blocks of the stream currently being compressed.
 */
public interface ImageStream {

    /**
     * Returns the block at block number {@code blockNum}.
     */
    byte[] readBlock(long blockNum) throws IOException;

    /**
     * Allows the implementation to wrap the output stream.
     */
    OutputStream wrapOutput(OutputStream out) throws IOException;

}
