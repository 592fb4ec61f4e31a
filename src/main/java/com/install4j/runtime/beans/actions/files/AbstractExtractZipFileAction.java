package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallMode;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base class of the actions that extract a ZIP file.
 */
public abstract class AbstractExtractZipFileAction extends AbstractInstallAction {

    private File zipFile;
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private String mode = "644";
    private String dirMode = "755";
    private boolean showProgress = false;
    private boolean showFileNames = false;
    private String fileNameEncoding = "";

    /**
     * Extracts the ZIP file and passes every file to the consumer, which puts it in place.
     */
    protected boolean extract(InstallerContext context, File zip, EntryConsumer consumer) throws UserCanceledException {
        File destination = destinationRoot.resolve(context, destinationDirectory);
        Charset charset = fileNameEncoding == null || fileNameEncoding.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(fileNameEncoding);
        try (ZipFile archive = new ZipFile(zip, charset)) {
            int count = 0;
            int size = archive.size();
            for (Enumeration<? extends ZipEntry> entries = archive.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destination, entry.getName());
                if (!target.toPath().normalize().startsWith(destination.toPath().normalize())) {
                    return false;
                }
                if (showProgress) {
                    if (showFileNames) {
                        context.getProgressInterface().setDetailMessage(entry.getName());
                    }
                    context.getProgressInterface().setPercentCompleted(++count * 100 / Math.max(1, size));
                }
                if (entry.isDirectory()) {
                    context.installDirectory(target, UninstallMode.IF_CREATED);
                } else {
                    File temp = File.createTempFile("entry", ".tmp");
                    try (InputStream in = archive.getInputStream(entry)) {
                        Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    try {
                        if (!consumer.accept(temp, target)) {
                            return false;
                        }
                    } finally {
                        temp.delete();
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected interface EntryConsumer {
        boolean accept(File extracted, File target) throws IOException, UserCanceledException;
    }

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public File getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(File destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public ArchiveFileOperationRoot getDestinationRoot() {
        return destinationRoot;
    }

    public void setDestinationRoot(ArchiveFileOperationRoot destinationRoot) {
        this.destinationRoot = destinationRoot;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        this.dirMode = dirMode;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }

    public String getFileNameEncoding() {
        return fileNameEncoding;
    }

    public void setFileNameEncoding(String fileNameEncoding) {
        this.fileNameEncoding = fileNameEncoding;
    }
}
