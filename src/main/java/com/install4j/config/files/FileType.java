/*
 * Lists the kinds of file an entry can be. Each kind has a display label returned by toString, a
 * value used in XML, and a launchable flag.
 */
package com.install4j.config.files;

import com.welneria.internal.util.XMLEnum;

public enum FileType implements XMLEnum {
    REGULAR("Regular file", "regular", false),
    /**
     * Launchers and installer applications are launchable; regular files are not.
     */
    LAUNCHER("Launcher", "launcher", true),
    INSTALLER_APPLICATION("Installer application", "installerApplication", true);

    private String label;
    private String xmlValue;
    private boolean launchable;

    FileType(String label, String xmlValue, boolean launchable) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.launchable = launchable;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public FileType[] getValues() {
        return values();
    }

    public boolean isLaunchable() {
        return launchable;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
