/*
 * Holds the install settings for a service, on top of the launcher, executable and name from
 * AbstractControlServiceAction. The fields fall into four groups: start behavior, the account to
 * run under, restart on failure, and per-platform extras. The per-platform extras are the fields
 * whose names carry a windows, macos or systemd prefix. Each is a plain property whose getter
 * returns what the setter stored, with no range checks and no consistency checks between fields.
 */
package com.install4j.runtime.beans.actions.services;

/**
 * Installs a service: with sc.exe on Windows, as a systemd unit on Linux and a launchd job on macOS.
 */
public class InstallServiceAction extends AbstractControlServiceAction {

    /**
     * On by default. delayedAutoStart is a separate flag that starts off, and nothing here stops
     * it from being set while autoStart is false.
     */
    private boolean autoStart = true;
    private boolean delayedAutoStart = false;
    private String description = "";
    private boolean interactive = false;
    /**
     * LOCAL_SYSTEM by default. accountNameOrSid and password keep their values whichever constant
     * is chosen.
     */
    private ServiceAccount serviceAccount = ServiceAccount.LOCAL_SYSTEM;
    private String accountNameOrSid = "";
    /**
     * Held as a plain String, empty by default.
     */
    private String password = "";
    /**
     * Off by default, and the class does not relate it to serviceAccount.
     */
    private boolean keepCurrentAccount = false;
    /**
     * Off by default. The three numbers below keep their values even while this flag is off.
     */
    private boolean restartOnFailure = false;
    /**
     * A plain int with no bounds check, so a negative count is stored as given.
     */
    private int maxRestarts = 0;
    /**
     * Zero by default and, like maxRestarts, accepts any int without checks.
     */
    private int resetSeconds = 0;
    /**
     * 60000 by default, which is 60 seconds if read as milliseconds, as the name says.
     */
    private int restartMillis = 60000;
    /**
     * Empty arrays by default. Both array setters keep the caller's array itself, so later edits
     * to it are seen through the getters.
     */
    private String[] windowsArguments = new String[0];
    private String[] windowsDependencies = new String[0];
    private String windowsDisplayName = "";
    /**
     * NORMAL by default, the first of the six ServicePriority constants.
     */
    private ServicePriority windowsPriority = ServicePriority.NORMAL;
    /**
     * Empty by default, like additionalSystemdEntries, which is a single free-form string rather
     * than a list.
     */
    private String macosIdentifier = "";
    private String additionalSystemdEntries = "";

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
