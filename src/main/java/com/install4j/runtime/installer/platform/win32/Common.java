package com.install4j.runtime.installer.platform.win32;

/**
 * The native libraries of the runtime. On Windows, the 32-bit library is shipped under its plain
 * name and the 64-bit library with the additional extension ".64"; on macOS, the libraries are in
 * the "macos" resource directory.
 */
public class Common {

    private static final String[] WIN_LIBRARY_FILENAMES = {"i4jinst.dll"};
    private static final String[] MAC_LIBRARY_FILENAMES = {"libi4jmac.dylib", "libi4jmacui.dylib"};

    /**
     * The file name of the Windows library with the index.
     */
    public static String getWinLibraryFilename(int index) {
        return WIN_LIBRARY_FILENAMES[index];
    }

    /**
     * The file name of the macOS library with the index.
     */
    public static String getMacLibraryFilename(int index) {
        return MAC_LIBRARY_FILENAMES[index];
    }

    private Common() {
    }
}
