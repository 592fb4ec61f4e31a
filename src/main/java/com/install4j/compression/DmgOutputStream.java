/*
 * Encodes a raw disk image into the .dmg layout. Each byte written goes to a CRC sink over the raw
 * data, to a word checksum and to the current chunk's compressing stream, whose output lands in a
 * counted data section. A chunk closes when it reaches the compression's cap, when
 * writeEmptySectors starts a raw run, or in finish; each close records an Entry with its start
 * sector, sector count, and offset and length in the data section. finish then appends an end
 * entry, writes the block map built from the entries and checksums, an optional provider block and
 * the fixed trailer; close runs finish and then closes the caller's stream.
 */
package com.install4j.compression;

import com.install4j.encoding.TempFileDataSource.NullOutputStream2;
import com.install4j.archive.TarExtractor;
import com.install4j.image.ImageStream;
import com.install4j.runtime.installer.helper.launching.UncloseableOutputStream;
import com.welneria.internal.io.CountingOutputStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.jetbrains.annotations.NotNull;

public class DmgOutputStream extends OutputStream {
    
    /**
     * Chunk type flags stored in entries, chosen through CompressionType.
     */
    static final int TYPE_NONE = 0x00000001;
    
    static final int TYPE_ZLIB = 0x80000005;

    static final int TYPE_BZIP = 0x80000006;
    
    /**
     * Entry type for a run of empty sectors that has no stored bytes.
     */
    private static final int ENTRY_RAW = 0x00000002;
    
    /**
     * Entry type of the closing entry that finish adds after all chunks.
     */
    private static final int ENTRY_END = 0xFFFFFFFF;
    
    // Size of a disk sector in bytes.
    public static final int SECTOR_SIZE = 512;
    
    private static final int LEGACY_SECTOR_SIZE = 512;

    /**
     * Maximum number of uncompressed bytes stored in a chunk.
     */
    static final int DEFAULT_CHUNK_BYTES = 256 * 1024;

    /**
     * Block size written to the block map of compressed images.
     */
    static final int DEFAULT_BLOCK_BYTES = 520;

    /**
     * Closed only by close, after finish; all data reaches it through checksumStream.
     */
    private OutputStream out;

    private CompressionType compression;

    /**
     * Uncompressed bytes written so far; zeros written by writeEmptySectors count here in
     * compressed mode but not in NONE mode.
     */
    private long totalBytes;

    // uncompressed bytes written to the current chunk
    private long chunkBytes;

    /**
     * Its start sector and data offset are set when the previous chunk closes, its sector count
     * and length when it closes itself.
     */
    private Entry currentEntry;

    /**
     * Created on the first byte of a chunk and null between chunks, so a chunk with no bytes
     * yields no entry.
     */
    private OutputStream chunkStream;

    /**
     * Its count gives each chunk's offset and length and the position where the block map begins.
     */
    private CountingOutputStream dataOut;

    /**
     * finish reads this CRC right after the last chunk closes, so it covers the chunk data only.
     */
    private CheckedOutputStream checksumStream;

    /**
     * Optional; when set it wraps the output stream and supplies a block written after the block
     * map.
     */
    private final ImageStream trailerProvider;

    /**
     * Must be read only after dataSink is closed, so bytes still in its buffer are counted.
     */
    private CRC32 dataCrc = new CRC32();

    /**
     * The bytes are discarded once they have updated dataCrc; the buffer batches the single-byte
     * writes.
     */
    private OutputStream dataSink = new BufferedOutputStream(new CheckedOutputStream(new NullOutputStream2(), dataCrc));

    /**
     * Checksum over the uncompressed bytes, written to the cSum block and set as the block map
     * checksum.
     */
    private WordAccumulator chunkAccumulator = new WordAccumulator();

    /**
     * Chunk and raw-run entries in sector order, closed by the end entry that finish adds.
     */
    private List<Entry> entries = new ArrayList<Entry>();

    /**
     * Create stream to encode image to the .dmg format.
     */
    public DmgOutputStream(OutputStream out, CompressionType compression, ImageStream trailerProvider) 
            throws IOException {
        this.out = out;
        this.compression = compression;
        this.checksumStream = new CheckedOutputStream(new UncloseableOutputStream(out), new CRC32());
        this.trailerProvider = trailerProvider;
        OutputStream s = this.checksumStream;
        if (trailerProvider != null) {
            // dataOut counts bytes before the wrapper sees them, so offsets are measured in
            // unwrapped output.
            s = trailerProvider.wrapOutput(s);
        }
        dataOut = new CountingOutputStream(s);
        // The first chunk starts at sector 0 and data offset 0.
        currentEntry = new Entry(compression.getFlags(), 0, 0);
    }

