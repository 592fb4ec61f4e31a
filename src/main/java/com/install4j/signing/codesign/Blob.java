/*
 * A signature structure whose size() must equal the bytes write emits, since SuperBlob derives
 * offsets from it.
 */
package com.install4j.signing.codesign;

import java.io.DataOutput;
import java.io.IOException;

public interface Blob {
    void write(DataOutput outputStream) throws IOException;

    int size();
}
