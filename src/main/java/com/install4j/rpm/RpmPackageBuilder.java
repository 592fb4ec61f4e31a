/*
 * Builds an RPM-style package header on top of RpmHeaderWriter. The constructor adds identity,
 * payload and signature tags, setters add or replace single tags, and writeFileList adds the
 * per-file tags for an archive's entries in that archive's order. Because addEntry replaces equal
 * tags, calling a setter twice keeps the last value. finish, after the normal layout, adds a
 * region tag whose data is the serialized index record of another region tag, laid out after all
 * the others.
 */
package com.install4j.rpm;

import com.welneria.internal.io.FileDigester;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveEntry2;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.rpm.tag.BinaryTag;
import com.install4j.rpm.tag.Int32Tag;
import com.install4j.rpm.tag.Int16Tag;
import com.install4j.rpm.tag.StringArrayTag;
import com.install4j.rpm.tag.StringTag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

class RpmPackageBuilder extends RpmHeaderWriter {
    private static final int IMMUTABLE_TAG = 63;
    private static final int NAME = 1000;
    private static final int VERSION = 1001;
    private static final int RELEASE = 1002;
    private static final int EPOCH = 1003;
    private static final int SUMMARY = 1004;
    private static final int DESCRIPTION = 1005;
    private static final int BUILD_TIME = 1006;
    private static final int BUILD_HOST = 1007;
    private static final int INSTALL_TIME = 1008;
    private static final int TOTAL_SIZE = 1009;
    private static final int DISTRIBUTION = 1010;
    private static final int VENDOR = 1011;
    private static final int GIF = 1012;
    private static final int XPM = 1013;
    private static final int LICENSE = 1014;
    private static final int CHANGELOG_TIME = 1015;
    private static final int GROUP = 1016;
    private static final int CHANGELOG_TEXT = 1017;
    private static final int SOURCE = 1018;
    private static final int PATCH = 1019;
    private static final int PACKAGER = 1020;
    private static final int OS = 1021;
    private static final int ARCH = 1022;
    private static final int PRE_INSTALL = 1023;
    private static final int POST_INSTALL = 1024;
    private static final int PRE_UNINSTALL = 1025;
    private static final int POST_UNINSTALL = 1026;
    private static final int PRE_TRANS = 1151;
    private static final int FILE_SIZES = 1028;
    private static final int FILE_STATES = 1029;
    private static final int FILE_MODES = 1030;
    private static final int FILE_UIDS = 1031;
    private static final int FILE_GIDS = 1032;
    private static final int FILE_RANKS = 1033;
    private static final int FILE_MTIMES = 1034;
    private static final int FILE_MD5S = 1035;
    private static final int FILE_LINK_TOS = 1036;
    private static final int FILE_FLAGS = 1037;
    private static final int FILE_USER_NAMES = 1039;
    private static final int FILE_GROUP_NAMES = 1040;
    private static final int SOURCE_RPM = 1044;
    private static final int FILE_DEVICES = 1045;
    private static final int FILE_VERIFY_FLAGS = 1046;
    private static final int PROVIDE_NAME = 1047;
    private static final int BASE_DIR_INDEXES = 1048;
    private static final int BASE_NAMES = 1049;
    private static final int BASE_DIR_NAMES = 1050;
    private static final int PAYLOAD_DIGEST = 1064;
    private static final int FILE_INODES = 1095;
    private static final int FILE_COLORS = 1096;
    private static final int FILE_CLASSES = 1097;
    private static final int DIRECTORY = 1098;
    private static final int PROVIDE_FLAGS = 1112;
    private static final int PROVIDE_VERSION = 1113;
    private static final int FILE_DIR_INDEXES = 1116;
    private static final int FILE_NAMES = 1117;
    private static final int DIR_NAMES = 1118;
    private static final int PAYLOAD_FORMAT = 1124;
    private static final int PAYLOAD_COMPRESSOR = 1125;
    private static final int PAYLOAD_FLAGS = 1126;

    private static final int SIGNATURE_RSA = 5092;
    private static final int SIGNATURE_SIZE = 5093;

