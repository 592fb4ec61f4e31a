/*
 * Writes an RPM-style header: a fixed intro, one index record per tag in tag order, then a store
 * holding each tag's data at its assigned offset. finish lays the tags out once, passing a running
 * value through each tag's layout and keeping the result in indexCount, which the intro writes
 * after the tag count. writeTo calls finish first, and getSize is set only after writeTo.
 */
package com.install4j.rpm;

import com.welneria.internal.io.GrowableByteArrayOutputStream;
import com.install4j.rpm.tag.RpmTag;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.SortedSet;
import java.util.TreeSet;

class RpmHeaderWriter {

    private static final byte[] MAGIC = new byte[] {(byte) 142, (byte) 173, (byte) 232};
    private static final byte VERSION = 1;
    private static final int RESERVED = 4;

    protected int indexCount = 0;
    protected SortedSet<RpmTag> entries = new TreeSet<RpmTag>();

    private int size;

    /**
     * Removing first lets a new tag replace one the set treats as equal, which add alone would
     * keep.
     */
    protected void addEntry(RpmTag entry) {
        entries.remove(entry);
        entries.add(entry);
    }

    protected void finish() {
        // indexCount 0 means not yet laid out, so later calls keep the first layout.
        if (indexCount == 0) {
            for (RpmTag entry : entries) {
                indexCount = entry.layout(indexCount);
            }
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        finish();
        DataOutput dataOut = new DataOutputStream(out);
        writeHeader(dataOut);
        writeEntries(dataOut);
        writeStore(dataOut);
        // Bytes written by this call: intro, index and store.
        size = ((DataOutputStream) dataOut).size();
    }

    private void writeEntries(DataOutput out) throws IOException {
        for (RpmTag entry : entries) {
            entry.writeHeader(out);
        }
    }

    private void writeStore(DataOutput dataOut) throws IOException {
        GrowableByteArrayOutputStream bufferOut = new GrowableByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bufferOut);
        for (RpmTag entry : entries) {
            // The buffer length is set to the tag's assigned offset before its data is written.
            bufferOut.setLength(entry.getOffset());
            entry.writeData(out);
        }
        out.close();
        bufferOut.writeTo(dataOut);
    }

    private void writeHeader(DataOutput out) throws IOException {
        out.write(MAGIC);
        out.write(VERSION);
        for (int i = 0; i < RESERVED; i++) {
            out.write(0);
        }
        out.writeInt(entries.size());
        out.writeInt(indexCount);
    }

    public int getSize() {
        return size;
    }
}
