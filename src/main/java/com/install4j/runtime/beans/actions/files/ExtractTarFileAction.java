/*
 * Extracts tar archives, plain or compressed, in one streaming pass. extractTarFile buffers the
 * file and lets decompress detect a compression format. It then walks the entries in order: the
 * caller's mapper names or skips each one, the path is kept inside the destination, progress is
 * reported, and directories, links and files are created. Links go to a pluggable handler.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.ProgressInterface;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Function;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * Extracts a tar archive, also compressed with gzip, bzip2 or xz.
 */
public class ExtractTarFileAction extends AbstractExtractArchiveAction {

    /**
     * Creates the symbolic links of an archive: gets the link target and the file of the entry.
     */
    public interface SymlinkHandler {
        void handle(String linkTarget, File entryFile) throws IOException;
    }

    /**
     * Deletes whatever is at the entry path first, because Files.createSymbolicLink fails if a
     * file already exists there.
     */
    public static final SymlinkHandler DEFAULT_SYMLINK_HANDLER = (linkTarget, entryFile) -> {
        Files.deleteIfExists(entryFile.toPath());
        Files.createSymbolicLink(entryFile.toPath(), Paths.get(linkTarget));
    };

    /**
     * Extracts the archive into the directory. The entry name mapper gives the relative path of
     * each entry in the directory, null to skip it.
     */
    public static void extractTarFile(File archive, File destinationDirectory, ProgressInterface progress, boolean showProgress, boolean showFileNames,
                                      Function<TarArchiveEntry, String> entryNameMapper, SymlinkHandler symlinkHandler) throws IOException {
        // Progress is measured on bytes of the archive file itself, so it also works for
        // compressed input. For example, position 500 of 2000 gives 25.
        long total = archive.length();
        try (FileInputStream archiveIn = new FileInputStream(archive);
             TarArchiveInputStream in = new TarArchiveInputStream(decompress(new BufferedInputStream(archiveIn)))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entryNameMapper.apply(entry);
                if (name == null) {
                    continue;
                }
                File file = new File(destinationDirectory, name);
                // Path.startsWith compares whole name elements after normalizing. An entry named
                // ../x therefore aborts the whole extraction, and entries already written stay in
                // place.
                if (!file.toPath().normalize().startsWith(destinationDirectory.toPath().normalize())) {
                    throw new IOException("Entry is outside of the target directory: " + entry.getName());
                }
                if (showProgress) {
                    if (showFileNames) {
                        progress.setDetailMessage(name);
                    }
                    // Math.max keeps an empty archive file from dividing by zero.
                    progress.setPercentCompleted((int)(archiveIn.getChannel().position() * 100 / Math.max(1, total)));
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(file.toPath());
                } else {
                    // getAbsoluteFile ensures getParentFile is not null before the directories are
                    // created.
                    Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
                    if (entry.isSymbolicLink()) {
                        symlinkHandler.handle(entry.getLinkName(), file);
                    } else {
                        // Reads only to the end of the current entry. REPLACE_EXISTING overwrites
                        // an earlier entry of the same name.
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        // Octal 0100 is the owner execute bit. Mode 0755 makes the file executable
                        // for all users, while 0644 leaves it unchanged.
                        if ((entry.getMode() & 0100) != 0) {
                            file.setExecutable(true, false);
                        }
                    }
                }
            }
        }
    }

    private static InputStream decompress(InputStream in) throws IOException {
        try {
            // Format detection needs mark and reset, which the BufferedInputStream provides. If no
            // signature is recognized, the unconsumed stream is read as plain tar.
            return new CompressorStreamFactory().createCompressorInputStream(in);
        } catch (CompressorException e) {
            return in;
        }
    }
}
