package com.welneria.internal.update;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Checks for, downloads and installs updates, and keeps the update preferences.
 */
public interface UpdateBackend {

    /**
     * Whether a downloaded update waits to be installed.
     */
    boolean isUpdateScheduled();

    /**
     * Whether the update schedule asks for a check now; reading it starts a new schedule period.
     */
    boolean isCheckDue();

    @NotNull
    UpdateCheckResult fetchUpdateResult() throws UserCanceledException, IOException;

    /**
     * Downloads the available update; blocks until the download has ended.
     */
    void downloadUpdate(ProgressCallback callback) throws IOException;

    void installScheduledUpdate();

    void disableScheduledChecks(boolean confirm);

    boolean isUpdateScheduleEnabled();

    /**
     * Records that the notice for the key was shown.
     *
     * @return whether it had been shown before
     */
    boolean markNoticeShown(String key);

    boolean isDownloaded(UpdateDescriptorEntry entry);

    void muteMessage(int id);

    boolean isMuted(int id);
}
