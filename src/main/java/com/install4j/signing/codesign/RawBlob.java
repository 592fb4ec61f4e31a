/*
 * A blob written exactly as its stored array, with no header of its own; the array is kept by
 * reference.
 */
package com.install4j.signing.codesign;

import java.io.DataOutput;
import java.io.IOException;

public class RawBlob implements Blob {
    protected byte[] bytes;

    public RawBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Lets subclasses compute their bytes before assigning the field.
     */
    protected RawBlob() {
    }

    @Override
    public void write(DataOutput outputStream) throws IOException {
        outputStream.write(bytes);
    }

    @Override
    public int size() {
        return bytes.length;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
