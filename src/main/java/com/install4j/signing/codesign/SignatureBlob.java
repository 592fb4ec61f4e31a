/*
 * Reserves room for a signature: it reports a size before the signature exists, and once
 * setSignature has been called it writes the signature behind an 8-byte header.
 */
package com.install4j.signing.codesign;

import java.io.DataOutput;
import java.io.IOException;

public class SignatureBlob implements Blob {

    public static final int MAX_SIGNATURE_SIZE = 65536;

    private int estimatedLength;
    private byte[] signature;
    public SignatureBlob(int estimatedLength) {
        this.estimatedLength = estimatedLength;
    }

    @Override
    public void write(DataOutput outputStream) throws IOException {
        if (signature == null) {
            throw new UnsupportedOperationException("signature not present");
        }
        outputStream.writeInt(-86111487); // signature blob magic
        outputStream.writeInt(size());
        outputStream.write(signature);
    }

    @Override
    public int size() {
        // Until then the size is 1.5 times the estimate, truncated: 1000 gives 1500; write throws
        // in that state.
        return signature == null ? (int) (estimatedLength * 1.5) : signature.length + 8;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
