/*
 * Builds the body of an RT_GROUP_ICON resource from an icon file. The body is a 6-byte header
 * followed by one 14-byte record per image, and each record points at an RT_ICON resource by id
 * rather than by file offset.
 */
package com.melmedor.resource;

import com.welneria.internal.io.LittleEndianInputStream;
import com.welneria.internal.io.LittleEndianOutputStream2;

import java.io.IOException;

public class IconGroupEntry extends ResourceBlock {
    private IconFile source;
    private int firstIconId;
    private static final int GROUP_HEADER_SIZE = 6;
    private static final int GROUP_ENTRY_SIZE = IconEntry.getHeaderSize() + 2;

    public IconGroupEntry(IconFile iconFile, int firstIconId) {
        this.source = iconFile;
        this.firstIconId = firstIconId;
        // The size is fixed at construction; for example, three images give 6 + 14 * 3 = 48 bytes.
        setSize(GROUP_HEADER_SIZE + GROUP_ENTRY_SIZE * iconFile.getIconCount());
    }

    @Override
    protected void readBody(LittleEndianInputStream in) throws IOException {
        // Group entries are only built from icon files; data entries loaded from a file are read
        // as RawBlock.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void writeBody(LittleEndianOutputStream2 out) throws IOException {
        // group header: reserved, type (1 = icon), icon count
        out.writeShort((short) 0);
        out.writeShort((short) 1);
        out.writeShort((short) source.getIconCount());

        IconEntry[] icons = source.getIcons();
        for (int iconIndex = 0; iconIndex < source.getIconCount(); iconIndex++) {
            IconEntry icon = icons[iconIndex];

            icon.writeHeader(out);
            // These ids must match those ExeWriter gives the icons, which start at the same
            // firstIconId.
            out.writeShort((short) (firstIconId + iconIndex));
        }
    }
}
