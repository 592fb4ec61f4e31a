/*
 * Converts an ARGB image into an 8-bit indexed image plus a one-bit mask. The constructor copies
 * the previous palette if one is given, then lets addColors fill the free entries with this
 * image's new opaque colours, using medianCut when they don't fit. It then builds the colour model
 * from the palette. Each pixel with alpha below the threshold sets its mask bit and takes index 0;
 * every other pixel takes the nearest used entry from findNearest.
 */
package com.welneria.internal.image;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An image reduced to a palette of 256 colours for an 8-bit icon entry, together with its AND mask
 * (one bit per pixel, set for transparent pixels, rows padded to four bytes).<p>
 * Images that are reduced one after another share their palette: the colours of the previous
 * image keep their indices, and the free entries take the colours of this image. Index 0 is black;
 * transparent pixels use it.
 */
public class IndexedIconImage {
    private static final int PALETTE_SIZE = 256;
    /**
     * Alpha below 128 counts as transparent; 128 and above is opaque and gets a colour.
     */
    private static final int ALPHA_THRESHOLD = 128;

    private final int[] palette;
    /**
     * The count of leading palette entries in use. findNearest searches only these, and the next
     * image adds its colours after them.
     */
    private final int paletteUsed;
    private final BufferedImage image;
    private final byte[][] mask;

