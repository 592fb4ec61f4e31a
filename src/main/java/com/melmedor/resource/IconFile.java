/*
 * Parses the header of a little-endian icon file when constructed and keeps one IconEntry per
 * image, each reading its own data from the shared stream and the RandomAccessFile.
 */
package com.melmedor.resource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.RandomAccessInputStream;

public class IconFile {

    private File file;
    private IconEntry[] icons;

    public IconFile(File file) throws IOException {
        this.file = file;
        load();
    }

    public IconEntry[] getIcons() {
        return icons;
    }

    public int getIconCount() {
        return icons.length;
    }

    private void load() throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        LittleEndianInputStream in;
        in = new LittleEndianInputStream(new RandomAccessInputStream(raf));
        in.readShort(); //reserved
        // A type other than 1 rejects the file with an IOException before any entry is read.
        int type = in.readShort();
        if (type != 1) {
            throw new IOException("icon file does not contain icon data");
        }
        // The count sizes the array directly, so a count of 0 gives an empty array.
        int count = in.readShort();
        icons = new IconEntry[count];
        for (int i = 0; i < count; ++i) {
            icons[i] = new IconEntry();
            icons[i].read(in, raf);
        }
        in.close();
    }
}
