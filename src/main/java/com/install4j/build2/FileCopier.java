/*
 * Static helpers that turn directories or tree nodes into archive entries for an ArchiveSink,
 * build separator-normalized entry paths, and run an entry processor over the files of a tree.
 * They also strip suffixes and write link marker files. The copy methods check the cancel monitor
 * before each child and stop with InterruptedException. Directory entries get a trailing
 * separator, and recursion passes the same parameters down.
 */
package com.install4j.build2;

import com.install4j.archive.ArchiveBuilder;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileCopier {

    private FileCopier() {
    }

    public static void copyDirectory(ArchiveSink buildTask, File f, String relativePath, boolean recursive, ArchiveSink.CancelCheck taskMonitor,
                                     char separator) throws IOException, InterruptedException {
        // listFiles returns null for a non-directory or on an I/O error, and then nothing is
        // added.
        File[] fs = f.listFiles();
        if (fs != null) {
            for (File file : fs) {
                if (taskMonitor.isCanceled()) {
                    throw new InterruptedException();
                }
                String path = buildPath(relativePath, file.getName(), separator);
                if (file.isFile()) {
                    // Plain files and directories get mode 0; files are added without following
                    // links.
                    buildTask.addEntry(new FileEntry(path, 0, file, false));
                } else if (file.isDirectory()) {
                    buildTask.addEntry(new FileEntry(path + separator, 0, file));
                    if (recursive) copyDirectory(buildTask, file, path, true, taskMonitor, separator);
                }
            }
        }
    }

    public static void copyEntries(ArchiveSink buildTask, TreeNode2 entry, String parentPath, boolean recursive, NodeAttributes nodeAttributes, ArchiveSink.CancelCheck taskMonitor,
                                   char separator, File f, boolean keepAsSymlinks) throws IOException, InterruptedException {
        for (TreeNode2 child : entry.getChildren()) {
            if (taskMonitor.isCanceled()) {
                throw new InterruptedException();
            }
            String path = buildPath(parentPath, child.getName(), separator);
            int mode = 0;
            boolean followLinks = false;
            if (nodeAttributes != null) {
                mode = nodeAttributes.getMode(child);
                followLinks = nodeAttributes.shouldFollow(child);
                // An excluded child is skipped together with its whole subtree. Without
                // attributes, mode is 0 and links are not followed.
                if (!nodeAttributes.shouldInclude(child))
                    continue;
            }
            // A resolvable symlink is kept as a link entry only when keepAsSymlinks is set;
            // otherwise it is treated as a file or directory.
            if (keepAsSymlinks && child.isSymlinkResolvable()) {
                buildTask.addEntry(new SymlinkEntry(path, mode, child.getSymlinkTarget()));
            } else if (child.isFile()) {
                buildTask.addEntry(new FileEntry(path, mode, child.getFile(), followLinks));
            } else if (child.isDirectory()) {
                // Every directory entry is backed by the passed-in file f, not by the child's own
                // file.
                buildTask.addEntry(new FileEntry(path + separator, mode, f));
                if (recursive) {
                    copyEntries(buildTask, child, path, true, nodeAttributes, taskMonitor, separator, f, keepAsSymlinks);
                }
            }
        }
    }

    public static String buildPath(String relativePath, String entryName, char separator) {
        String separatorString = separator + "";
        // A separator is inserted only when the parent path is non-empty and does not already end
        // with it. Example: ("lib", "a.jar", '/') gives "lib/a.jar" and ("", "a.jar", '/') gives
        // "a.jar". Both slash kinds are then converted to the separator.
        String newRelativePath = relativePath + ((relativePath.length() != 0 && relativePath.charAt(relativePath.length() - 1) != separator) ? separatorString : "") + entryName;
        return newRelativePath.replace('\\', separator).replace('/', separator);
    }

    public static void processAllEntries(ArchiveBuilder.EntryProcessor p, NodeAttributes nodeAttributes, TreeNode2 entry) throws IOException, InterruptedException {
        // Only files are processed, with modes from nodeAttributes, which must be non-null here.
        // Every other entry is descended into.
        for (TreeNode2 cur : entry.getEntries()) {
            if (cur.isFile())
                processEntry(p, cur, nodeAttributes.getMode(cur));
            else
                processAllEntries(p, nodeAttributes, cur);
        }
    }

    public static void processEntry(ArchiveBuilder.EntryProcessor p, TreeNode2 entry, int mode) throws IOException, InterruptedException {
        FileEntry fileEntry = new FileEntry(entry.getPath(), mode, entry.getFile());
        p.process(fileEntry, entry);
        // The processor may replace the file in the entry; the node is repointed by reference
        // comparison so later steps see the processed file.
        if (fileEntry.getFile() != entry.getFile())
            entry.setFile(fileEntry.getFile());
    }

    @NotNull
    public static String stripSuffix(String toStrip, String suffix) {
        // Strips the suffix only once. Example: "a.i4jlnk" becomes "a" and "b.txt" is unchanged.
        if (toStrip.endsWith(suffix)) {
            toStrip = toStrip.substring(0, toStrip.length() - suffix.length());
        }
        return toStrip;
    }

    public static File createLinkFile(int linkType, @Nullable String linkTarget, long lastModified, File tmpDir) throws IOException {
        File linkFile = File.createTempFile("i4jlnk", ".i4jlnk", tmpDir);
        try (DataOutputStream dout = new DataOutputStream(new FileOutputStream(linkFile))) {
            // magic number identifying a link file
            dout.writeInt(-387705896);
            dout.writeByte(linkType);
            // With a null target, the file ends after the type byte; nothing records whether a
            // target follows.
            if (linkTarget != null) {
                dout.writeUTF(linkTarget);
            }
        }
        // The marker file takes the link's last-modified time.
        linkFile.setLastModified(lastModified);
        return linkFile;
    }
}
