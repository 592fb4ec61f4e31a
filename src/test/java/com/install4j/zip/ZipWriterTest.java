/*
 * Writes a folder entry, a file and a nested folder through ZipWriter using backslash paths, then
 * reopens the archive with java.util.zip and checks the stored entry names.
 */
package com.install4j.zip;

import com.install4j.archive.FileEntry;
import com.melmedor.Logger2;
import com.welneria.internal.util.ChainedRange;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ZipWriterTest {
    @TempDir
    File dir;

    /** The media builders hand in backslash paths, folders with a trailing backslash. */
    @Test
    void entriesAreNamedWithSlashes() throws Exception {
        File file = new File(dir, "hello.jar");
        Files.writeString(file.toPath(), "x");
        File zip = new File(dir, "data.zip");
        ZipWriter writer = new ZipWriter(zip, ZipArchiveOutputStream.DEFLATED, 9, () -> false, Logger2.CONSOLE, new ChainedRange(0, 1));
        // Both folder entries point at the temporary directory itself; only the trailing backslash
        // of their names marks them as folders.
        writer.addEntry(new FileEntry("lib\\", dir));
        writer.addEntry(new FileEntry("lib\\hello.jar", file));
        writer.addEntry(new FileEntry(".install4j\\p\\", dir));
        writer.finish();
        try (ZipFile read = new ZipFile(zip)) {
            // The names must use forward slashes, keep the trailing slash of folders, and come out
            // in name order: ".install4j/p/" was added last but is expected first.
            assertEquals(List.of(".install4j/p/", "lib/", "lib/hello.jar"), read.stream().map(ZipEntry::getName).collect(Collectors.toList()));
        }
    }
}
