/*
 * Implements UpdateBackend in memory. A fetch always returns the same result. A download reports
 * progress in steps and then sets the scheduled flag, and installing clears the flag again.
 * isDownloaded follows that flag. Notice keys and muted ids only collect in sets for the life of
 * the object. The scheduled flag is read and written under this object's monitor, so a download on
 * another thread becomes visible to readers.
 */
package com.welneria.internal.update;

import com.install4j.api.update.UpdateDescriptorEntry;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Simulates an update server for trying out the update user interface without one: every check
 * reports a new major version, and a download runs through its progress and is then scheduled.
 * Nothing is persisted.
 */
class MockUpdateBackend implements UpdateBackend {

    private static final long PROGRESS_STEP_MILLIS = 50;

    private final Set<String> shownNotices = new HashSet<>();
    private final Set<Integer> mutedIds = new HashSet<>();
    private boolean scheduled;
    private boolean scheduleEnabled = true;

    @Override
    public synchronized boolean isUpdateScheduled() {
        return scheduled;
    }

    @Override
    public boolean isCheckDue() {
        // Unlike the interface contract, no schedule period is started here. The answer stays true
        // until disableScheduledChecks is called.
        return scheduleEnabled;
    }

    @Override
    public @NotNull UpdateCheckResult fetchUpdateResult() {
        return new UpdateCheckResult(null, true);
    }

    @Override
    public void downloadUpdate(ProgressCallback callback) {
        // The loop reports 0, 10, …, 100, which is 11 calls, each followed by a 50 ms sleep, so a
        // full download takes about 550 ms.
        for (int percent = 0; percent <= 100; percent += 10) {
            if (callback != null) {
                callback.setPercent(percent);
            }
            try {
                Thread.sleep(PROGRESS_STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        synchronized (this) {
            scheduled = true;
        }
    }

    @Override
    public synchronized void installScheduledUpdate() {
        scheduled = false;
    }

    @Override
    public void disableScheduledChecks(boolean confirm) {
        // The confirm argument has no effect here.
        scheduleEnabled = false;
    }

    @Override
    public boolean isUpdateScheduleEnabled() {
        return scheduleEnabled;
    }

    @Override
    public boolean markNoticeShown(String key) {
        // Set.add returns false when the key is already present. The first call for a key
        // therefore returns false, and every later call returns true.
        return !shownNotices.add(key);
    }

    @Override
    public boolean isDownloaded(UpdateDescriptorEntry entry) {
        // The entry is not looked at; any entry counts as downloaded once a download has
        // completed.
        return isUpdateScheduled();
    }

    @Override
    public void muteMessage(int id) {
        mutedIds.add(id);
    }

    @Override
    public boolean isMuted(int id) {
        return mutedIds.contains(id);
    }
}
