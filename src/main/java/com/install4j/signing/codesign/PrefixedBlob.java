/*
 * Wraps raw bytes in an 8-byte header of magic and total length; 100 bytes become a 108-byte blob
 * whose length field reads 108.
 */
package com.install4j.signing.codesign;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class PrefixedBlob extends RawBlob {

    public PrefixedBlob(byte[] bytes) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(bytes.length + 8);
        DataOutput dataOutput = new DataOutputStream(byteStream);

        try {
            dataOutput.writeInt(-86085263); // embedded entitlements magic
            dataOutput.writeInt(bytes.length + 8);
            dataOutput.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.bytes = byteStream.toByteArray();
    }
}
