/*
 * Base bean for the project's applications that holds settings for unattended and console modes,
 * the default execution mode, the window, VM parameters and arguments, rollback, Windows version
 * info and custom icons. Every property is a private field with a getter and setter that store and
 * return values without checks or copies. Subclasses add their own properties on top. Booleans
 * without an initializer start as false, object fields without one start as null.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the applications of a project: the installer, the uninstaller and custom
 * installer applications. It holds the settings of their window, their execution and their
 * Windows version info.
 */
public abstract class Application implements Bean {

    /**
     * True by default, like allowConsole and rollback; most other booleans here start as false.
     */
    private boolean allowUnattended = true;
    /**
     * Null until a script is set; the same holds for consoleScreenChangeHandler and
     * helpCustomizer.
     */
    private ScriptProperty unattendedProgressInterfaceProvider;
    private boolean allowConsole = true;
    /**
     * True by default, separate from allowConsole; the setters do not keep the two flags
     * consistent.
     */
    private boolean unixFallbackToConsole = true;
    /**
     * No initializer, so false by default.
     */
    private boolean disableConsoleOnWindows;
    private ScriptProperty consoleScreenChangeHandler;
    private ScriptProperty helpCustomizer;
    /**
     * GUI by default; the setter also accepts null, since no check is made.
     */
    private ExecutionMode executionMode = ExecutionMode.GUI;
    /**
     * Empty by default, not null.
     */
    private String splashMessage = "";
    /**
     * False by default, as is windowsConsoleExecutable.
     */
    private boolean unattendedAlerts;
    private boolean windowsConsoleExecutable;
    /**
     * With frameHeight, gives a default size of 500 by 390; the setters accept any int, including
     * zero or negative values.
     */
    private int frameWidth = 500;
    private int frameHeight = 390;
    /**
     * True by default; whether the size counts the client area is kept as its own flag, separate
     * from the two numbers.
     */
    private boolean frameSizeClientArea = true;
    /**
     * False by default, so the window starts out as not resizable.
     */
    private boolean resizable;
    /**
     * Both this and arguments are single strings, not lists, and start empty.
     */
    private String vmParameters = "";
    private String arguments = "";
    /**
     * True by default.
     */
    private boolean rollback = true;
    /**
     * False by default; the five version info strings below are stored regardless of this flag and
     * all start empty.
     */
    private boolean customizeVersionInfo;
    private String versionInfoProductName = "";
    private String versionInfoFileVersion = "";
    private String versionInfoInternalName = "";
    private String versionInfoFileDescription = "";
    private String versionInfoCopyright = "";
    /**
     * False by default, and kept separately from the icon files, which can be set while it is off.
     */
    private boolean useCustomIcon;
    /**
     * A raw List, so element types are not checked at compile time; it starts as an empty
     * ArrayList rather than null.
     */
    private List customIconImageFiles = new ArrayList();
    /**
     * Both PNG icon fields start as null.
     */
    private ExternalFile customPngIcon16File;
    private ExternalFile customPngIcon32File;

    public boolean isAllowUnattended() {
        return allowUnattended;
    }

    public void setAllowUnattended(boolean allowUnattended) {
        this.allowUnattended = allowUnattended;
    }

    public ScriptProperty getUnattendedProgressInterfaceProvider() {
        return unattendedProgressInterfaceProvider;
    }

    public void setUnattendedProgressInterfaceProvider(ScriptProperty unattendedProgressInterfaceProvider) {
        this.unattendedProgressInterfaceProvider = unattendedProgressInterfaceProvider;
    }

