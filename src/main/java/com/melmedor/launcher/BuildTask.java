/*
 * Base for a build step that owns a temporary working directory and supports cooperative
 * cancellation. A subclass supplies a name prefix, calls createTempDir before writing temporary
 * files and deleteTempDir afterwards, and calls checkCanceled at safe points, so that a cancel
 * from another thread ends the work with an InterruptedException. Listeners registered before a
 * cancel are told once and then dropped.
 */
package com.melmedor.launcher;

import com.melmedor.AbstractLauncher;
import com.melmedor.ExeApplication;
import com.melmedor.Logger2;
import com.melmedor.config.VersionedConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public abstract class BuildTask {
    protected Logger2 log;
    protected AbstractLauncher config;
    /**
     * Set by cancel and cleared only by reset.
     */
    private boolean canceled = false;
    private HashSet<CancelListener> cancelListeners = new HashSet<CancelListener>();
    protected File tempDir;
    private VersionedConfig settings;

    public BuildTask(Logger2 log, AbstractLauncher config, VersionedConfig settings) {
        this.log = log;
        this.config = config;
        this.settings = settings;
    }

    public void addCancelListener(CancelListener cancelListener) {
        cancelListeners.add(cancelListener);
    }

    public void removeCancelListener(CancelListener cancelListener) {
        cancelListeners.remove(cancelListener);
    }

    /**
     * Each listener is notified once and then removed, so after reset listeners must be added
     * again to hear a later cancel; notification order follows the HashSet and is unspecified.
     */
    public synchronized void cancel() {
        canceled = true;
        Iterator<CancelListener> it = cancelListeners.iterator();
        while (it.hasNext()) {
            CancelListener cancelListener = it.next();
            cancelListener.onCancel();
        }
        cancelListeners.clear();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public File getTempDir() {
        return tempDir;
    }

    public File resolveFile(String path) {
        return FileResolver.resolveFile(path, settings);
    }

    public void reset() throws BuildException, InterruptedException {
        canceled = false;
    }

    protected abstract String getTempPrefix();

    /**
     * The temporary file reserves a unique base name; the directory is created beside it as that
     * name plus "_dir", and the file is then deleted, leaving only the directory in tempDir.
     */
    protected void createTempDir() throws BuildException {
        File tempFile;
        try {
            tempFile = File.createTempFile(getTempPrefix(), ""); //$NON-NLS-1$
        } catch (IOException e) {
            throw new BuildException("Cannot create temporary file"); //$NON-NLS-1$
        }
        tempDir = new File(tempFile.getParentFile(), tempFile.getName() + "_dir"); //$NON-NLS-1$
        if (!tempDir.exists()) {
            log.verbose("Creating directory for temporary files"); //$NON-NLS-1$
            if (!tempDir.mkdir()) {
                throw new BuildException("Cannot create temporary directory " + tempDir.toString()); //$NON-NLS-1$
            }
        }
        tempFile.delete();
    }

    /**
     * Only direct children are deleted; if the directory itself can't be removed it is scheduled
     * for deletion at JVM exit, and nothing happens in preserve mode or when the directory can't
     * be listed.
     */
    protected void deleteTempDir() {
        if (ExeApplication.getInstance().isPreserve())
            return;

        log.info("Deleting temporary directory"); //$NON-NLS-1$
        File[] files = tempDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
            if (tempDir.exists() && !tempDir.delete()) {
                tempDir.deleteOnExit();
            }
        }
    }

    public void checkCanceled() throws InterruptedException {
        if (canceled) {
            throw new InterruptedException();
        }
    }

    public interface CancelListener {
        void onCancel();
    }

}
