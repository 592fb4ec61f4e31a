/*
 * Lists six priority classes with display labels. NORMAL is declared first, so its ordinal is 0,
 * and REALTIME is declared last, so its ordinal is 5.
 */
package com.install4j.runtime.beans.actions.services;

/**
 * The base priority class of a Windows service.
 */
public enum ServicePriority {
    NORMAL("Normal"),
    IDLE("Idle"),
    BELOW_NORMAL("Below normal"),
    ABOVE_NORMAL("Above normal"),
    HIGH("High"),
    REALTIME("Realtime");

    private final String verbose;

    ServicePriority(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
