package com.welneria.internal.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

/**
 * Byte buffer stream whose write position can be moved with setLength; count is the high-water
 * mark of reported bytes, lastIndex the write position.
 */
public class GrowableByteArrayOutputStream extends OutputStream {

    private byte[] buf = null;
    private int count = 0;
    // The 0-based index of the (conceptual) last item in the buffer, which may differ from count - 1
    // after a client has called setLength(int).
    private int lastIndex = -1;

    /**
     * Creates a new byte array output stream. The buffer capacity is
     * initially 32 bytes, though its size increases if necessary.
     */
    public GrowableByteArrayOutputStream() {
        this(32);
    }

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param   size   the initial size.
     * @exception  IllegalArgumentException if size is negative.
     */
    public GrowableByteArrayOutputStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }

        buf = new byte[size];
    }

    /**
     * Sets the length of this OutputStream. The buffer grows if necessary; bytes that have not been
     * written are filled with zeroes. Subsequent writes continue at index <code>newLength</code>.
     * The reported size never shrinks through this method.
     * @param newLength the new length of the data written to this OutputStream.
     */
    public synchronized void setLength(int newLength) {
        // Growing count happens inside ensureCapacity, so a smaller newLength rewinds the write
        // position without shrinking size().
        ensureCapacity(newLength);
        lastIndex = newLength - 1;
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param   b   the byte to be written.
     */
    @Override
    public synchronized void write(int b) {
        // Writes go after lastIndex, not after count, so after setLength(2) on 5 bytes the next
        // byte overwrites index 2 and size() stays 5.
        int idx = lastIndex + 1;
        ensureCapacity(idx + 1);
        buf[idx] = (byte)b;
        lastIndex = idx;
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this byte array output stream.
     *
     * @param   b     the data.
     * @param   off   the start offset in the data.
     * @param   len   the number of bytes to write.
     */
    @Override
    public synchronized void write(@NotNull byte b[], int off, int len) {
        // The (off + len) < 0 test catches int overflow when both are large.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        // idx is the index of the last byte written, e.g. lastIndex 3 and len 4 give idx 7,
        // needing capacity 8.
        int idx = lastIndex + len;
        ensureCapacity(idx + 1);
        System.arraycopy(b, off, buf, lastIndex + 1, len);
        lastIndex = idx;
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified underlying output stream.
     *
     * @param      out   the output stream to which to write the data.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void writeTo(OutputStream out) throws IOException {
        // Writes up to count, which can include bytes past the current write position after
        // setLength rewound it.
        out.write(buf, 0, count);
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified underlying data output.
     *
     * @param      out   the data output to which to write the data.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void writeTo(DataOutput out) throws IOException {
        out.write(buf, 0, count);
    }

    /**
     * Resets the <code>count</code> field of this byte array output
     * stream to zero, so that all currently accumulated output in the
     * output stream is discarded. The output stream can be used again,
     * reusing the already allocated buffer space.
     */
    public synchronized void reset() {
        // The buffer is kept, so old bytes remain in it but are no longer reported.
        count = 0;
        lastIndex = -1;
    }

    /**
     * Creates a newly allocated byte array. Its size is the current
     * size of this output stream and the valid contents of the buffer
     * have been copied into it.
     *
     * @return  the current contents of this output stream, as a byte array.
     */
    public synchronized byte toByteArray()[] {
        byte newbuf[] = new byte[count];
        System.arraycopy(buf, 0, newbuf, 0, count);
        return newbuf;
    }

    /**
     * Returns the current size of the buffer.
     * The Buffer occupies the storage between index 0 (inclusive) and <code>size()</code> (exclusive).
     *
     * @return  the value of the <code>count</code> field, which is the number
     *          of valid bytes in this output stream.
     */
    public int size() {
        return count;
    }

    /**
     * Converts the buffer's contents into a string decoding bytes using the
     * platform's default character set. The length of the new <tt>String</tt>
     * is a function of the character set, and hence may not be equal to the
     * size of the buffer.
     *
     * <p> This method always replaces malformed-input and unmappable-character
     * sequences with the default replacement string for the platform's
     * default character set. The {@linkplain java.nio.charset.CharsetDecoder}
     * class should be used when more control over the decoding process is
     * required.
     *
     * @return String decoded from the buffer's contents.
     */
    @Override
    public String toString() {
        return new String(buf, 0, count);
    }

    /**
     * Converts the buffer's contents into a string by decoding the bytes using
     * the named {@link java.nio.charset.Charset charset}.
     *
     * <p> This method is equivalent to {@link #toString()} except that it takes
     * the name of a charset.
     *
     * @param  charsetName
     *         The name of a supported {@linkplain java.nio.charset.Charset
     *         charset}
     *
     * @return String decoded from the buffer's contents.
     * @throws UnsupportedEncodingException
     *         If the named charset is not supported
     */
    public String asString(String charsetName) throws UnsupportedEncodingException {
        return new String(buf, 0, count, charsetName);
    }

    /**
     * Increases the capacity if necessary to ensure that it can hold
     * at least the number of elements specified by the minimum
     * capacity argument.
     *
     * @param minCapacity the desired minimum capacity
     */
    private void ensureCapacity(int minCapacity) {
        // Doubling keeps repeated single-byte writes amortized; with capacity 0 the minCapacity
        // branch of max decides the size.
        if (minCapacity > buf.length) {
            byte[] newVector = new byte[Math.max(buf.length << 1, minCapacity)];
            // Only the first count bytes are copied; the rest of the new array is zero, which is
            // how setLength fills gaps with zeroes.
            System.arraycopy(buf, 0, newVector, 0, count);
            buf = newVector;
        }
        // count only ever grows here, so size() reflects the furthest position ever required.
        count = Math.max(count, minCapacity);
    }
}
