/*
 * Opens the project file chooser positioned at a given sample project. When that file does not
 * exist, the distribution's sample projects are first copied into the user's samples directory
 * under a progress dialog. A failed copy only shows an error dialog, and the chooser still opens
 * afterwards.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.io.FileUtils;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class OpenSampleProjectAction extends FileOpenAction {
    /**
     * Serves as the chooser's starting location and as the existence check for installing samples;
     * it is assigned after super(frame), so it is still null while the superclass constructor
     * runs.
     */
    private File projectFile;

    public OpenSampleProjectAction(ProjectFrame frame, File projectFile) {
        super(frame);
        this.projectFile = projectFile;
    }

    @Override
    protected String getName() {
        return "Open Sample Project";
    }

    @Override
    protected String getDescription() {
        return "Open a sample project";
    }

    @Override
    protected Icon createSmallIcon() {
        return UiStyles.blankIcon;
    }

    @Override
    protected Icon createLargeIcon() {
        return null;
    }

    @Override
    protected File getInitialDirectory() {
        return projectFile;
    }

    @Override
    protected void rememberDirectory(String dir) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // copy the bundled sample projects to the user's sample directory on first use
        if (!projectFile.exists()) {
            try {
                ProgressDialogs.runWithProgress(() -> {
                    File samplesDir = Install4JApplication.getInstance().getDistDir();
                    File sampleTargetDir = Install4JApplication.getInstance().getUserSamplesDirectory();
                    // mkdirs also creates missing parent folders; a false result aborts the copy
                    // with an IOException that the catch below turns into a dialog.
                    if (!sampleTargetDir.mkdirs()) {
                        throw new IOException("Cannot create directory " + sampleTargetDir);
                    }
                    FileUtils.copyDirectory(samplesDir, sampleTargetDir, true);
                    return null;
                }, "Installing sample projects ...", getFrame());

            } catch (Exception ex) {
                // After this dialog, execution continues to the chooser below.
                InstallerGui.showInfo(getFrame(), "Error installing sample project", "There was an error while installing the sample projects.\n\nThe error message was: " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }

        // Runs after any copy so the chooser can see the copied files, and also runs when the copy
        // failed.
        super.actionPerformed(e);
    }
}
