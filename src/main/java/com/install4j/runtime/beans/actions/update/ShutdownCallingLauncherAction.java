package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Ends the launcher that started the update installer, waiting for it to exit if selected.
 */
public class ShutdownCallingLauncherAction extends AbstractInstallAction {

    private boolean wait = true;
    private int timeout = 30;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        Optional<ProcessHandle> parent = ProcessHandle.current().parent();
        if (!parent.isPresent()) {
            return true;
        }
        ProcessHandle launcher = parent.get();
        launcher.destroy();
        if (!wait) {
            return true;
        }
        try {
            launcher.onExit().get(timeout, TimeUnit.SECONDS);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new UserCanceledException();
        } catch (ExecutionException | TimeoutException e) {
            return false;
        }
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
