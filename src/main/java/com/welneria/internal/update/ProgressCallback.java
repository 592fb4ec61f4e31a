package com.welneria.internal.update;

/**
 * Receives the progress of an update download.
 */
public interface ProgressCallback {

    /**
     * @param percent the completed part, from 0 to 100
     */
    void setPercent(int percent);
}
