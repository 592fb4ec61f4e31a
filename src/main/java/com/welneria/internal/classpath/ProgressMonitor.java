package com.welneria.internal.classpath;

/**
 * Lets a long scan of a class source find out whether it should stop.
 */
public interface ProgressMonitor {

    boolean isCanceled();
}