    @Override
    public void close() throws IOException {
        // finish runs first so the block map and trailer are written before the caller's stream is
        // closed.
        finish();
        out.close();
    }

    @Override
    public void write(int b) throws IOException {
        dataSink.write(b);
        writeDataByte(b);
    }

    @Override
    public void write(@NotNull byte[] buf, int off, int len) throws IOException {
        dataSink.write(buf, off, len);
        // Bytes go through one at a time so a chunk can close in the middle of buf, e.g. with a
        // 256 KiB cap at any position.
        for (int i = 0; i < len; i++) {
            writeDataByte(buf[off + i]);
        }
    }

    /**
     * With NONE the current chunk is closed and a raw entry with no stored bytes is added, moving
     * the next chunk's start sector forward; otherwise the zero bytes are written and compressed
     * into normal chunks. For example 8 sectors give a raw entry with sectorCount 8, or 4096 zero
     * bytes.
     */
    public void writeEmptySectors(long sectors) throws IOException {
        // Entries count whole sectors, so a run may start only after a multiple of 512 bytes, e.g.
        // after 1024 but not after 1000.
        if (totalBytes % SECTOR_SIZE != 0) {
            throw new RuntimeException("writeEmptySectors can only be called at sector bound");
        }
        if (compression.isNone()) {
            finishChunk();
            // The raw entry takes the pending chunk's start sector and data offset and keeps
            // dataLength 0.
            Entry e = new Entry(ENTRY_RAW, currentEntry.startSector, currentEntry.dataOffset);
            e.sectorCount = sectors;
            entries.add(e);
            currentEntry.startSector += sectors;
        } else {
            TarExtractor.writeZeros(this, sectors * SECTOR_SIZE);
        }
    }

    private void writeDataByte(int b) throws IOException {
        // A chunk's compressor is opened lazily on its first byte, after the previous chunk was
        // closed.
        if (chunkStream == null) {
            chunkStream = new BufferedOutputStream(compression.wrap(dataOut));
        }
        chunkAccumulator.add(b);
        chunkStream.write(b);
        totalBytes++;
        chunkBytes++;
        // With the default cap a chunk closes at its 262144th byte, so each full chunk covers 512
        // sectors.
        if (chunkBytes == compression.getMaxChunkSize()) {
            finishChunk();
        }
    }

    /**
     * Closing the compressor flushes its tail into dataOut, so the count read afterwards marks the
     * chunk's end; dataLength is that count minus the chunk's start offset, e.g. a chunk starting
     * at offset 1000 that ends at 51000 gets length 50000. The next entry then starts at the
     * current sector and data offset.
     */
    private void finishChunk() throws IOException {
        if (chunkStream != null) {
            chunkStream.close();
            currentEntry.dataLength = dataOut.getCount();
            currentEntry.sectorCount = chunkBytes / SECTOR_SIZE;
            chunkBytes = 0;
            currentEntry.dataLength = dataOut.getCount() - currentEntry.dataOffset;
            entries.add(currentEntry);
            currentEntry = new Entry(compression.getFlags(), totalBytes / SECTOR_SIZE, dataOut.getCount());
            // Null marks that no chunk is open, so a second call right after does nothing.
            chunkStream = null;
        }
    }

    /**
     * Order matters: the last chunk closes and dataSink is flushed before any CRC or count is
     * read; dataStart marks where the block map begins, and the map and provider block are
     * measured from it before the trailer is written.
     */
    public void finish() throws IOException {
        finishChunk();
        dataSink.close();
        long dataStart = dataOut.getCount();
        long chunkChecksum = checksumStream.getChecksum().getValue();
        {
            // Starts at the sector just past the data and at the offset where the block map
            // begins.
            Entry footerEntry = new Entry(ENTRY_END, totalBytes / SECTOR_SIZE, dataOut.getCount());
            entries.add(footerEntry);
        }
        BlockMap bm = new BlockMap();
        // Holds a header with the total sector count, the block size, the raw data CRC and every
        // entry.
        bm.addBlock("blkx", 0x50, "whole disk (Apple_HFS : 0)", out -> {
            out.writeInt(0x6d697368);
            out.writeInt(1);
            out.writeLong(0);
            out.writeLong(totalBytes / SECTOR_SIZE);
            out.writeLong(0);
            out.writeInt(compression.getBlockSize());
            out.writeInt(0xfffffffe);
            byte[] reserved = new byte[24];
            out.write(reserved);
            writeBlockHeader(out, dataCrc.getValue());
            // Entry count, the end entry included.
            out.writeUnsignedInt(entries.size());
            for (Entry e : entries) {
                e.write(out);
            }
        });
        // Second block, carrying the accumulator value.
        bm.addBlock("cSum", 0, "", out -> {
            out.writeShort(1);
            out.writeInt(2);
            out.writeUnsignedInt(chunkAccumulator.getValue());
        });
        bm.setChecksum(chunkAccumulator.getValue());
        bm.build();
        bm.writeTo(dataOut);
        // Bytes written since dataStart are the block map's length.
        long dataLength = dataOut.getCount() - dataStart;
        if (trailerProvider != null) {
            // The provider receives the position where its block will start.
            dataOut.write(trailerProvider.readBlock(dataStart + dataLength));
        }
        // The third argument is the provider block's size, 0 when there is no provider.
        writeTrailer(dataStart, dataLength, dataOut.getCount() - dataStart - dataLength, chunkChecksum);
    }

