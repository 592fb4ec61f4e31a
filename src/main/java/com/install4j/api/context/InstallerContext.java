/*
 * Adds what only an installer offers on top of the common context. That includes its default and
 * chosen installation directory, whether it is an archive or an update, and the media file it runs
 * from. It also covers file sets of the distribution tree, installing single files and
 * directories, registering files for uninstallation, and reboots.
 */
package com.install4j.api.context;

import java.io.File;
import java.util.Collection;

/**
 * The context of an installer: what the installer offers besides the common context.
 */
public interface InstallerContext extends Context {

    File getDefaultInstallationDirectory();

    void setInstallationDirectory(File installationDirectory);

    boolean isArchive();

    boolean isUpdateInstallation();

    File getInstallerFile();

    String getMediaName();

    String getMediaFileId();

    Collection<FileSetSetup> getFileSets();

    FileSetSetup getFileSetById(String id);

    FileSetSetup getFileSetByName(String name);

    boolean installFile(File sourceFile, File destinationFile) throws UserCanceledException;

    boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions) throws UserCanceledException;

    /**
     * All three installFile overloads declare the checked UserCanceledException, so each caller
     * must handle a cancel by the user.
     */
    boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions, ProgressInterface progressInterface, int fromPercent, int toPercent) throws UserCanceledException;

    void installDirectory(File directory, UninstallMode uninstallMode);

    void registerUninstallFile(File file);

    void triggerReboot(boolean askUser);

    boolean isRebootRequired();
}
