package com.install4j.api.update;

import java.util.concurrent.TimeUnit;

/**
 * How often an application checks for updates.
 */
public enum UpdateSchedule {
    DAILY("Daily", TimeUnit.DAYS.toMillis(1)),
    WEEKLY("Weekly", TimeUnit.DAYS.toMillis(7)),
    MONTHLY("Monthly", TimeUnit.DAYS.toMillis(30)),
    NEVER("Never", -1);

    private final String description;
    private final long intervalMillis;

    UpdateSchedule(String description, long intervalMillis) {
        this.description = description;
        this.intervalMillis = intervalMillis;
    }

    /**
     * The time between two checks, or -1 for no checks.
     */
    public long getIntervalMillis() {
        return intervalMillis;
    }

    @Override
    public String toString() {
        return description;
    }
}
