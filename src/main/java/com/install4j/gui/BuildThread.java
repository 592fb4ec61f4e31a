/*
 * Runs a media build on a worker thread and writes progress and errors to the BuildView. The build
 * options and media list are taken from the view at construction, while the project configuration
 * is copied when run starts. cancel may come from another thread: it sets cancelRequested, and run
 * checks this flag before and after the build. It also cancels the builder once one exists. When
 * run ends, showResult posts the result text and finishBuild to the owner on the Swing event
 * thread.
 */
package com.install4j.gui;

import com.welneria.internal.util.Strings;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.MediaFileBuilder;
import com.install4j.archive.CancelException;
import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.views.BuildView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {

    private ProjectFrame owner;
    private BuildView view;
    private MediaFileBuilder build;
    private boolean cancelRequested = false;
    private boolean finished = false;
    private BuildType target;
    private long startTime = 0;
    private List<AbstractInstallerConfig> mediaFiles;
    /**
     * The length of this prefix also sets the indent of continuation lines in logCauseChain.
     */
    private final static String causePrefix = "Cause: ";
    private BuildOptions buildConfig;

    public BuildThread(ProjectFrame owner, BuildView view, BuildType target) {
        this.owner = owner;
        this.view = view;
        this.target = target;
        this.buildConfig = view.createBuildConfig(target);
        this.mediaFiles = view.getMediaForBuild(target);
        // The build runs one step below normal priority so the UI thread keeps precedence.
        this.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public MediaFileBuilder getBuild() {
        return build;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * This method is synchronized with the block that sets finished, so the returned value is
     * consistent. It returns true if run has not yet reached its end.
     */
    public synchronized boolean cancel() {
        if (build != null) {
            build.cancel();
        }
        cancelRequested = true;
        return !finished;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        view.info("Preparing configuration");

        ProjectConfig config = new ProjectConfig();
        // The build works on a copy of the project configuration, so later edits in the frame do
        // not affect a running build.
        config.copyFrom(owner.initWindow());

        List<AbstractInstallerConfig> buildMediaFiles;
        // A null media list stops a test-installer build with guidance text and reports it as
        // failed. For other targets, null is passed on to the builder.
        if (mediaFiles == null) {
            if (isTestInstaller()) {
                view.info("");
                view.info(Markup.escape("No suitable media file was found."));
                view.info("");
                view.info("Please create an installer media file for the current platform in the \"Media\" step.");
                showResult(true);
                return;
            }
            buildMediaFiles = null;
        } else {
            buildMediaFiles = new ArrayList<>(mediaFiles.size());
            for (AbstractInstallerConfig mediaFile : mediaFiles) {
                // Each selected media file is looked up by id in the copied configuration, so the
                // builder gets the copy's objects and not the live ones.
                buildMediaFiles.add((AbstractInstallerConfig) config.getBundlesSection().findItem(mediaFile.getId()));
            }
        }

        view.info("");
        Map placeholderMap = Install4JApplication.getInstance().getVariablesFor(owner.initWindow().getFile());
        build = new MediaFileBuilder(config, view, buildConfig, buildMediaFiles, placeholderMap);
        boolean failed = false;
        try {
            // A cancel that arrives before build was assigned only sets the flag, so the flag is
            // checked here before starting.
            if (cancelRequested) throw new CancelException();

            build.build();
            if (cancelRequested) throw new CancelException();

            view.info("");
            view.info("To check your settings, you can " + Markup.link("$REPORT", "generate a project report"));

            view.info("");
            view.finishBuild(startTime);
        } catch (BuildException e) {
            reportFailure();
            if (!e.isSilent()) {
                view.info("");
                // The cause chain is printed, and its deepest throwable is kept to choose the hint
                // below.
                Throwable rootCause = logCauseChain(e);

                String s = Strings.stackTraceOf(e);

                view.verbose(Markup.escape("Stack trace:"));
                view.verbose("");
                for (String line : s.split("\n")) {
                    view.verbose(Markup.escape(line));
                }

                if (rootCause instanceof FileNotFoundException) {
                    view.info("");
                    view.info("To search for file names in the project, please " + Markup.link("$REPORT", "generate a project report"));
                }
                // The stack trace above goes to verbose output, so without verbose mode only this
                // hint explains how to see it.
                if (!buildConfig.isVerbose()) {
                    view.info("");
                    view.info("You can select the \"Enable extra verbose output\" option to get more information, including a stack trace.");
                }
            }
            failed = true;
        } catch (InterruptedException | CancelException e) {
            view.info("");
            view.info(Markup.escape("Build was canceled."));
        }

        // Guarded by the same lock as cancel, so cancel's answer matches whether run has finished.
        synchronized (this) {
            finished = true;
        }
        showResult(failed);

    }

    protected void reportFailure() {
        view.info("");
        view.info(Markup.escape("Build failed."));
    }

    protected boolean isTestInstaller() {
        return target == BuildType.TEST_INSTALLER;
    }

    /**
     * Prints a throwable's class and message lines, then recurses into its cause and returns the
     * deepest cause. A level is skipped when its cause's message is a suffix of its own, or when
     * its message is null but a cause exists. For example, "copy failed: x not found" with a cause
     * "x not found" prints only the cause. Message lines are indented by seven spaces, the length
     * of causePrefix.
     */
    private Throwable logCauseChain(Throwable throwable) {
        String s = throwable.getMessage();
        Throwable cause = throwable.getCause();
        String s2 = cause == null ? null : cause.getMessage();
        if (cause == null || (s != null && (s2 == null || !s.endsWith(s2)))) {
            view.info(Markup.escape(causePrefix + throwable.getClass().getName()));
            if (s != null && s.length() > 0) {
                for (String line : s.split("\n")) {
                    view.info(" ".repeat(causePrefix.length()) + Markup.escape(line));
                }
            }
        }

        if (cause == null) {
            return throwable;
        } else {
            return logCauseChain(cause);
        }
    }

    private void showResult(final boolean failed) {
        final String resultText;
        // A failure takes precedence over a cancel request when choosing the text.
        if (failed) {
            resultText = "Build failed.";
        } else if (cancelRequested) {
            resultText = "Build canceled.";
        } else {
            resultText = "Build completed.";
        }
        SwingUtilities.invokeLater(() -> {
            owner.finishBuild(target);
            owner.getStatusBar().setStatus(resultText);
        });
    }

}
