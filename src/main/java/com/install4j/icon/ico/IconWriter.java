/*
 * Builds a multi-image .ico file from a list of image files. writeIcon reads each file with
 * ImageIO, skips images of unsupported size, converts palette images to RGBA and turns each into
 * an 8-bit entry through IndexedIconImage, adding a 32-bit entry as well for non-palette sources.
 * writeFile then writes the icon directory and the image data. The sizes and offsets in the
 * directory must match, byte for byte, what writeImageData emits for each entry in the same list
 * order.
 */
package com.install4j.icon.ico;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class IconWriter {

    public static void writeIcon(File output, List<File> images) throws IOException {
        List<IconImage> iconImages = new ArrayList<>();

        // Each new IndexedIconImage is given the one built for the previous file.
        com.welneria.internal.image.IndexedIconImage icon = null;
        for (File imageFile : images) {
            if (!imageFile.exists()) {
                throw new IOException("Image file \"" + imageFile + "\" for application icon does not exist.");
            }
            BufferedImage bufferedImage;
            try {
                bufferedImage = ImageIO.read(imageFile);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException("Image file \"" + imageFile + "\" is corrupted and cannot be read.", e);
            }
            if (bufferedImage == null) {
                throw new IOException("The file \"" + imageFile + "\" does not seem to be a valid image file.");
            }

            // Only widths that are a multiple of 8 and sizes up to 256 pixels on a side are used.
            if ((bufferedImage.getWidth() & 7) != 0 || bufferedImage.getWidth() > 256 || bufferedImage.getHeight() > 256) {
                // A 20-pixel-wide image is dropped here because 20 & 7 is 4; a dropped image adds
                // no entry and raises no error.
                continue;
            }

            boolean indexed = bufferedImage.getColorModel() instanceof IndexColorModel;
            if (indexed) {
                // Convert palette images to 32-bit RGBA.
                ColorModel destinationColorModel = new ComponentColorModel(ColorSpace.getInstance(
                        ColorSpace.CS_sRGB), new int[]{8, 8, 8, 8}, true, true,
                        Transparency.BITMASK, DataBuffer.TYPE_BYTE);
                ColorConvertOp op = new ColorConvertOp(
                        bufferedImage.getColorModel().getColorSpace(), destinationColorModel.getColorSpace(), null);
                // The image is replaced by an sRGB copy with 8 bits per channel including alpha
                // before the indexed entry is built from it.
                BufferedImage convertedImage = op.createCompatibleDestImage(bufferedImage, destinationColorModel);
                op.filter(bufferedImage, convertedImage);
                bufferedImage = convertedImage;
            }

            // The indexed entry takes its pixels and its mask from the IndexedIconImage rather
            // than from the file.
            icon = new com.welneria.internal.image.IndexedIconImage(bufferedImage, icon);
            iconImages.add(new IconImage(icon.getImage(), icon.getMask(), true));

            // Non-palette sources also get a 32-bit entry; the file is read again so the original
            // pixels are used, together with the mask of the indexed entry. A palette source
            // therefore yields one entry and any other source two.
            if (!indexed) {
                // also add the original image as a 32-bit entry
                iconImages.add(new IconImage(ImageIO.read(imageFile), icon.getMask(), false));
            }
        }

        // If every image was dropped, the file holds only the 6-byte header with a count of zero.
        writeFile(iconImages, output);
    }

    /**
     * Headers must come before the image data because writeHeaders computes each entry's offset on
     * the assumption that the data follows in the same order.
     */
    private static void writeFile(List<IconImage> iconImages, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);

        LittleEndianOutputStream2 leos = new LittleEndianOutputStream2(new BufferedOutputStream(fileOutputStream));
        writeHeaders(iconImages, leos);
        writeImageData(iconImages, leos);
        leos.close();
    }

    /**
     * Bytes per mask row at one bit per pixel, rounded up to a multiple of 4. For a width of 48,
     * (48 + 7) >> 3 gives 6 and (6 + 3) & ~3 gives 8.
     */
    private static int getMaskStride(BufferedImage imagei) {
        int bitsPerRow = (imagei.getWidth() + 7) >> 3;
        return (bitsPerRow + 3) & 0xFFFFFFFC;
    }

    /**
     * With pixelSize 1 this reduces to the width rounded up to a multiple of 4, one byte per
     * pixel; a width of 24 stays 24 and a width of 30 would become 32.
     */
    private static int getRowStride(BufferedImage imagei) {
        int pixelSize = 1;
        return (imagei.getWidth() * pixelSize + pixelSize - 1) / pixelSize + 3 & 0xFFFFFFFC;
    }

    /**
     * Writes the 6-byte header (reserved 0, type 1, entry count) and a 16-byte directory entry per
     * image, whose data offsets begin right after the directory.
     */
    private static void writeHeaders(List<IconImage> iconImages, LittleEndianOutputStream2 leos) throws IOException {
        // Header
        leos.writeShort(0);
        leos.writeShort(1);
        leos.writeShort(iconImages.size());

        // Contents of each image.
        int offset = 6 + 16 * iconImages.size();
        for (IconImage iconImage : iconImages) {
            BufferedImage image = iconImage.getImage();
            // A side of 256 is stored as 0 because writeByte keeps only the low 8 bits.
            leos.writeByte(image.getWidth());
            leos.writeByte(image.getHeight());
            leos.writeByte(0);
            leos.writeByte(0);
            leos.writeShort(1);

            int length;
            if (iconImage.isIndexed()) {
                leos.writeShort(8);
                // A 40-byte info header, a 1024-byte palette, and pixel plus mask rows; for 32x32
                // that is 40 + 1024 + (4 + 32) * 32 = 2216 bytes.
                length = 0x28 + 4 * 256 + (getMaskStride(image) + getRowStride(image)) * image.getHeight();
            } else {
                leos.writeShort(32);
                // No palette, 4 bytes per pixel plus the mask; for 32x32 that is 40 + 4096 + 4 *
                // 32 = 4264 bytes.
                length = 0x28 + image.getHeight() * image.getWidth() * 4 + getMaskStride(image) * image.getHeight();

            }
            leos.writeInt(length);
            leos.writeInt(offset);
            // With two entries the first offset is 6 + 2 * 16 = 38 and the second is 38 plus the
            // first length, e.g. 2254 after a 32x32 indexed entry.
            offset += length;
        }
    }

    /**
     * For each entry writes a 40-byte bitmap info header, then for indexed entries a 256-colour
     * palette and padded 8-bit pixel rows, or for others 32-bit pixels, and finally the mask, with
     * all rows bottom-up. The total per entry must equal the length computed in writeHeaders.
     */
    private static void writeImageData(List<IconImage> iconImages, LittleEndianOutputStream2 leos) throws IOException {
        // Data for each image.
        byte[] b = new byte[1];
        for (IconImage iconImage : iconImages) {
            BufferedImage image = iconImage.getImage();
            byte[][] mask = iconImage.getMask();
            Raster raster = image.getRaster();

            leos.writeInt(0x28); //  DWORD   biSize;
            leos.writeInt(image.getWidth()); //  LONG    biWidth;
            // The height is doubled because the bitmap holds both the colour rows and the mask
            // rows.
            leos.writeInt(2 * image.getHeight());    //  LONG    biHeight; // times 2
            leos.writeShort(1);   //  WORD    biPlanes;

            int length;
            if (iconImage.isIndexed()) {
                leos.writeShort(8);   //  WORD    biBitCount;
                // biSizeImage counts only pixel and mask rows, so it equals the directory length
                // minus the 40-byte header and, for indexed entries, the palette.
                length = (getMaskStride(image) + getRowStride(image)) * image.getHeight();
            } else {
                leos.writeShort(32);   //  WORD    biBitCount;
                length = image.getHeight() * image.getWidth() * 4 + getMaskStride(image) * image.getHeight();
            }
            leos.writeInt(0);   //  DWORD   biCompression;
            leos.writeInt(length);   //  DWORD   biSizeImage;
            leos.writeInt(0);   //  LONG    biXPelsPerMeter;
            leos.writeInt(0);   //  LONG    biYPelsPerMeter;
            leos.writeInt(0);   //  DWORD   biClrUsed;
            leos.writeInt(0);   //  DWORD   biClrImportant;

            // Palette
            if (iconImage.isIndexed()) {
                // Indexed entries must carry an IndexColorModel; exactly 256 entries are written
                // in blue, green, red, zero order, matching the 4 * 256 bytes counted in the
                // header.
                IndexColorModel cm = (IndexColorModel) image.getColorModel();

                for (int j = 0; j < 256; ++j) {
                    leos.writeByte(cm.getBlue(j));
                    leos.writeByte(cm.getGreen(j));
                    leos.writeByte(cm.getRed(j));
                    leos.writeByte(0);
                }

                // Pixel data
                for (int j = image.getHeight() - 1; j >= 0; --j) {
                    // getDataElements reuses the one-byte buffer, and its single element is the
                    // pixel's palette index.
                    for (int i = 0; i < image.getWidth(); ++i) {
                        b = (byte[]) raster.getDataElements(i, j, b);
                        leos.writeByte(b[0]);
                    }
                    // Pads each row with zero bytes up to getRowStride so the row length matches
                    // the size computed in the header.
                    for (int i = 0; i < getRowStride(image) - image.getWidth(); ++i) {
                        leos.writeByte(0);
                    }
                }
            } else {
                // Pixel data
                for (int j = image.getHeight() - 1; j >= 0; --j) {
                    for (int i = 0; i < image.getWidth(); ++i) {
                        // getRGB returns ARGB, and writeInt stores it least significant byte
                        // first, giving blue, green, red, alpha per pixel; no padding is needed at
                        // 4 bytes per pixel.
                        leos.writeInt(image.getRGB(i, j));
                    }
                }
            }

            // Mask data
            for (int j = image.getHeight() - 1; j >= 0; --j) {
                // Each mask row is written at its own length, while the header counts
                // getMaskStride bytes per row, so the rows must be exactly that long.
                for (int i = 0; i < mask[j].length; ++i) {
                    leos.writeByte(mask[j][i]);
                }
            }
        }
    }

    /**
     * One directory entry: the pixels, the mask shared between an image's entries, and whether it
     * is written as 8-bit palette data or 32-bit pixels.
     */
    private static class IconImage {
        private BufferedImage image;
        private byte[][] mask;
        private boolean indexed;

        public IconImage(BufferedImage image, byte[][] mask, boolean indexed) {
            this.image = image;
            this.mask = mask;
            this.indexed = indexed;
        }

        public BufferedImage getImage() {
            return image;
        }

        public byte[][] getMask() {
            return mask;
        }

        public boolean isIndexed() {
            return indexed;
        }
    }

    /**
     * The first argument names the output file and every later argument an input image, e.g.
     * {"app.ico", "16.png", "32.png"}; with no arguments args[0] throws.
     */
    public static void writeIconFromArgs(String[] args) throws IOException {
        File file = new File(args[0]);
        List<File> files = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            files.add(new File(args[i]));
        }
        IconWriter.writeIcon(file, files);
    }

}
