/*
 * Extracts each file entry of a zip archive under a target directory. Each entry name goes through
 * a mapper that may rename it or return null to skip it. The resulting path must resolve inside
 * the target directory, and the entry is skipped if the file exists and overwriting is off. Unix
 * symlink entries go to the handler instead of being written.
 */
package com.welneria.internal.io;

import com.install4j.runtime.beans.actions.files.ExtractTarFileAction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZipExtractor {
    public static void extract(File archiveFile, File targetDir, boolean overwriteExisting, @Nullable EntryNameMapper
            nameMapper, ExtractTarFileAction.SymlinkHandler symlinkHandler) throws IOException {
        try (ZipFile zipFile = new ZipFile(archiveFile)) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                // A null mapper becomes the identity function.
                extractEntry(zipFile, entry, targetDir, overwriteExisting, nameMapper == null ? s -> s : nameMapper, symlinkHandler);
            }
        }
    }

    private static void extractEntry(ZipFile zipFile, ZipArchiveEntry entry, File targetDir, boolean overwriteExisting,
                                     @NotNull EntryNameMapper entryNameMapper, ExtractTarFileAction.SymlinkHandler
                                             symlinkHandler) throws IOException {
        // Directory entries are skipped; folders are created only as parents of files, so empty
        // directories are not reproduced.
        if (entry.isDirectory()) {
            return;
        }

        String entryPath = entry.getName();
        entryPath = entryNameMapper.mapEntry(entryPath);
        if (entryPath == null) {
            return;
        }

        File file = new File(targetDir, entryPath);
        // An entry such as ../x canonicalizes outside targetDir and aborts the whole extraction;
        // files already written stay.
        if (!isInsideDirectory(targetDir, file)) {
            throw new IOException("Entry is outside of the target directory: " + entry.getName());
        }

        // The containment check runs first, so an escaping entry throws even if its target exists.
        if (file.exists() && !overwriteExisting) {
            return;
        }

        File parentDirectory = file.getParentFile();
        if (!parentDirectory.isDirectory()) {
            // The mkdirs result is ignored; a failure surfaces when the FileOutputStream opens.
            parentDirectory.mkdirs();
        }

        try (InputStream in = new BufferedInputStream(zipFile.getInputStream(entry))) {
            // A symlink entry's data is its link target, decoded as UTF-8.
            if (entry.isUnixSymlink()) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                FileUtils.copyStream(in, bout);

                String linkName = bout.toString(StandardCharsets.UTF_8);

                symlinkHandler.handle(linkName, file);
            } else {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    FileUtils.copyStream(in, out);
                }
            }
        }
    }

    private static boolean isInsideDirectory(File targetDir, File file) throws IOException {
        File baseDir = new File(targetDir, "").getCanonicalFile();
        // Path.startsWith compares whole name elements, so /out2/a is not inside /out.
        return file.getCanonicalFile().toPath().startsWith(baseDir.toPath());
    }

    public interface EntryNameMapper {
        String mapEntry(String entryName);
    }
}
