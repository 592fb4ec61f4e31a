package com.install4j.runtime.beans.actions.services;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installs a service: with sc.exe on Windows, as a systemd unit on Linux and a launchd job on macOS.
 */
public class InstallServiceAction extends AbstractControlServiceAction {

    private boolean autoStart = true;
    private boolean delayedAutoStart = false;
    private String description = "";
    private boolean interactive = false;
    private ServiceAccount serviceAccount = ServiceAccount.LOCAL_SYSTEM;
    private String accountNameOrSid = "";
    private String password = "";
    private boolean keepCurrentAccount = false;
    private boolean restartOnFailure = false;
    private int maxRestarts = 0;
    private int resetSeconds = 0;
    private int restartMillis = 60000;
    private String[] windowsArguments = new String[0];
    private String[] windowsDependencies = new String[0];
    private String windowsDisplayName = "";
    private ServicePriority windowsPriority = ServicePriority.NORMAL;
    private String macosIdentifier = "";
    private String additionalSystemdEntries = "";

    @Override
    protected boolean execute(Context context) {
        String name = getUsedServiceName(context);
        File file = getExecutable() != null ? ActionFiles.resolve(context, getExecutable()) : new File(context.getInstallationDirectory(), name);
        if (Util.isWindows()) {
            List<String> command = new ArrayList<>(Arrays.asList("sc", "create", name,
                    "binPath=", "\"" + file.getAbsolutePath() + "\"" + (windowsArguments.length > 0 ? " " + String.join(" ", windowsArguments) : ""),
                    "start=", autoStart ? (delayedAutoStart ? "delayed-auto" : "auto") : "demand"));
            if (!windowsDisplayName.isEmpty()) {
                command.addAll(Arrays.asList("DisplayName=", windowsDisplayName));
            }
            if (windowsDependencies.length > 0) {
                command.addAll(Arrays.asList("depend=", String.join("/", windowsDependencies)));
            }
            if (serviceAccount != ServiceAccount.LOCAL_SYSTEM) {
                String account = serviceAccount == ServiceAccount.LOCAL_SERVICE ? "NT AUTHORITY\\LocalService" : serviceAccount == ServiceAccount.NETWORK_SERVICE ? "NT AUTHORITY\\NetworkService" : accountNameOrSid;
                command.addAll(Arrays.asList("obj=", account, "password=", password));
            }
            boolean success = run(command.toArray(new String[0]));
            if (success && !description.isEmpty()) {
                success = run("sc", "description", name, description);
            }
            if (success && restartOnFailure) {
                success = run("sc", "failure", name, "reset=", String.valueOf(resetSeconds), "actions=", "restart/" + restartMillis);
            }
            return success;
        }
        try {
            if (Util.isMacOS()) {
                String identifier = macosIdentifier.isEmpty() ? name : macosIdentifier;
                File plist = new File("/Library/LaunchDaemons/" + identifier + ".plist");
                Files.write(plist.toPath(), Arrays.asList("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "<plist version=\"1.0\"><dict>",
                        "<key>Label</key><string>" + identifier + "</string>",
                        "<key>ProgramArguments</key><array><string>" + file.getAbsolutePath() + "</string><string>start-launchd</string></array>",
                        "<key>RunAtLoad</key><" + autoStart + "/>", "</dict></plist>"), StandardCharsets.UTF_8);
                return run("launchctl", "load", plist.getAbsolutePath());
            }
            File unit = new File("/etc/systemd/system/" + name + ".service");
            List<String> lines = new ArrayList<>(Arrays.asList("[Unit]", "Description=" + (description.isEmpty() ? name : description), "", "[Service]",
                    "Type=forking", "ExecStart=" + file.getAbsolutePath() + " start", "ExecStop=" + file.getAbsolutePath() + " stop"));
            if (restartOnFailure) {
                lines.add("Restart=on-failure");
                lines.add("RestartSec=" + Math.max(1, restartMillis / 1000));
            }
            lines.addAll(Arrays.asList(ActionFiles.lines(additionalSystemdEntries)));
            lines.addAll(Arrays.asList("", "[Install]", "WantedBy=multi-user.target"));
            Files.write(unit.toPath(), lines, StandardCharsets.UTF_8);
            return run("systemctl", "daemon-reload") && (!autoStart || run("systemctl", "enable", name));
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isDelayedAutoStart() {
        return delayedAutoStart;
    }

    public void setDelayedAutoStart(boolean delayedAutoStart) {
        this.delayedAutoStart = delayedAutoStart;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public ServiceAccount getServiceAccount() {
        return serviceAccount;
    }

    public void setServiceAccount(ServiceAccount serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public String getAccountNameOrSid() {
        return accountNameOrSid;
    }

    public void setAccountNameOrSid(String accountNameOrSid) {
        this.accountNameOrSid = accountNameOrSid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isKeepCurrentAccount() {
        return keepCurrentAccount;
    }

    public void setKeepCurrentAccount(boolean keepCurrentAccount) {
        this.keepCurrentAccount = keepCurrentAccount;
    }

    public boolean isRestartOnFailure() {
        return restartOnFailure;
    }

    public void setRestartOnFailure(boolean restartOnFailure) {
        this.restartOnFailure = restartOnFailure;
    }

    public int getMaxRestarts() {
        return maxRestarts;
    }

    public void setMaxRestarts(int maxRestarts) {
        this.maxRestarts = maxRestarts;
    }

    public int getResetSeconds() {
        return resetSeconds;
    }

    public void setResetSeconds(int resetSeconds) {
        this.resetSeconds = resetSeconds;
    }

    public int getRestartMillis() {
        return restartMillis;
    }

    public void setRestartMillis(int restartMillis) {
        this.restartMillis = restartMillis;
    }

    public String[] getWindowsArguments() {
        return windowsArguments;
    }

    public void setWindowsArguments(String[] windowsArguments) {
        this.windowsArguments = windowsArguments;
    }

    public String[] getWindowsDependencies() {
        return windowsDependencies;
    }

    public void setWindowsDependencies(String[] windowsDependencies) {
        this.windowsDependencies = windowsDependencies;
    }

    public String getWindowsDisplayName() {
        return windowsDisplayName;
    }

    public void setWindowsDisplayName(String windowsDisplayName) {
        this.windowsDisplayName = windowsDisplayName;
    }

    public ServicePriority getWindowsPriority() {
        return windowsPriority;
    }

    public void setWindowsPriority(ServicePriority windowsPriority) {
        this.windowsPriority = windowsPriority;
    }

    public String getMacosIdentifier() {
        return macosIdentifier;
    }

    public void setMacosIdentifier(String macosIdentifier) {
        this.macosIdentifier = macosIdentifier;
    }

    public String getAdditionalSystemdEntries() {
        return additionalSystemdEntries;
    }

    public void setAdditionalSystemdEntries(String additionalSystemdEntries) {
        this.additionalSystemdEntries = additionalSystemdEntries;
    }
}
