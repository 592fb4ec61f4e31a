package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Creates a ZIP file from the given files and directories.
 */
public class CreateZipFileAction extends AbstractRecursiveFileAction {

    private File zipFile;
    private ArchiveFileOperationRoot zipRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private boolean addTopLevelDirectoriesToRelativePath = true;
    private ZipMethod method = ZipMethod.DEFLATED;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File target = zipRoot.resolve(context, zipFile);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            out.setMethod(method.getMethod());
            for (File file : getFiles()) {
                File resolved = getFilesRoot().resolve(context, file);
                String prefix = resolved.isDirectory() && !addTopLevelDirectoriesToRelativePath ? "" : resolved.getName();
                add(out, resolved, prefix);
            }
            context.registerUninstallFile(target);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected boolean processFile(InstallerContext context, File file) {
        return file.exists();
    }

    private void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            if (!name.isEmpty()) {
                out.putNextEntry(entry(file, name + "/"));
                out.closeEntry();
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
                }
            }
        } else {
            out.putNextEntry(entry(file, name));
            Files.copy(file.toPath(), out);
            out.closeEntry();
        }
    }

    private ZipEntry entry(File file, String name) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(file.lastModified());
        if (method == ZipMethod.STORED) {
            byte[] content = file.isDirectory() ? new byte[0] : Files.readAllBytes(file.toPath());
            CRC32 crc = new CRC32();
            crc.update(content);
            entry.setSize(content.length);
            entry.setCrc(crc.getValue());
        }
        return entry;
    }

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public ArchiveFileOperationRoot getZipRoot() {
        return zipRoot;
    }

    public void setZipRoot(ArchiveFileOperationRoot zipRoot) {
        this.zipRoot = zipRoot;
    }

    public boolean isAddTopLevelDirectoriesToRelativePath() {
        return addTopLevelDirectoriesToRelativePath;
    }

    public void setAddTopLevelDirectoriesToRelativePath(boolean addTopLevelDirectoriesToRelativePath) {
        this.addTopLevelDirectoriesToRelativePath = addTopLevelDirectoriesToRelativePath;
    }

    public ZipMethod getMethod() {
        return method;
    }

    public void setMethod(ZipMethod method) {
        this.method = method;
    }
}
