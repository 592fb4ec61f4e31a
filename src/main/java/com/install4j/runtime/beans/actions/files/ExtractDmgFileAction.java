package com.install4j.runtime.beans.actions.files;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Copies the contents of a DMG file on macOS: the image is mounted with hdiutil and detached again.
 */
public class ExtractDmgFileAction extends AbstractExtractArchiveAction {

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isMacOS()) {
            return false;
        }
        try {
            Path mountPoint = Files.createTempDirectory("dmg");
            if (ActionFiles.runCommand("hdiutil", "attach", "-nobrowse", "-readonly", "-mountpoint", mountPoint.toString(), ActionFiles.resolve(context, getArchiveFile()).getAbsolutePath()) != 0) {
                return false;
            }
            try {
                File destination = ActionFiles.resolve(context, getDestinationDirectory());
                Files.createDirectories(destination.toPath());
                return ActionFiles.runCommand("ditto", mountPoint.toString(), destination.getAbsolutePath()) == 0;
            } finally {
                ActionFiles.runCommand("hdiutil", "detach", mountPoint.toString());
            }
        } catch (IOException e) {
            return false;
        }
    }
}
