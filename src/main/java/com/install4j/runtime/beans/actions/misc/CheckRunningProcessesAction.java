package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;

/**
 * Checks whether launchers of the installation or other executables are running.
 */
public class CheckRunningProcessesAction extends AbstractInstallOrUninstallAction {

    private boolean includeLaunchers = true;
    private File[] additionalExecutables = new File[0];
    private CloseStrategy closeStrategy = CloseStrategy.USER;
    private boolean allowIgnore = false;
    private int timeOut = 10000;
    private String message = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) throws UserCanceledException {
        List<String> executables = new ArrayList<>();
        if (includeLaunchers) {
            executables.add(context.getInstallationDirectory().getAbsolutePath());
        }
        for (File executable : additionalExecutables) {
            executables.add(ActionFiles.resolve(context, executable).getAbsolutePath());
        }
        List<ProcessHandle> running = ProcessHandle.allProcesses()
                .filter(p -> p.info().command().map(command -> executables.stream().anyMatch(command::startsWith)).orElse(false))
                .collect(Collectors.toList());
        if (running.isEmpty()) {
            return true;
        }
        if (closeStrategy == CloseStrategy.USER) {
            return allowIgnore && !context.isUnattended() && Util.showOptionDialog(message, new String[]{"Ignore", "Cancel"}, JOptionPane.WARNING_MESSAGE) == 0;
        }
        for (ProcessHandle process : running) {
            if (closeStrategy == CloseStrategy.KILL) {
                process.destroyForcibly();
            } else {
                process.destroy();
            }
        }
        long end = System.currentTimeMillis() + timeOut;
        while (running.stream().anyMatch(ProcessHandle::isAlive)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new UserCanceledException();
            }
        }
        return true;
    }

    public boolean isIncludeLaunchers() {
        return includeLaunchers;
    }

    public void setIncludeLaunchers(boolean includeLaunchers) {
        this.includeLaunchers = includeLaunchers;
    }

    public File[] getAdditionalExecutables() {
        return additionalExecutables;
    }

    public void setAdditionalExecutables(File[] additionalExecutables) {
        this.additionalExecutables = additionalExecutables;
    }

    public CloseStrategy getCloseStrategy() {
        return closeStrategy;
    }

    public void setCloseStrategy(CloseStrategy closeStrategy) {
        this.closeStrategy = closeStrategy;
    }

    public boolean isAllowIgnore() {
        return allowIgnore;
    }

    public void setAllowIgnore(boolean allowIgnore) {
        this.allowIgnore = allowIgnore;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