    public static final int TYPE_BINARY = 256;
    public static final int TYPE_SOURCE = 269;
    public static final int TYPE_DEBUG = 273;

    /**
     * File type bits ORed into the mode taken from each archive entry.
     */
    private static final short MODE_FILE = (short) 0x8000;
    private static final short MODE_SYMLINK = (short) 0xA000;
    private static final short MODE_DIRECTORY = (short) 0x4000;

    private static final int BIT_0 = 1;
    private static final int BIT_1 = 1 << 1;
    private static final int BIT_2 = 1 << 2;
    private static final int BIT_3 = 1 << 3;
    private static final int BIT_4 = 1 << 4;
    private static final int BIT_5 = 1 << 5;
    private static final int BIT_6 = 1 << 6;
    private static final int BIT_7 = 1 << 7;
    private static final int BIT_8 = 1 << 8;
    private static final int BIT_9 = 1 << 9;

    /**
     * Kept so setSignature can change its value after it was added.
     */
    private final StringArrayTag signatureEntry;

    public RpmPackageBuilder(String name, String version, String release, String os, String arch) {
        addEntry(new StringTag(NAME, name));
        addEntry(new StringTag(VERSION, version));
        addEntry(new StringTag(RELEASE, release));
        addEntry(new StringTag(OS, os));
        addEntry(new StringTag(ARCH, arch));
        // Current time in seconds, truncated to int.
        addEntry(new Int32Tag(BUILD_TIME, (int) (new Date().getTime() / 1000)));
        addEntry(new StringTag(SOURCE_RPM, "(none)"));
        addEntry(new StringArrayTag(PROVIDE_NAME, name));
        addEntry(new StringArrayTag(PROVIDE_VERSION, version));
        addEntry(new Int32Tag(PROVIDE_FLAGS, 0));
        addEntry(new StringTag(PAYLOAD_FORMAT, "cpio"));
        addEntry(new StringTag(PAYLOAD_COMPRESSOR, "gzip"));
        addEntry(new StringTag(PAYLOAD_FLAGS, ""));
        addEntry(new StringTag(GROUP, "unsorted"));
        // setSignature replaces this value with the hex form of the given bytes.
        signatureEntry = new StringArrayTag(SIGNATURE_RSA, "1234567890123456789012345678901234567890123456789012345678901234");
        addEntry(signatureEntry);
        addEntry(new Int32Tag(SIGNATURE_SIZE, 8));
    }

