/*
 * Coordinates automatic update checks, downloads and installs through static state shared by every
 * caller: start fixes the config and backend once, then either reports an already scheduled update
 * or runs a background check. Background results become phases passed to config.onPhaseChanged,
 * and handlePhase turns a user's action on a phase into the matching dialog. Downloads run the
 * updater through the backend, which calls launchApplication back, and a lock-guarded flag lets
 * only one updater launch at a time. The dialogs then install, mute or disable checks through the
 * same backend.
 */
package com.welneria.internal.update;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.SwingMessages;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.awt.EventQueue;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.jetbrains.annotations.Nls;

public class UpdateManager {
    /**
     * Boolean.getBoolean is true only when the system property ejt.mockUpdate equals "true",
     * ignoring case; it swaps in MockUpdateBackend and bypasses the config's auto-check setting.
     */
    private static final boolean mockUpdate = Boolean.getBoolean("ejt.mockUpdate");

    /**
     * Guards only the launching flag.
     */
    private static final Object lock = new Object();
    private static UpdateConfig config;
    private static UpdateBackend backend;
    /**
     * Set by a background check when an update is accepted; UpdatePhase reads it to put the
     * version number into its display text.
     */
    private static UpdateDescriptorEntry availableEntry;
    /**
     * True while an updater launch is in progress; a second launch is refused until release clears
     * it.
     */
    private static boolean launching = false;

    /**
     * Start the update manager.
     *
     * @param updateConfig the configuration for the update manager
     */
    public static void start(UpdateConfig updateConfig) {
        // Only the first call configures the manager; later calls, even with a different config,
        // are ignored.
        if (config != null) {
            return;
        }

        config = updateConfig;

        backend = mockUpdate ? new MockUpdateBackend() : new Install4jUpdateBackend();
        // A schedule set to NEVER skips both branches, so no phase is reported at startup; with
        // auto-check on, an enabled schedule and nothing scheduled, checkForUpdate runs, and it
        // still proceeds only when a check is due.
        if ((mockUpdate || updateConfig.isAutoCheck()) && backend.isUpdateScheduleEnabled()) {
            // check if an update has been scheduled at startup
            if (isUpdateScheduled()) {
                // an update has been scheduled: show that it is pending
                updatePhase(UpdatePhase.DOWNLOADED, true);
            } else {
                // only check for updates if the automatic updater is enabled
                checkForUpdate();
            }
        }
    }