    /**
     * Checksum record used by the block map and the trailer: type 2, 32 bits, the value, then zero
     * padding, 136 bytes in all.
     */
    private static void writeBlockHeader(DmgDataOutput out, long crc) throws IOException {
        out.writeInt(2); // CRC32
        out.writeInt(32);
        out.writeUnsignedInt(crc);
        byte[] reserved = new byte[124];
        out.write(reserved);
    }

    /**
     * dataFile is the offset where the block map begins and dataLen its length; the position after
     * the block map is written only when a provider block exists, followed by that block's length.
     */
    private void writeTrailer(long dataFile, long dataLen, long dataLengthTerminator, long chunkChecksum)
            throws IOException {
        final DmgDataOutput out = new DmgDataOutput(dataOut);
        out.writeInt(0x6b6f6c79);
        out.writeInt(4); // version
        out.writeInt(0x200); // size
        out.writeInt(1); // flags
        out.writeLong(0);
        out.writeLong(0);
        out.writeLong(dataFile);
        out.writeLong(0);
        out.writeLong(0);
        out.writeInt(1);
        out.writeInt(1);
        // UUID
        Random rnd = new Random();
        // Four random 32-bit words form the identifier, so two runs on the same input yield
        // different trailers.
        out.writeUnsignedInt(rnd.nextInt());
        out.writeUnsignedInt(rnd.nextInt());
        out.writeUnsignedInt(rnd.nextInt());
        out.writeUnsignedInt(rnd.nextInt());
        writeBlockHeader(out, chunkChecksum);
        out.writeLong(dataFile);
        out.writeLong(dataLen);
        out.write(new byte[64]);
        out.writeLong(dataLengthTerminator == 0 ? 0 : (dataFile + dataLen));
        out.writeLong(dataLengthTerminator);
        out.write(new byte[40]);
        writeBlockHeader(out, computeDataChecksum());
        out.writeInt(2);
        // After finish closes the last chunk, this is the start sector a further chunk would take.
        out.writeLong(currentEntry.startSector);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.flush();
    }

    /**
     * CRC32 over the four bytes of the raw data CRC, most significant first, e.g. 0x12345678 is
     * hashed as 0x12, 0x34, 0x56, 0x78.
     */
    private long computeDataChecksum() {
        long crcValue = dataCrc.getValue();
        CRC32 crc = new CRC32();
        crc.update((int) ((crcValue >>> 24) & 0xff));
        crc.update((int) ((crcValue >>> 16) & 0xff));
        crc.update((int) ((crcValue >>> 8) & 0xff));
        crc.update((int) ((crcValue >>> 0) & 0xff));
        return crc.getValue();
    }

    /**
     * One block-map row, 40 bytes when written: type, unused comment field, start sector, sector
     * count, data offset and data length.
     */
    private static class Entry {

        int type;

        long startSector;

        /**
         * Set when the chunk closes; for a raw run it is the run's length in sectors.
         */
        long sectorCount;

        long dataOffset;

        /**
         * Stays 0 for raw and end entries.
         */
        long dataLength;

        public Entry(int type, long startSector, long dataOffset) {
            this.type = type;
            this.startSector = startSector;
            this.dataOffset = dataOffset;
        }

        public void write(DmgDataOutput out) throws IOException {
            out.writeInt(type);
            out.writeInt(0); // comment
            out.writeLong(startSector);
            out.writeLong(sectorCount);
            out.writeLong(dataOffset);
            out.writeLong(dataLength);
        }

    }

}
