package com.install4j.runtime.util;

/**
 * Names of the variants of an image file: a high-resolution image has "@2x" after the name, an image
 * for dark mode has "_dark", for example image.png, image@2x.png, image_dark.png and
 * image@2x_dark.png.
 */
public class IconHelper {

    public static final String HIGH_RES_SUFFIX = "@2x";
    public static final String DARK_SUFFIX = "_dark";

    public static String toHighResFileName(String fileName) {
        return insertBeforeExtension(fileName, HIGH_RES_SUFFIX);
    }

    public static String toDarkFileName(String fileName) {
        return insertBeforeExtension(fileName, DARK_SUFFIX);
    }

    private static String insertBeforeExtension(String fileName, String suffix) {
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        if (dot <= separator + 1) {
            return fileName + suffix;
        }
        return fileName.substring(0, dot) + suffix + fileName.substring(dot);
    }

    private IconHelper() {
    }
}
