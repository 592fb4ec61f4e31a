/*
 * Builds the RPM signature header from five entries: the total size, the uncompressed payload
 * size, an MD5 digest stored as raw bytes, and SHA-1 and SHA-256 digests stored as hex strings.
 * After the inherited header write, writeTo pads the output with zero bytes so that whatever
 * follows starts on an eight-byte boundary.
 */
package com.install4j.rpm;

import com.install4j.rpm.tag.BinaryTag;
import com.install4j.rpm.tag.Int32Tag;
import com.install4j.rpm.tag.StringTag;

import java.io.IOException;
import java.io.OutputStream;

class RpmSignature extends RpmHeaderWriter {
    public static final int SIZE_TAG = 1000;
    public static final int MD5_TAG = 1004;
    public static final int PAYLOAD_SIZE_TAG = 1007;

    public static final int SHA1_TAG = 269;
    public static final int SHA256_TAG = 273;

    public RpmSignature(int size, int payloadSize, byte[] md5, byte[] sha1, byte[] sha256) {
        int[] sizeArr = {size};
        addEntry(new Int32Tag(SIZE_TAG, sizeArr));
        addEntry(new Int32Tag(PAYLOAD_SIZE_TAG, payloadSize));
        addEntry(new BinaryTag(MD5_TAG, md5));
        addEntry(new StringTag(SHA1_TAG, RpmPackageBuilder.toHex(sha1)));
        addEntry(new StringTag(SHA256_TAG, RpmPackageBuilder.toHex(sha256)));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        // The padding is derived from getSize(): a size of 100 leaves remainder 4 and needs 4 zero
        // bytes, while a size of 96 gives (8 - 0) % 8 = 0, so no padding.
        int remainder = getSize() % 8;
        int skip = (8 - remainder) % 8;
        for (int i = 0; i < skip; i++) {
            out.write(0);
        }
    }
}
