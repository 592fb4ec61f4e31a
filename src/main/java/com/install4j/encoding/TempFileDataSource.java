/*
 * Moves the data behind an Apache POI POIFSFileSystem into a read-write file. replaceDataSource
 * copies the current contents into the file and swaps the private _data field by reflection. Reads
 * go through a cache of up to twenty blocks keyed by file offset. Blocks leave the cache in
 * insertion order and are written back when evicted and on close, so edits made to returned
 * buffers reach the file. unmapBuffers works only while the system still holds a
 * FileBackedDataSource. copyTo accepts only a NullOutputStream2, which discards everything.
 */
package com.install4j.encoding;

import com.melmedor.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.Map;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.poifs.nio.CleanerUtil;
import org.apache.poi.poifs.nio.DataSource;
import org.apache.poi.poifs.nio.FileBackedDataSource;
import org.jetbrains.annotations.NotNull;

public class TempFileDataSource extends DataSource {
    private static final int MAX_CACHED_BLOCKS = 20;

    private RandomAccessFile file;
    private FileChannel channel;

    /**
     * Discards every write; copyTo recognises it by its type.
     */
    public static class NullOutputStream2 extends OutputStream {
        @Override
        public void write(int b) throws IOException {
        }

        @Override
        public void write(@NotNull byte[] b) throws IOException {
        }

        @Override
        public void write(@NotNull byte[] b, int off, int len) throws IOException {
        }
    }

    private static class CachedBlock {
        private final long offset;
        private ByteBuffer buffer;

        public CachedBlock(long offset, ByteBuffer buffer) {
            this.offset = offset;
            this.buffer = buffer;
        }
    }

    /**
     * Kept in insertion order, and a cache hit does not move a block, so the oldest read is
     * evicted first rather than the least recently used.
     */
    private ArrayDeque<CachedBlock> cache = new ArrayDeque<>(MAX_CACHED_BLOCKS);

    /**
     * Opens the given file for reading and writing, fills it with the whole current content and
     * closes the old source. Reflection failures are rethrown as RuntimeException.
     */
    public static void replaceDataSource(File file, POIFSFileSystem fs) throws IOException {
        try {
            Field dataField = dataField();
            dataField.set(fs, new TempFileDataSource(file, (DataSource) dataField.get(fs)));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @NotNull
    private static Field dataField() throws NoSuchFieldException {
        Field dataField = POIFSFileSystem.class.getDeclaredField("_data");
        dataField.setAccessible(true);
        return dataField;
    }

    /**
     * Frees every buffer in the buffersToClean map of POI's FileBackedDataSource and then empties
     * the map. A failed unmap is logged and the loop moves on to the next buffer. Any other data
     * source, including one installed by replaceDataSource, throws UnsupportedOperationException;
     * without unmap support, only a warning is logged.
     */
    public static void unmapBuffers(POIFSFileSystem fs, Logger2 logger2) {
        if (CleanerUtil.UNMAP_SUPPORTED) {
            try {
                DataSource dataSource = (DataSource) TempFileDataSource.dataField().get(fs);
                if (dataSource instanceof FileBackedDataSource) {
                    Field buffersToCleanField = FileBackedDataSource.class.getDeclaredField("buffersToClean");
                    buffersToCleanField.setAccessible(true);
                    Map buffersToClean = (Map) buffersToCleanField.get(dataSource);
                    for (Object o : buffersToClean.keySet()) {
                        try {
                            CleanerUtil.getCleaner().freeBuffer((ByteBuffer) o);
                        } catch (IOException e) {
                            logger2.verbose("Warning: failed to unmap buffers " + e.toString());
                        }
                    }
                    buffersToClean.clear();
                } else {
                    throw new UnsupportedOperationException(dataSource.getClass().getName());
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else {
            logger2.verbose("Warning: cannot unmap buffers");
        }
    }

    private TempFileDataSource(File file, DataSource source) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.channel = this.file.getChannel();
        long size = source.size();
        // Reads the whole source as one buffer, so its size must fit in an int.
        ByteBuffer b = source.read((int) size, 0);
        write(b, 0);
        source.close();
        // Rewinds the position shared by the file and the channel after the copy.
        channel.position(0);
    }

    @Override
    public ByteBuffer read(int length, long position) throws IOException {
        // Hits match on offset alone and return a duplicate rewound to 0, which shares its content
        // with the cached buffer and has the length of the first read at that offset.
        for (CachedBlock cachedBlock : cache) {
            if (cachedBlock.offset == position) {
                ByteBuffer duplicate = cachedBlock.buffer.duplicate();
                duplicate.position(0);
                return duplicate;
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        // A positional read leaves the channel position unchanged, and bytes that are not read,
        // such as those past the end of the file, stay zero as allocated.
        channel.read(buffer, position);
        buffer.position(0);
        // Evicts the oldest block and writes it back before adding the new one, so the cache never
        // holds more than MAX_CACHED_BLOCKS.
        if (cache.size() == MAX_CACHED_BLOCKS) {
            CachedBlock oldBlock = cache.removeFirst();
            oldBlock.buffer.position(0);
            channel.write(oldBlock.buffer, oldBlock.offset);
        }
        cache.addLast(new CachedBlock(position, buffer));
        return buffer;
    }

    @Override
    public void write(ByteBuffer srcBuffer, long position) throws IOException {
        long toPosition = position + srcBuffer.capacity();
        if (toPosition >= size()) {
            channel.position(toPosition + 1);
        }
        // The RandomAccessFile and its channel share one position, so seek decides where
        // channel.write puts the bytes, which run from the buffer's position to its limit.
        file.seek(position);
        channel.write(srcBuffer);
    }

    @Override
    public long size() throws IOException {
        return channel.size();
    }

    @Override
    public void close() throws IOException {
        // Cached blocks must be written back before the channel closes, or edits still held only
        // in them would be lost.
        for (CachedBlock cachedBlock : cache) {
            cachedBlock.buffer.position(0);
            channel.write(cachedBlock.buffer, cachedBlock.offset);
        }
        channel.close();
        file.close();
    }

    public void copyTo(OutputStream outputStream) throws IOException {
        if (outputStream instanceof TempFileDataSource.NullOutputStream2) {
            // skip copying
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