    public IndexedIconImage(BufferedImage source, IndexedIconImage previous) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] argb = source.getRGB(0, 0, width, height, null, 0, width);

        palette = new int[PALETTE_SIZE];
        // Starting at 1 keeps entry 0, black, for transparent pixels when there is no previous
        // image.
        int used = 1;
        if (previous != null) {
            System.arraycopy(previous.palette, 0, palette, 0, PALETTE_SIZE);
            used = previous.paletteUsed;
        }
        paletteUsed = addColors(argb, used);

        byte[] reds = new byte[PALETTE_SIZE];
        byte[] greens = new byte[PALETTE_SIZE];
        byte[] blues = new byte[PALETTE_SIZE];
        for (int i = 0; i < PALETTE_SIZE; i++) {
            // Each cast keeps the low 8 bits of the shifted value, giving red, green and blue;
            // unused entries stay 0.
            reds[i] = (byte)(palette[i] >> 16);
            greens[i] = (byte)(palette[i] >> 8);
            blues[i] = (byte)palette[i];
        }
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, PALETTE_SIZE, reds, greens, blues));
        // Bytes per row are the pixels over 8 rounded up, then rounded up to a multiple of 4. A
        // width of 20 gives 3 bytes, padded to 4; a width of 33 gives 5, padded to 8.
        mask = new byte[height][((width + 7) >> 3) + 3 & ~3];

        WritableRaster raster = image.getRaster();
        // Caches one index per distinct RGB value, so each colour is searched only once.
        Map<Integer, Integer> indexByColor = new HashMap<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int index;
                if ((pixel >>> 24) < ALPHA_THRESHOLD) {
                    // The leftmost pixel of each byte is bit 7; x = 10 sets 0x20 in byte 1.
                    mask[y][x >> 3] |= (byte)(0x80 >> (x & 7));
                    index = 0;
                } else {
                    index = indexByColor.computeIfAbsent(pixel & 0xFFFFFF, this::findNearest);
                }
                raster.setSample(x, y, 0, index);
            }
        }
    }

    /**
     * The 8-bit image; its colour model is an IndexColorModel with 256 entries.
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * The rows of the AND mask from top to bottom.
     */
    public byte[][] getMask() {
        return mask;
    }

    /**
     * Puts the opaque colours of the pixels that the palette does not hold yet into its free
     * entries, reduced by median cut if there are more of them than free entries. Returns the number
     * of entries in use.
     */
    private int addColors(int[] argb, int used) {
        // Counts the pixels of each opaque RGB value; medianCut uses these counts as weights.
        Map<Integer, Integer> counts = new HashMap<>();
        for (int pixel : argb) {
            if ((pixel >>> 24) >= ALPHA_THRESHOLD) {
                counts.merge(pixel & 0xFFFFFF, 1, Integer::sum);
            }
        }
        for (int i = 0; i < used; i++) {
            // Drops colours the palette already holds, including black at entry 0, so they keep
            // their existing indices.
            counts.remove(palette[i]);
        }
        int free = PALETTE_SIZE - used;
        // With no new colours or a full palette, the new pixels map to the nearest existing entry.
        if (counts.isEmpty() || free == 0) {
            return used;
        }
        int[] colors = new int[counts.size()];
        int[] weights = new int[counts.size()];
        int n = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            colors[n] = entry.getKey();
            weights[n] = entry.getValue();
            n++;
        }
        if (n <= free) {
            System.arraycopy(colors, 0, palette, used, n);
            return used + n;
        }
        // medianCut returns at most free colours, so the palette cannot overflow.
        for (int color : medianCut(colors, weights, free)) {
            palette[used++] = color;
        }
        return used;
    }

    /**
     * Each box is a [start, end) range of order, which holds indices into colors and is re-sorted
     * in place by each split.
     */
    private static List<Integer> medianCut(int[] colors, int[] weights, int boxCount) {
        Integer[] order = new Integer[colors.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        List<int[]> boxes = new ArrayList<>();
        boxes.add(new int[] {0, order.length});
        // Splits the box and channel with the widest range over all boxes. It stops early when
        // every box holds a single colour, because no range is then above 0.
        while (boxes.size() < boxCount) {
            int[] widest = null;
            int widestChannel = 0;
            int widestRange = 0;
            for (int[] box : boxes) {
                for (int channel = 0; channel < 3; channel++) {
                    int range = channelRange(colors, order, box, channel);
                    if (range > widestRange) {
                        widest = box;
                        widestChannel = channel;
                        widestRange = range;
                    }
                }
            }
            if (widest == null) {
                break;
            }
            int shift = 16 - 8 * widestChannel;
            // A shift of 16, 8 or 0 picks red, green or blue.
            Arrays.sort(order, widest[0], widest[1], Comparator.comparingInt(i -> (colors[i] >> shift) & 0xFF));
            long total = 0;
            for (int i = widest[0]; i < widest[1]; i++) {
                total += weights[order[i]];
            }
            long sum = 0;
            int split = widest[0] + 1;
            // Finds the weighted median. For sorted weights 1, 1, 6 the total is 8, the loop ends
            // with split 2, and the boxes become [0, 2) and [2, 3). The split stays between start
            // + 1 and end - 1, so both halves keep a colour.
            for (int i = widest[0]; i < widest[1] - 1; i++) {
                sum += weights[order[i]];
                split = i + 1;
                if (2 * sum >= total) {
                    break;
                }
            }
            boxes.add(new int[] {split, widest[1]});
            // The new box is appended, and the existing box shrinks in place, keeping its place in
            // the list.
            widest[1] = split;
        }
        List<Integer> result = new ArrayList<>();
        for (int[] box : boxes) {
            long r = 0;
            long g = 0;
            long b = 0;
            long total = 0;
            for (int i = box[0]; i < box[1]; i++) {
                int color = colors[order[i]];
                long weight = weights[order[i]];
                r += ((color >> 16) & 0xFF) * weight;
                g += ((color >> 8) & 0xFF) * weight;
                b += (color & 0xFF) * weight;
                total += weight;
            }
            // Takes the weighted mean of each channel; total is positive because no box is empty.
            // Red 200 with weight 3 and red 100 with weight 1 gives 175.
            result.add((int)(r / total) << 16 | (int)(g / total) << 8 | (int)(b / total));
        }
        return result;
    }

    private static int channelRange(int[] colors, Integer[] order, int[] box, int channel) {
        int shift = 16 - 8 * channel;
        int min = 255;
        int max = 0;
        for (int i = box[0]; i < box[1]; i++) {
            int value = (colors[order[i]] >> shift) & 0xFF;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return max - min;
    }

    /**
     * Uses squared RGB distance, and the strict comparison gives ties to the lowest index, so
     * exact black matches map to 0.
     */
    private int findNearest(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < paletteUsed; i++) {
            int dr = ((rgb >> 16) & 0xFF) - ((palette[i] >> 16) & 0xFF);
            int dg = ((rgb >> 8) & 0xFF) - ((palette[i] >> 8) & 0xFF);
            int db = (rgb & 0xFF) - (palette[i] & 0xFF);
            long distance = (long)dr * dr + (long)dg * dg + (long)db * db;
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }
}