    public boolean isAllowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        this.allowConsole = allowConsole;
    }

    public boolean isUnixFallbackToConsole() {
        return unixFallbackToConsole;
    }

    public void setUnixFallbackToConsole(boolean unixFallbackToConsole) {
        this.unixFallbackToConsole = unixFallbackToConsole;
    }

    public boolean isDisableConsoleOnWindows() {
        return disableConsoleOnWindows;
    }

    public void setDisableConsoleOnWindows(boolean disableConsoleOnWindows) {
        this.disableConsoleOnWindows = disableConsoleOnWindows;
    }

    public ScriptProperty getConsoleScreenChangeHandler() {
        return consoleScreenChangeHandler;
    }

    public void setConsoleScreenChangeHandler(ScriptProperty consoleScreenChangeHandler) {
        this.consoleScreenChangeHandler = consoleScreenChangeHandler;
    }

    public ScriptProperty getHelpCustomizer() {
        return helpCustomizer;
    }

    public void setHelpCustomizer(ScriptProperty helpCustomizer) {
        this.helpCustomizer = helpCustomizer;
    }

    public ExecutionMode getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(ExecutionMode executionMode) {
        this.executionMode = executionMode;
    }

    public String getSplashMessage() {
        return splashMessage;
    }

    public void setSplashMessage(String splashMessage) {
        this.splashMessage = splashMessage;
    }

    public boolean isUnattendedAlerts() {
        return unattendedAlerts;
    }

    public void setUnattendedAlerts(boolean unattendedAlerts) {
        this.unattendedAlerts = unattendedAlerts;
    }

    public boolean isWindowsConsoleExecutable() {
        return windowsConsoleExecutable;
    }

    public void setWindowsConsoleExecutable(boolean windowsConsoleExecutable) {
        this.windowsConsoleExecutable = windowsConsoleExecutable;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public boolean isFrameSizeClientArea() {
        return frameSizeClientArea;
    }

    public void setFrameSizeClientArea(boolean frameSizeClientArea) {
        this.frameSizeClientArea = frameSizeClientArea;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    public boolean isCustomizeVersionInfo() {
        return customizeVersionInfo;
    }

    public void setCustomizeVersionInfo(boolean customizeVersionInfo) {
        this.customizeVersionInfo = customizeVersionInfo;
    }

    public String getVersionInfoProductName() {
        return versionInfoProductName;
    }

    public void setVersionInfoProductName(String versionInfoProductName) {
        this.versionInfoProductName = versionInfoProductName;
    }

    public String getVersionInfoFileVersion() {
        return versionInfoFileVersion;
    }

    public void setVersionInfoFileVersion(String versionInfoFileVersion) {
        this.versionInfoFileVersion = versionInfoFileVersion;
    }

    public String getVersionInfoInternalName() {
        return versionInfoInternalName;
    }

    public void setVersionInfoInternalName(String versionInfoInternalName) {
        this.versionInfoInternalName = versionInfoInternalName;
    }

    public String getVersionInfoFileDescription() {
        return versionInfoFileDescription;
    }

    public void setVersionInfoFileDescription(String versionInfoFileDescription) {
        this.versionInfoFileDescription = versionInfoFileDescription;
    }

    public String getVersionInfoCopyright() {
        return versionInfoCopyright;
    }

    public void setVersionInfoCopyright(String versionInfoCopyright) {
        this.versionInfoCopyright = versionInfoCopyright;
    }

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    /**
     * Returns the live list, so a caller adding to it changes this bean's icon list.
     */
    public List getCustomIconImageFiles() {
        return customIconImageFiles;
    }

    /**
     * Stores the caller's list itself, with no copy, so later changes to that list show up here
     * and null is accepted.
     */
    public void setCustomIconImageFiles(List customIconImageFiles) {
        this.customIconImageFiles = customIconImageFiles;
    }

    public ExternalFile getCustomPngIcon16File() {
        return customPngIcon16File;
    }

    public void setCustomPngIcon16File(ExternalFile customPngIcon16File) {
        this.customPngIcon16File = customPngIcon16File;
    }

    public ExternalFile getCustomPngIcon32File() {
        return customPngIcon32File;
    }

    public void setCustomPngIcon32File(ExternalFile customPngIcon32File) {
        this.customPngIcon32File = customPngIcon32File;
    }
}
