package com.welneria.internal.classpath;

/**
 * A monitor that is canceled from another thread, for example by the cancel button of a progress
 * dialog.
 */
public class CancelFlag implements ProgressMonitor {

    private volatile boolean canceled;

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
