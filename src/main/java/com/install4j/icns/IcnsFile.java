/*
 * Builds a macOS icon container from image files, and reads back the largest icon width that one
 * declares. writeIcns loads each image, keeps the square ones ordered by width, and turns each
 * supported width into one or two chunks. Widths up to 128 become a run-length compressed RGB
 * chunk from compressPlanes plus an 8-bit alpha chunk from extractAlphaBytes; 256 and 512 become a
 * single JPEG 2000 chunk. buildChunk frames every payload, the header's length field counts its
 * own eight bytes plus all chunks, and readMaxIconSize walks the same type-and-length framing.
 */
package com.install4j.icns;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class IcnsFile {
    /**
     * Four-byte value that writeIcns writes first and readMaxIconSize requires first, throwing
     * IOException when it differs.
     */
    private static final int fileMagic = 0x69636E73;

    /**
     * Chunk type codes, written big-endian as each chunk's first four bytes; each mask type pairs
     * with the size type of the same width through the two maps in writeIcns.
     */
    private static final int size512Type = 0x69633039; // ic09
    private static final int size256Type = 0x69633038; // ic08
    private static final int size128Type = 0x69743332; // it32
    private static final int mask128Type = 0x74386D6B; // t8mk
    private static final int size48Type = 0x69683332; // ih32
    private static final int mask48Type = 0x68386D6B; // h8mk
    private static final int size32Type = 0x696C3332; // il32
    private static final int mask32Type = 0x6C386D6B; // l8mk
    private static final int size16Type = 0x69733332; // is32
    private static final int mask16Type = 0x73386D6B; // s8mk

    /**
     * Throws IOException when a file is missing, unreadable or not an image, or when no square
     * image has a supported width; the target file is opened only after all chunks are built.
     */
    public static void writeIcns(File targetFile, List<File> imageFiles) throws IOException {
        // Ordered by width alone, so chunks come out smallest first, and a later image whose width
        // equals one already added is dropped, since TreeSet treats comparator-equal elements as
        // duplicates.
        Set<BufferedImage> images = new TreeSet<BufferedImage>(Comparator.comparingInt(BufferedImage::getWidth));
        for (File pngFile : imageFiles) {
            if (!pngFile.exists()) {
                throw new IOException("Image file \"" + pngFile + "\" for application icon does not exist.");
            }
            BufferedImage bufferedImage;
            try {
                // ImageIO.read returns null rather than throwing when no reader recognises the
                // file, hence the separate null check below.
                bufferedImage = ImageIO.read(pngFile);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException("Image file \"" + pngFile + "\" is corrupted and cannot be read.", ex);
            }
            if (bufferedImage == null) {
                throw new IOException("The file \"" + pngFile + "\" does not seem to be a valid image file.");
            }

            // skip images that are not squares
            if (bufferedImage.getWidth() == bufferedImage.getHeight()) {
                images.add(bufferedImage);
            }
        }

        // Maps pixel width to chunk type; an image whose width is not a key, such as 64, produces
        // no chunk at the lookup below.
        Map<Integer, Integer> chunkTypes = new LinkedHashMap<Integer, Integer>();
        chunkTypes.put(16, size16Type);
        chunkTypes.put(32, size32Type);
        chunkTypes.put(48, size48Type);
        chunkTypes.put(128, size128Type);
        chunkTypes.put(256, size256Type);
        chunkTypes.put(512, size512Type);

        // Only widths up to 128 have a mask type, matching the branch that alone calls
        // maskTypes.get, so that lookup finds an entry for every width it receives.
        Map<Integer, Integer> maskTypes = new LinkedHashMap<Integer, Integer>();
        maskTypes.put(16, mask16Type);
        maskTypes.put(32, mask32Type);
        maskTypes.put(48, mask48Type);
        maskTypes.put(128, mask128Type);

        List<byte[]> chunks = new ArrayList<byte[]>();
        // Each chunk's full length, header included, is added as it is built, so the value ends up
        // equal to the whole file's length.
        int mainFileSize = 8; // 4 bytes for the magic and 4 bytes for the file length
        for (BufferedImage image : images) {
            Integer chunkType = chunkTypes.get(image.getWidth());
            if (chunkType != null) {
                if (image.getWidth()<=128) {
                    // - image data is in ARGB order from the left to the right, and from the top to the bottom.
                    // - for each pixel, the alpha channel is stored separately from RGB (as a mask)
                    // - each RGB channel is compressed separately
                    // - images up to 128x128 get a separate 8 bit alpha mask chunk
                    int[] rgbValues = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());

                    chunks.add(buildChunk(chunkType, compressPlanes(rgbValues)));
                    mainFileSize += chunks.get(chunks.size()-1).length;

                    chunks.add(buildChunk(maskTypes.get(image.getWidth()), extractAlphaBytes(rgbValues)));
                    mainFileSize += chunks.get(chunks.size()-1).length;
                } else {
                    chunks.add(buildChunk(chunkType, encodeJpeg2000(image)));
                    mainFileSize += chunks.get(chunks.size()-1).length;
                }
            }
        }

        // Also reached with an empty list, or when every image was non-square or had an unlisted
        // width.
        if (chunks.size()==0) {
            throw new IOException("No images at supported sizes. The macOS icon format only accepts the formats 16x16, 32x32, 48x48, 128x128, 256x256 and 512x512.");
        }

        // DataOutputStream writes ints big-endian: the magic, then the precomputed total, then the
        // chunks in build order.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(targetFile));
        out.writeInt(fileMagic);
        out.writeInt(mainFileSize);
        for (byte[] chunk : chunks) {
            out.write(chunk);
        }
        out.close();
    }

    /**
     * A payload of 1024 alpha bytes gives a 1032-byte chunk whose length field reads 1032.
     */
    private static byte[] buildChunk(Integer chunkType, byte[] data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(chunkType);
        out.writeInt(8+data.length); // 4 bytes for type, 4 bytes for length + data
        out.write(data);
        out.flush();
        return buffer.toByteArray();
    }

    /**
     * The shift by 24 leaves alpha in the low eight bits and the byte cast keeps exactly those,
     * giving one alpha byte per pixel in pixel order.
     */
    private static byte[] extractAlphaBytes(int[] rgbValues) {
        byte[] alphaBytes = new byte[rgbValues.length];
        for (int i=0; i<rgbValues.length; i++) {
            alphaBytes[i] = (byte)(rgbValues[i]>>24);
        }
        return alphaBytes;
    }


    // PackBits style run length encoding of the red, green and blue planes, one plane after the other
    private static byte[] compressPlanes(int[] argbValues) {
        // Sized at twice the raw bytes of the three planes and trimmed to tix at the end; tix
        // always indexes the next free byte.
        byte[] target = new byte[6*argbValues.length];
        // large images start with four zero bytes
        int tix = argbValues.length*4>=65536?4:0;

        // buf holds either a literal stretch of up to 128 bytes or a run of up to 130 equal bytes;
        // seeding it from pixel 0 lets the inner loop start at 1, which needs at least one pixel.
        final byte[] buf = new byte[140];
        // Shifts 16, 8 and 0 select red, green and blue, encoded back to back. Of the widths sent
        // here only 128 gets the zero prefix: 16384 pixels times 4 is 65536, while 48x48 gives
        // only 9216.
        for (int shift = 16; shift >= 0; shift -= 8) {
            buf[0] = (byte) ((argbValues[0] >> shift) & 0xFF);
            int bix = 1;
            boolean isRun = false;
            for (int rix = 1; rix < argbValues.length; rix++) {
                final byte b = (byte) ((argbValues[rix] >> shift) & 0xFF);
                if (bix < 2) {
                    buf[bix++] = b;
                } else if (bix == 2) { // first determine type of run
                    // With three bytes buffered, a run begins only if all three are equal;
                    // otherwise the buffer holds a literal.
                    isRun = b == buf[bix - 1] && b == buf[bix - 2];
                    buf[bix++] = b;
                } else if (!isRun && bix < 128) {
                    if (b == buf[bix - 1] && b == buf[bix - 2]) { // run is starting
                        // The last two buffered bytes already equal b, so they join the new run
                        // and only bix-2 bytes go out as a literal whose header is its count minus
                        // one. Example: buf 1,2,3,7,7 with b=7 and bix=5 writes header 2 then
                        // 1,2,3, leaving the run 7,7,7.
                        target[tix] = (byte) (bix - 3); // write chunk length
                        tix++;

                        System.arraycopy(buf, 0, target, tix, bix-2); // write chunk data
                        tix+=bix-2;
                        buf[0] = buf[bix - 2];
                        buf[1] = buf[bix - 1];
                        buf[2] = b;
                        bix = 3;
                        isRun = true;
                    } else
                        buf[bix++] = b;
                } else if (isRun && bix < 130) {
                    if (b == buf[bix - 1] && b == buf[bix - 2]) { // still run
                        buf[bix++] = b;
                    } else { // run is over
                        // A run header is its length plus 125, so a run of 3 writes 128 and the
                        // cap of 130 writes 255, keeping run headers in 128..255, apart from
                        // literal headers 0..127; the breaking byte b then starts a fresh buffer.
                        target[tix] = (byte) (bix + 125); // write chunk length
                        tix++;
                        target[tix] = buf[0]; // write repeated value
                        tix++;
                        buf[0] = b;
                        bix = 1;
                        isRun = false;
                    }
                } else {
                    // buffer is full or type switch, just write
                    if(!isRun) {
                        // A full literal holds 128 bytes, giving header 127.
                        target[tix] = (byte) (bix - 1); // write chunk length
                        tix++;

                        System.arraycopy(buf, 0, target, tix, bix); // write chunk data
                        tix+=bix;
                    } else {
                        target[tix] = (byte) (bix + 125); // write chunk length
                        tix++;
                        target[tix] = buf[0]; // write repeated value
                        tix++;
                    }

                    buf[0] = b;
                    bix = 1;
                    isRun = false;
                }
            }

            // write rest of buffer
            if (bix > 0) {
                // Flushes each plane's last stretch by the same rules, so no header ever spans two
                // planes.
                if (!isRun) {
                    target[tix] = (byte) (bix - 1); // write chunk length
                    tix++;
                    System.arraycopy(buf, 0, target, tix, bix); // write chunk data
                    tix+=bix;
                } else {
                    target[tix] = (byte) (bix + 125); // write chunk length
                    tix++;
                    target[tix] = buf[0]; // write repeated value
                    tix++;
                }
            }
        }

        byte[] result = new byte[tix];
        System.arraycopy(target, 0, result, 0, tix);
        return result;
    }

    /**
     * Depends on an ImageIO writer registered under the name jpeg2000; ImageIO.write returns false
     * and writes nothing when none is found.
     */
    private static byte[] encodeJpeg2000(BufferedImage image) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg2000", buffer);
        return buffer.toByteArray();
    }

    /**
     * Returns the largest width among the image chunks seen, or -1 when there are none; a file
     * shorter than four bytes also gives -1, because its EOF comes before the magic check.
     */
    public static int readMaxIconSize(File icnsFile) throws IOException {
        int size = -1;
        try (DataInputStream in = new DataInputStream(new FileInputStream(icnsFile))) {
            if (in.readInt() != fileMagic) {
                throw new IOException(icnsFile + " doesn't start with icns");
            }
            in.readInt(); // size of whole file
            while (true) {
                // Mask chunks and unknown types leave size unchanged but are still skipped by
                // their length.
                int chunkType = in.readInt();
                switch (chunkType) {
                    case size512Type: size = Math.max(size, 512); break;
                    case size256Type: size = Math.max(size, 256); break;
                    case size128Type: size = Math.max(size, 128); break;
                    case size48Type: size = Math.max(size, 48); break;
                    case size32Type: size = Math.max(size, 32); break;
                    case size16Type: size = Math.max(size, 32); break;
                }
                int chunkSize = in.readInt();
                // The length includes the eight header bytes already read, so only the payload is
                // skipped; an EOF at any readInt, even mid-header, ends the loop through the catch
                // below.
                in.skipBytes(chunkSize-8);
            }
        } catch (EOFException ex) {
            return size;
        }
    }
}
