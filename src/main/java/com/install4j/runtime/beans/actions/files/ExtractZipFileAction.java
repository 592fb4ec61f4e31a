package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Extracts a ZIP file to an arbitrary location.
 */
public class ExtractZipFileAction extends AbstractExtractZipFileAction {

    private ArchiveFileOperationRoot zipRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return extract(context, zipRoot.resolve(context, getZipFile()), (extracted, target) -> {
            Files.createDirectories(target.getAbsoluteFile().getParentFile().toPath());
            Files.copy(extracted.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        });
    }

    public ArchiveFileOperationRoot getZipRoot() {
        return zipRoot;
    }

    public void setZipRoot(ArchiveFileOperationRoot zipRoot) {
        this.zipRoot = zipRoot;
    }
}
