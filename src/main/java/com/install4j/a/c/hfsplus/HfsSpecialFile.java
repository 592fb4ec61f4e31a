package com.install4j.a.c.hfsplus;

/**
 * Reserved node IDs exposed through getFileId; IDs 9 to 16 have no constant here, and custom IDs
 * start at 17.
 */
public enum HfsSpecialFile {

    /**
     * Root's parent folder ID
     */
    ROOT_PARENT(1),

    /**
     * Root folder ID
     */
    ROOT_FOLDER(2),

    /**
     * Extents B-tree file ID
     */
    EXTENTS_FILE(3),

    /**
     * Catalog B-tree file ID
     */
    CATALOG_FILE(4),

    /**
     * Bad blocks file ID
     */
    BAD_BLOCK_FILE(5),

    /**
     * Allocation file ID
     */
    ALLOCATION_FILE(6),

    /**
     * Startup file ID
     */
    STARTUP_FILE(7),

    /**
     * Attribute's file ID
     */
    ATTRIBUTES_FILE(8),

    /**
     * First available user catalog node ID
     */
    FIRST_CUSTOM_ID(17),

    ;

    private final int fileId;

    HfsSpecialFile(int fileId) {
        this.fileId = fileId;
    }

    public int getFileId() {
        return fileId;
    }
}
