/*
 * Holds the entry settings for the list of installed software: an item name that defaults to
 * compiler variables for full name and version, an IconSource that defaults to INSTALLER, and an
 * icon file that is null until set.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import java.io.File;

/**
 * Registers the installation in the list of installed software on Windows.
 */
public class RegisterAddRemoveAction extends AbstractInstallAction {

    private String itemName = "${compiler:sys.fullName} ${compiler:sys.version}";
    private IconSource iconSource = IconSource.INSTALLER;
    /**
     * Stored independently of iconSource; choosing CUSTOM does not fill this field.
     */
    private File icon;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public IconSource getIconSource() {
        return iconSource;
    }

    public void setIconSource(IconSource iconSource) {
        this.iconSource = iconSource;
    }

    public File getIcon() {
        return icon;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }
}
