package com.install4j.runtime.beans.applications;

/**
 * An application that is written as an executable of its own.
 */
public abstract class ApplicationWithPath extends Application {

    private static final String RUNTIME_DIRECTORY = ".install4j";

    private String executableName = "";
    private String executableDirectory = "";
    private String unixMode = "755";
    private boolean useCustomMacosExecutableName;
    private String customMacosExecutableName = "";

    /**
     * The directory of the executable, relative to the installation directory. Without a
     * configured directory, the executable is placed in the runtime directory.
     */
    public String getUsedExecutableDirectory() {
        String directory = executableDirectory == null ? "" : executableDirectory.trim();
        return directory.isEmpty() ? RUNTIME_DIRECTORY : directory;
    }

    /**
     * The name of the executable, with its used directory in front if includeDirectory is set.
     */
    public String getUsedExecutablePath(boolean includeDirectory) {
        return includeDirectory ? getUsedExecutableDirectory() + "/" + executableName : executableName;
    }

    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public String getExecutableDirectory() {
        return executableDirectory;
    }

    public void setExecutableDirectory(String executableDirectory) {
        this.executableDirectory = executableDirectory;
    }

    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        this.unixMode = unixMode;
    }

    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    public String getCustomMacosExecutableName() {
        return customMacosExecutableName;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        this.customMacosExecutableName = customMacosExecutableName;
    }
}
