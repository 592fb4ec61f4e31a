/*
 * A data entry whose body is an opaque byte array, used both for data read from an existing file
 * and for new resource content.
 */
package com.melmedor.resource;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;

public class RawBlock extends ResourceBlock {
    private byte[] data;

    public RawBlock() {
    }

    public RawBlock(byte[] data) {
        this.data = data;
        setSize(data.length);
    }

    @Override
    protected void readBody(LittleEndianInputStream in) throws IOException {
        // getSize was already set from the entry header that ResourceBlock.read reads just before
        // readBody.
        data = new byte[getSize()];
        in.readFully(data);
    }

    @Override
    protected void writeBody(LittleEndianOutputStream2 out) throws IOException {
        out.write(data);
    }
}
