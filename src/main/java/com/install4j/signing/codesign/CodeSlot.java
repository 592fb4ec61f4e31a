/*
 * Holds one code directory digest with its slot index; equality, hashing and ordering use only the
 * index.
 */
package com.install4j.signing.codesign;

import com.install4j.certificate.DigestAlgorithm;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

class CodeSlot implements Comparable {
    private int index;
    private byte[] digest;

    /**
     * A null buffer leaves the digest null until setDigest; otherwise the buffer's remaining bytes
     * are hashed and its position moves to its limit.
     */
    CodeSlot(int index, DigestAlgorithm digestAlgorithm, ByteBuffer byteBuffer) {
        this.index = index;
        if (byteBuffer != null) {
            this.digest = computeDigest(digestAlgorithm, byteBuffer);
        }
    }

    private static byte[] computeDigest(DigestAlgorithm digestAlgorithm, ByteBuffer byteBuffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm.getJcaName());
            digest.update(byteBuffer);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[digestAlgorithm.getByteLength()];
        }
    }

    public int getIndex() {
        return index;
    }

    public byte[] getDigest() {
        return digest;
    }

    /**
     * Returns this so creation and assignment can be chained.
     */
    public CodeSlot setDigest(byte[] digest) {
        this.digest = digest;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CodeSlot codeSlot = (CodeSlot) o;

        if (index != codeSlot.index) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return index;
    }

    public int compareIndex(@NotNull CodeSlot obj) {
        // Larger indexes sort first, so a TreeSet of slots iterates from the highest index down.
        return obj.index - index;
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareIndex((CodeSlot) o);
    }
}
