/*
 * Implements the update backend on top of the install4j update API: schedule state and due checks
 * come from install4j's registries, discovery fetches the product's update descriptor, and
 * downloads and scheduled installs are passed back through UpdateManager and its config.
 * fetchUpdateResult pairs the possible update entry with a reachability probe of a second URL.
 * Per-user flags for shown notices and muted messages live in java.util.prefs under a node named
 * after the application, and each write is followed by a flush of the user root.
 */
package com.welneria.internal.update;

import com.welneria.internal.Application2;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.runtime.installer.helper.content.TextRequestHandler;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Install4jUpdateBackend implements UpdateBackend {
    @Override
    public boolean isUpdateScheduled() {
        return UpdateChecker.isUpdateScheduled();
    }

    @Override
    public boolean isCheckDue() {
        // As the install4j name says, the call also resets the schedule, so UpdateManager calls it
        // once, just before it starts a check.
        return UpdateScheduleRegistry.checkAndReset();
    }

    @Override
    public @NotNull UpdateCheckResult fetchUpdateResult() throws UserCanceledException, IOException {
        // The second argument fills the result's majorAvailable slot, so a reachable
        // ".nextAvailable" URL is what UpdateManager later reads as a major version being
        // available.
        return new UpdateCheckResult(findPossibleUpdate(), isNextCheckAvailable());
    }

    /**
     * Returns null when the install cannot be updated and also when the descriptor offers no
     * possible update for this version.
     */
    private @Nullable UpdateDescriptorEntry findPossibleUpdate() throws UserCanceledException, IOException {
        if (!isInstallable()) {
            return null; // don't check for updates on a non-installed build
        }

        return UpdateChecker.getUpdateDescriptor(
            UpdateManager.getConfig().getProductName(), ApplicationDisplayMode.GUI)
            .getPossibleUpdateEntry();
    }

    /**
     * True only if the request to the product name plus ".nextAvailable" returns a text response;
     * any IOException or cancellation gives false, so an offline machine reads as no next version,
     * and try-with-resources closes the handler either way.
     */
    private boolean isNextCheckAvailable() {
        // check if we were able to connect to the server
        String url = UpdateManager.getConfig().getProductName() + ".nextAvailable";
        try (TextRequestHandler req = new TextRequestHandler(1)) {
            req.connect(url).getTextResponse();
            return true;
        } catch (IOException | UserCanceledException ex) {
            return false;
        }
    }

    private static boolean isInstallable() {
        try {
            FileStore fileStore = Files.getFileStore(Application2.getInstance().getInstallDir().toPath());
            // && binds tighter than ||, so this reads as a writable store AND (Windows not
            // archive, or macOS, or Linux not archive); for example a Linux archive gives false,
            // while macOS passes whether or not it is an archive.
            return !fileStore.isReadOnly() && (Util.isWindows() && !Util.isArchive() || Util.isMacOS() || (Util.isLinux() && !Util.isArchive()));
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void downloadUpdate(ProgressCallback callback) throws IOException {
        // Runs the updater named by the config's updater id with no extra arguments of its own and
        // wait set to true, so this blocks until the updater exits; progress goes to callback.
        UpdateManager.launchApplication(UpdateManager.getConfig().getUpdaterId(), null, true, callback);
    }

    @Override
    public void installScheduledUpdate() {
        // The config's onShutdown hook is handed to install4j so it can run before the application
        // exits for the installer.
        UpdateChecker.executeScheduledUpdate(null, true, UpdateManager.getConfig()::onShutdown);
    }

    @Override
    public void disableScheduledChecks(boolean confirm) {
        // Setting the schedule to NEVER is what isUpdateScheduleEnabled later reads as disabled,
        // which stops start from checking on the next launch.
        UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.NEVER);
    }

    @Override
    public boolean isUpdateScheduleEnabled() {
        return UpdateScheduleRegistry.getUpdateSchedule() != UpdateSchedule.NEVER;
    }

    @Override
    public boolean markNoticeShown(String key) {
        Preferences prefs = getPrefsNode().node("updateNotice");
        // Returns the flag as it was before this call: false on the first call for a key, which
        // also stores true, and true on every later call.
        boolean result = prefs.getBoolean(key, false);
        if (!result) {
            prefs.putBoolean(key, true);
            flushPreferences();
        }
        return result;
    }

    @Override
    public boolean isDownloaded(UpdateDescriptorEntry entry) {
        return entry.isDownloaded();
    }

    @Override
    public void muteMessage(int id) {
        // The id is stored as its decimal string, e.g. id 12 under key "12" in the
        // muteMajorUpgradeMessage node, the same key isMuted reads.
        getMuteNode().putBoolean(String.valueOf(id), true);
        flushPreferences();
    }

    @Override
    public boolean isMuted(int id) {
        return getMuteNode().getBoolean(String.valueOf(id), false);
    }

    private Preferences getMuteNode() {
        return getPrefsNode().node("muteMajorUpgradeMessage");
    }

    private Preferences getPrefsNode() {
        return Preferences.userRoot().node(Application2.getInstance().getAppName());
    }

    private void flushPreferences() {
        try {
            // Flushes the whole user root rather than only the app node; any failure, including
            // non-IO throwables, is swallowed so a preference write cannot break the update flow.
            Preferences.userRoot().flush();
        } catch (Throwable t) {
            // ignore
        }
    }
}
