package com.install4j.api.update;

import java.util.prefs.Preferences;

/**
 * Keeps the update schedule that the user has chosen and the time of the last check, in the user
 * preferences of this class's package.
 */
public class UpdateScheduleRegistry {

    private static final String SCHEDULE_KEY = "updateSchedule";
    private static final String LAST_CHECK_KEY = "lastUpdateCheck";

    /**
     * The chosen schedule, or null if none has been chosen.
     */
    public static UpdateSchedule getUpdateSchedule() {
        String name = getPreferences().get(SCHEDULE_KEY, null);
        if (name == null) {
            return null;
        }
        try {
            return UpdateSchedule.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void setUpdateSchedule(UpdateSchedule updateSchedule) {
        if (updateSchedule == null) {
            getPreferences().remove(SCHEDULE_KEY);
        } else {
            getPreferences().put(SCHEDULE_KEY, updateSchedule.name());
        }
    }

    /**
     * Whether a check for updates is due according to the chosen schedule. If it is, the current
     * time is recorded as the time of the last check, so the next call returns false until the
     * interval of the schedule has passed again.
     */
    public static boolean checkAndReset() {
        UpdateSchedule updateSchedule = getUpdateSchedule();
        if (updateSchedule == null || updateSchedule == UpdateSchedule.NEVER) {
            return false;
        }
        Preferences preferences = getPreferences();
        long now = System.currentTimeMillis();
        long lastCheck = preferences.getLong(LAST_CHECK_KEY, 0);
        if (now - lastCheck < updateSchedule.getIntervalMillis()) {
            return false;
        }
        preferences.putLong(LAST_CHECK_KEY, now);
        return true;
    }

    static Preferences getPreferences() {
        return Preferences.userNodeForPackage(UpdateScheduleRegistry.class);
    }
}