    /**
     * Runs only on the first call: the normal layout, then a 16-byte index record for a region tag
     * with offset -(n+1)*16 is serialized and stored as the data of the tag actually added. With
     * 20 tags that offset is -336.
     */
    @Override
    protected void finish() {
        if (indexCount == 0) {
            super.finish();
            // This tag only serves to build the record and is never added.
            byte[] entryData = new byte[16];
            BinaryTag immutableRegion = new BinaryTag(IMMUTABLE_TAG, entryData);
            immutableRegion.setOffset(-(entries.size() + 1) * 16);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                immutableRegion.writeHeader(new DataOutputStream(out));
            } catch (IOException e) {
                // The target is an in-memory stream, so any IOException is rethrown unchecked.
                throw new RuntimeException(e);
            }
            BinaryTag newImmutableRegion = new BinaryTag(IMMUTABLE_TAG, out.toByteArray());
            // Its layout continues from the value the other tags left.
            indexCount = newImmutableRegion.layout(indexCount);
            addEntry(newImmutableRegion);
        }
    }

    /**
     * Fills parallel per-file arrays by position i in the archive's entry order, then adds them as
     * tags with the directory table and total size.
     */
    private void writeFileTable(ArchiveBuilder archiveContents, boolean forceConfig) {
        SortedSet<ArchiveEntry2> entries = archiveContents.getEntries();
        int numFiles = entries.size();
        String[] baseNames = new String[numFiles];
        int[] dirIndices = new int[numFiles];
        String[] md5Digests = new String[numFiles];
        short[] fileModes = new short[numFiles];
        int[] fileTimes = new int[numFiles];
        int[] fileSizes = new int[numFiles];
        String[] linkTos = new String[numFiles];
        int[] fileFlags = new int[numFiles];
        int dirCount = 0;
        // Each distinct directory gets the index of its first appearance, e.g. a/x, b/y, a/z give
        // indices 0, 1, 0 and directories a/, b/.
        Map<String, Integer> dirNames = new HashMap<String, Integer>();
        int i = 0;
        for (ArchiveEntry2 entry : entries) {
            baseNames[i] = baseName(entry.getPath());
            String dirName = dirName(entry.getPath());
            Integer index = dirNames.get(dirName);
            if (index == null) {
                index = dirCount++;
                dirNames.put(dirName, index);
            }
            dirIndices[i] = index;
            // Any entry that is not a FileEntry is cast to SymlinkEntry.
            if (entry instanceof FileEntry) {
                FileEntry fileEntry = (FileEntry) entry;
                File file = fileEntry.getFile();
                if (file.isDirectory()) {
                    fileModes[i] = (short) (fileEntry.getMode() | MODE_DIRECTORY);
                } else {
                    fileModes[i] = (short) (fileEntry.getMode() | MODE_FILE);
                }
                fileTimes[i] = (int) (archiveContents.getTimestamp(file) / 1000);
                // The long length is cast to int, keeping its low 32 bits.
                fileSizes[i] = (int) file.length();
                linkTos[i] = "";
                try {
                    // A file whose digest fails gets an empty digest instead of stopping the
                    // build.
                    md5Digests[i] = FileDigester.digest(file, true, false).getMd5();
                } catch (IOException e) {
                    md5Digests[i] = "";
                }
                // With forceConfig, entries whose hasPayload is true get BIT_0 | BIT_4, value 17;
                // all others get 0.
                fileFlags[i] = forceConfig && fileEntry.hasPayload()
                        ? BIT_0 | BIT_4
                        : 0;
            } else {
                SymlinkEntry symLinkEntry = (SymlinkEntry) entry;
                fileModes[i] = (short) (symLinkEntry.getMode() | MODE_SYMLINK);
                // Symlinks take the current time, and their size is the length of the target
                // string.
                fileTimes[i] = (int) (new Date().getTime() / 1000);
                fileSizes[i] = symLinkEntry.getLinkTarget().length();
                linkTos[i] = symLinkEntry.getLinkTarget();
                md5Digests[i] = "";
            }
            i++;
        }

        // Rebuilds the directory names in index order from the map.
        String[] dirArray = new String[dirNames.size()];
        for (Map.Entry<String, Integer> dirEntry : dirNames.entrySet()) {
            dirArray[dirEntry.getValue()] = dirEntry.getKey();
        }

        addEntry(new StringArrayTag(FILE_NAMES, baseNames));
        addEntry(new Int32Tag(FILE_DIR_INDEXES, dirIndices));
        addEntry(new StringArrayTag(FILE_MD5S, md5Digests));
        addEntry(new Int16Tag(FILE_MODES, fileModes));
        addEntry(new Int32Tag(FILE_MTIMES, fileTimes));
        addEntry(new Int32Tag(FILE_SIZES, fileSizes));
        addEntry(new StringArrayTag(FILE_LINK_TOS, linkTos));
        addEntry(new Int32Tag(FILE_FLAGS, fileFlags));
        addEntry(new StringArrayTag(DIR_NAMES, dirArray));
        // Sum of the int sizes, symlink target lengths included.
        int totalSize = 0;
        for (int sf : fileSizes) {
            totalSize += sf;
        }
        addEntry(new Int32Tag(TOTAL_SIZE, totalSize));
    }

    /**
     * Adds per-file tags with constant values: device -1, rank 0, inode and color 0, empty class,
     * owner and group root. The file table follows, built over the same entries, so all arrays
     * have the same length.
     */
    public void writeFileList(ArchiveBuilder archiveContents, boolean forceConfig) {
        int numFiles = archiveContents.getEntries().size();
        String[] fileClasses = new String[numFiles];
        String[] userNames = new String[numFiles];
        short[] fileRanks = new short[numFiles];
        int[] fileZeros = new int[numFiles];
        int[] deviceNumbers = new int[numFiles];

        for (int i = 0; i < numFiles; i++) {
            fileClasses[i] = "";
            deviceNumbers[i] = -1;
            userNames[i] = "root";
        }

        addEntry(new Int32Tag(FILE_DEVICES, deviceNumbers));
        addEntry(new Int16Tag(FILE_RANKS, fileRanks));
        addEntry(new Int32Tag(FILE_INODES, fileZeros));
        addEntry(new Int32Tag(FILE_COLORS, fileZeros));
        addEntry(new StringArrayTag(FILE_CLASSES, fileClasses));
        addEntry(new StringArrayTag(FILE_USER_NAMES, userNames));
        addEntry(new StringArrayTag(FILE_GROUP_NAMES, userNames));

        writeFileTable(archiveContents, forceConfig);
    }

    public void setGroup(String group) {
        addEntry(new StringTag(GROUP, group));
    }

    public void setVendor(String vendor) {
        addEntry(new StringTag(VENDOR, vendor));
    }

    public void setSummary(String summary) {
        addEntry(new StringTag(SUMMARY, summary));
    }

    public void setLicense(String license) {
        addEntry(new StringTag(LICENSE, license));
    }

    public void setDescription(String description) {
        addEntry(new StringTag(DESCRIPTION, description));
    }

    public void setPackager(String packager) {
        addEntry(new StringTag(PACKAGER, packager));
    }

    public void setDirectory(String directory) {
        // Only one trailing slash is dropped, e.g. /opt/app/ becomes /opt/app.
        if (directory.endsWith("/")) {
            directory = directory.substring(0, directory.length() - 1);
        }
        addEntry(new StringArrayTag(DIRECTORY, directory));
    }

    public void setPreInstall(String command) {
        // Null or blank commands add nothing, so an earlier script tag stays.
        if (command != null && command.trim().length() > 0) {
            addEntry(new StringTag(PRE_INSTALL, command));
        }
    }

    public void setPostInstall(String command) {
        if (command != null && command.trim().length() > 0) {
            addEntry(new StringTag(POST_INSTALL, command));
        }
    }

    public void setPreUninstall(String command) {
        if (command != null && command.trim().length() > 0) {
            addEntry(new StringTag(PRE_UNINSTALL, command));
        }
    }

    public void setPostUninstall(String command) {
        if (command != null && command.trim().length() > 0) {
            addEntry(new StringTag(POST_UNINSTALL, command));
        }
    }

    /**
     * Each name gets an empty directory at index 0; an empty array adds no tags.
     */
    public void addBaseNames(String[] baseNames) {
        if (baseNames.length > 0) {
            addEntry(new StringArrayTag(BASE_NAMES, baseNames));
            String[] dirNames = new String[baseNames.length];
            Arrays.fill(dirNames, "");
            addEntry(new StringArrayTag(BASE_DIR_NAMES, dirNames));
            int[] indices = new int[baseNames.length];
            addEntry(new Int32Tag(BASE_DIR_INDEXES, indices));
        }
    }

    public void setSignature(byte[] signature) {
        // Changes the value of the tag object already in the set; 2 bytes become 4 hex characters.
        signatureEntry.setValue(toHex(signature));
    }

    /**
     * Text after the last slash, e.g. usr/bin/tool gives tool; a path ending in a slash gives an
     * empty name.
     */
    private static String baseName(String path) {
        int slashPos = path.lastIndexOf("/");
        if (slashPos < 0) {
            return path;
        } else {
            return path.substring(slashPos + 1);
        }
    }

    /**
     * Text up to and including the last slash, e.g. usr/bin/tool gives usr/bin/; with no slash, an
     * empty string.
     */
    private static String dirName(String path) {
        int slashPos = path.lastIndexOf("/");
        if (slashPos < 0) {
            return "";
        } else {
            return path.substring(0, slashPos + 1);
        }
    }

    /**
     * Lower-case, two digits per byte, e.g. bytes 0x0A, 0xFF give 0aff.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            String inc = Integer.toString(b & 0xff, 16);
            // Values under 16 get a leading zero.
            if (inc.length() == 1) {
                result.append('0');
            }
            result.append(inc);
        }
        return result.toString();
    }
}
