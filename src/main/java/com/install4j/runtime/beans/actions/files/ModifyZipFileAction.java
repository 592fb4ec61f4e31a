package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.Action;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.beans.ActionList;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a ZIP file to a temporary directory, runs the actions of its action list there and packs
 * the result into the ZIP file again.
 */
public class ModifyZipFileAction extends AbstractZipFileAction {

    private ActionList actionList = new ActionList();
    private ZipMethod newFileMethod = ZipMethod.DEFLATED;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        File zip = ActionFiles.resolve(context, getZipFile());
        try {
            Path root = Files.createTempDirectory("archive");
            try {
                try (ZipFile archive = new ZipFile(zip)) {
                    for (Enumeration<? extends ZipEntry> entries = archive.entries(); entries.hasMoreElements(); ) {
                        ZipEntry entry = entries.nextElement();
                        Path target = root.resolve(entry.getName()).normalize();
                        if (!target.startsWith(root)) {
                            return false;
                        }
                        if (entry.isDirectory()) {
                            Files.createDirectories(target);
                        } else {
                            Files.createDirectories(target.getParent());
                            try (InputStream in = archive.getInputStream(entry)) {
                                Files.copy(in, target);
                            }
                        }
                    }
                }
                Object previousRoot = context.getVariable(ArchiveFileOperationRoot.ARCHIVE_ROOT_VARIABLE);
                context.setVariable(ArchiveFileOperationRoot.ARCHIVE_ROOT_VARIABLE, root.toFile());
                try {
                    for (Action action : context.getActions(null)) {
                        if (isInActionList(context, action) && action instanceof InstallAction && !((InstallAction)action).install(context) && actionList.isBreakOnError()) {
                            return false;
                        }
                    }
                } finally {
                    context.setVariable(ArchiveFileOperationRoot.ARCHIVE_ROOT_VARIABLE, previousRoot);
                }
                CreateZipFileAction pack = new CreateZipFileAction();
                pack.setZipFile(zip);
                pack.setFiles(new File[]{root.toFile()});
                pack.setAddTopLevelDirectoriesToRelativePath(false);
                pack.setMethod(newFileMethod);
                return pack.install(context);
            } finally {
                ActionFiles.deleteRecursively(root.toFile());
            }
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isInActionList(InstallerContext context, Action action) {
        String id = context.getId(action);
        return id != null && actionList.getId() != null && id.startsWith(actionList.getId());
    }

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }

    public ZipMethod getNewFileMethod() {
        return newFileMethod;
    }

    public void setNewFileMethod(ZipMethod newFileMethod) {
        this.newFileMethod = newFileMethod;
    }
}