    /**
     * Launch the update executor from the application itself.
     *
     * @param appName   the application to launch
     * @param extraArgs arguments
     * @param wait      if we should wait for the process to terminate
     * @param callback  the progress listener to notify
     * @return true if the updater was launched
     * @throws IOException if the updater could not be launched
     */
    public static boolean launchApplication(String appName, String[] extraArgs, boolean wait, ProgressCallback callback) throws IOException {
        // Test and set happen under one lock so two concurrent callers cannot both start an
        // updater; the second one gets false.
        synchronized (lock) {
            if (launching) {
                return false;
            }
            launching = true;
        }

        try {
            List<String> list = new ArrayList<>();
            // Caller arguments come first, then the config's extra arguments; either list may be
            // null.
            if (extraArgs != null) {
                list.addAll(Arrays.asList(extraArgs));
            }
            List<String> configArgs = config.getExtraArgs();
            if (configArgs != null) {
                list.addAll(configArgs);
            }
            ApplicationLauncher.launchApplication(appName, list.toArray(new String[0]), wait, new ApplicationLauncher.Callback() {
                public void exited(int exitValue) {
                    // With wait false the launch returns before the process ends, so the guard is
                    // released only here when it exits; with wait true the finally block releases
                    // it instead.
                    if (!wait) {
                        // allow a subsequent launch
                        release();
                    }
                }
                public void prepareShutdown() {
                    Runnable runnable = config::onShutdown;
                    // onShutdown always runs on the event dispatch thread; invokeAndWait blocks
                    // the launcher's thread until the hook finishes, and an interruption or hook
                    // exception is only printed.
                    if (EventQueue.isDispatchThread()) {
                        runnable.run();
                    } else {
                        try {
                            EventQueue.invokeAndWait(runnable);
                        } catch (InterruptedException | InvocationTargetException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                public ApplicationLauncher.ProgressListener createProgressListener() {
                    // Without a callback no listener is created and progress is not reported.
                    if (callback != null) {
                        return new ProgressForwarder(callback);
                    } else {
                        return null;
                    }
                }
            });
        } catch (IOException ex) {
            // A failed launch releases the guard before rethrowing so a later attempt is possible,
            // whatever wait is.
            release();
            throw ex;
        } finally {
            if (wait) {
                release();
            }
        }
        return true;
    }

    /**
     * Allows another launch of the update executor.
     */
    public static void release() {
        synchronized (lock) {
            launching = false;
        }
    }

    /**
     * Returns true only when the AVAILABLE dialog started a download; every other path, and NONE
     * or DOWNLOADING, returns false.
     */
    public static boolean handlePhase(UpdatePhase phase) {
        switch (phase) {
            case MAJOR_AVAILABLE:
                return showMajorUpgradeDialog();
            case AVAILABLE:
                return showAvailableDialog();
            case DOWNLOADED:
                return showDownloadedDialog();
            default:
                return false;
        }
    }

    static UpdateConfig getConfig() {
        return config;
    }

    /**
     * Null until a background check accepts an update entry.
     */
    static UpdateDescriptorEntry getAvailableEntry() {
        return availableEntry;
    }

    private static boolean isUpdateScheduled() {
        return backend.isUpdateScheduled();
    }

    private static void checkForUpdate() {
        if (!isCheckEnabled()) {
            return;
        }

        // doInBackground runs the backend fetch off the event thread, while done runs on the event
        // thread, so phase changes and preference reads happen there.
        new SwingWorker<UpdateCheckResult, Void>() {
            protected UpdateCheckResult checkUpdate() throws Exception {
                return backend.fetchUpdateResult();
            }

            @Override
            protected void done() {
                try {
                    UpdateCheckResult result = get();
                    UpdateDescriptorEntry entry = result.getEntry();
                    if (entry != null) {
                        // An archive entry counts only when it is a single bundle, and an entry
                        // already downloaded is skipped; for example a non-archive entry not yet
                        // downloaded is accepted, while a multi-file archive entry is dropped
                        // without any phase.
                        if ((!entry.isArchive() || entry.isSingleBundle()) && !backend.isDownloaded(entry)) {
                            // update available
                            availableEntry = entry;
                            // force is the previous shown flag for this version: false the first
                            // time the version is reported, true on later runs.
                            updatePhase(UpdatePhase.AVAILABLE, backend.markNoticeShown(entry.getNewVersion()));
                        }
                    } else if (result.isMajorAvailable()) {
                        if (!backend.isMuted(config.getMuteId())) {
                            setPhase(UpdatePhase.MAJOR_AVAILABLE);
                        }
                    }
                } catch (ExecutionException ex) {
                    Throwable cause = ex.getCause();
                    // A user cancel is expected and stays silent; any other cause is printed to
                    // stderr.
                    if (!(cause instanceof UserCanceledException)) {
                        System.err.println("Could not check update");
                        cause.printStackTrace();
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected UpdateCheckResult doInBackground() throws Exception {
                return checkUpdate();
            }
        }.execute();
    }

    private static boolean isCheckEnabled() {
        return backend.isCheckDue();
    }

    private static boolean showMajorUpgradeDialog() {
        MajorUpgradeDialog dialog = new MajorUpgradeDialog(BaseFrame.getCurrentWindow());
        dialog.setVisible(true);
        // The mute choice is read once setVisible returns and stored under the config's mute id.
        if (dialog.createListView()) {
            backend.muteMessage(config.getMuteId());
        }
        return false;
    }

    private static boolean showAvailableDialog() {
        Application2 application = Application2.getInstance();
        DownloadChoice choice = application.askChoice(BaseFrame.getCurrentWindow(),
            SwingMessages.getMessage("new.version.available.alert"),
            SwingMessages.getMessage("new.version.available.message"),
            DownloadChoice.DOWNLOAD, DownloadChoice.CANCEL, 3);
        // The switch covers every DownloadChoice constant, so the throw after it is reached only
        // if a constant is added without a case; CHANGELOG opens config.getUrl in the browser and
        // a malformed URL is only printed.
        switch (choice) {
            case DOWNLOAD:
                return downloadUpdate();
            case CHANGELOG:
                try {
                    Util.showUrl(new URL(config.getUrl()));
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
                return false;
            case CANCEL:
                // Cancel does not just close the dialog: it goes on to ask whether automatic
                // checks should be turned off.
                return disableUpdateChecks();
        }
        throw new IllegalArgumentException(choice.name());
    }

    private static boolean disableUpdateChecks() {
        Application2 application = Application2.getInstance();
        TurnOffChoice turnOffChoice = application.askChoice(BaseFrame.getCurrentWindow(),
            SwingMessages.getMessage("turn.off.auto.update.checking.alert"),
            SwingMessages.getMessage("turn.off.auto.update.checking.message"),
            TurnOffChoice.KEEP, TurnOffChoice.KEEP, 3);
        // Only an explicit TURN_OFF disables the schedule, tells the user with the config's hint
        // appended, and clears the phase to NONE; keeping checks leaves the phase unchanged.
        if (turnOffChoice.isTurnOff()) {
            backend.disableScheduledChecks(false);
            application.showMessage(BaseFrame.getCurrentWindow(),
                SwingMessages.getMessage("update.checks.turned.off.alert"),
                SwingMessages.getMessage("update.checks.turned.off.message", application.getProductName()) + "\n\n" + config.getHint(),
                1);
            setPhase(UpdatePhase.NONE);
        }
        return false;
    }

    private static boolean downloadUpdate() {
        // The phase moves to DOWNLOADING before the worker starts, and the method returns true at
        // once while the download continues in the background.
        setPhase(UpdatePhase.DOWNLOADING);
        new SwingWorker<Boolean, Void>() {
            protected Boolean download() throws Exception {
                // config is passed as the progress callback, so percentages from the updater's
                // download step reach it through ProgressForwarder; the call blocks this worker
                // until the updater exits.
                backend.downloadUpdate(config);
                return isUpdateScheduled();
            }

            @Override
            protected void done() {
                try {
                    boolean scheduled = get();
                    if (scheduled) {
                        // The schedule is asked again here, so if it is gone by now the phase
                        // clears to NONE instead of DOWNLOADED.
                        setPhase(backend.isUpdateScheduled() ? UpdatePhase.DOWNLOADED : UpdatePhase.NONE);
                        return;
                    } else {
                        // Reached when the updater finished without scheduling an update; after
                        // the message, control falls through and the phase returns to AVAILABLE.
                        Application2.getInstance().showMessage(BaseFrame.getCurrentWindow(),
                            SwingMessages.getMessage("update.download.error.alert"),
                            SwingMessages.getMessageWithArg("update.download.error.check.interactive.message",
                                "The installer could not be downloaded. Please check the interactive updater under\n\n" +
                                    "Help->Check For Update\n\n" +
                                    "for more information."),
                            0
                        );
                    }
                } catch (Exception ex) {
                    Throwable cause = ex.getCause();
                    // For an ExecutionException the wrapped cause's message is shown, e.g. the
                    // IOException from the launch; otherwise the exception's own message.
                    String message = cause != null ? cause.getMessage() : ex.getMessage();
                    Application2.getInstance().showMessage(BaseFrame.getCurrentWindow(),
                        SwingMessages.getMessage("update.download.error.alert"),
                        SwingMessages.getMessageEntry("update.download.error.message",
                            "The installer could not be downloaded. The error message is:\n\n{0}\n\n" +
                                "Please make sure that you have a connection to the internet"
                        ).format(message),
                        0
                    );
                    ex.printStackTrace();
                }
                // Both failure paths end here, resetting the phase to AVAILABLE so the user can
                // start the download again.
                setPhase(UpdatePhase.AVAILABLE);
            }

            @Override
            protected Boolean doInBackground() throws Exception {
                return download();
            }
        }.execute();
        return true;
    }

    private static boolean showDownloadedDialog() {
        Application2 application = Application2.getInstance();
        InstallChoice answer = application.askChoice(BaseFrame.getCurrentWindow(),
            SwingMessages.getMessage("new.version.downloaded.alert"),
            SwingMessages.getMessage("new.version.downloaded.message"),
            InstallChoice.INSTALL, InstallChoice.CANCEL, 3);
        switch (answer) {
            case INSTALL:
                return installUpdate();
            case CANCEL:
                return disableUpdateChecks();
        }
        throw new IllegalArgumentException(answer.name());
    }

    private static boolean installUpdate() {
        // Installs only when an update is still scheduled and the config allows it; otherwise the
        // choice does nothing and the phase stays as it was.
        if (isUpdateScheduled() && config.isInstallAllowed()) {
            backend.installScheduledUpdate();
        }
        return false;
    }

    private static void setPhase(UpdatePhase phase) {
        updatePhase(phase, false);
    }

    private static void updatePhase(UpdatePhase phase, boolean force) {
        // force is passed on unchanged; setPhase always passes false, while start passes true for
        // an update already scheduled at startup.
        config.onPhaseChanged(phase, force);
    }

    /**
     * Translates install4j launcher progress into the callback's percentages; only percentage
     * events are forwarded.
     */
    private static class ProgressForwarder implements ApplicationLauncher.ProgressListener {
        private ProgressCallback callback;
        private boolean downloading;

        public ProgressForwarder(ProgressCallback callback) {
            this.callback = callback;
        }

        public void screenActivated(String screenName) {
        }
        public void actionStarted(String actionName) {
            // Each started action replaces the flag, so only percentages reported while the most
            // recent action is "downloadFile" are forwarded, and progress of any other action is
            // dropped.
            downloading = Objects.equals(actionName, "downloadFile");
        }
        public void statusMessage(String message) {
        }
        public void detailMessage(String message) {
        }
        public void percentCompleted(int percentCompleted) {
            if (downloading) {
                callback.setPercent(percentCompleted);
            }
        }
        public void secondaryPercentCompleted(int secondaryPercentCompleted) {
        }
        public void indeterminateProgress(boolean indeterminate) {
        }
    }

    /**
     * Each label is looked up once, at enum initialization, and returned by toString.
     */
    private enum DownloadChoice {
        DOWNLOAD(SwingMessages.getMessage("download.action")),
        CHANGELOG(SwingMessages.getMessage("view.changelog.action")),
        CANCEL(SwingMessages.getMessage("cancel.action"));

        private final String label;

        DownloadChoice(@Nls String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private enum TurnOffChoice {
        TURN_OFF(SwingMessages.getMessage("turn.off.check.action")),
        KEEP(SwingMessages.getMessage("keep.check.action"));

        private final String label;

        TurnOffChoice(@Nls String label) {
            this.label = label;
        }

        public boolean isTurnOff() {
            return this == TURN_OFF;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private enum InstallChoice {
        INSTALL(SwingMessages.getMessage("install.action")),
        CANCEL(SwingMessages.getMessage("cancel.action"));

        private final String label;

        InstallChoice(@Nls String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
