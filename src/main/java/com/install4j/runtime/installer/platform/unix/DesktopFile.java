package com.install4j.runtime.installer.platform.unix;

/**
 * A desktop entry file that adds an application to the menus of Linux desktops.
 */
public class DesktopFile extends UnixConfigFile {

    public static final String MAIN_SECTION = "Desktop Entry";

    /**
     * Creates a desktop file without the standard entries, for additional entries only.
     */
    public DesktopFile() {
    }

    public DesktopFile(String name, String exec) {
        addToMain("Type", "Application");
        addToMain("Name", name);
        addToMain("Exec", exec);
    }

    @Override
    protected String[] getSectionNames() {
        return new String[] {MAIN_SECTION};
    }
}
