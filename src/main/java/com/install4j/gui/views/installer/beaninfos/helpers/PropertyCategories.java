/*
 * Holds the shared property category names and one helper per category. Each helper sets the
 * category on a descriptor in place and returns that same descriptor, so it can wrap a create
 * call. The constant fields share their names with the helper methods, which Java allows because
 * fields and methods live in separate namespaces.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

import java.util.Arrays;
import java.util.List;

public class PropertyCategories {

    public static final String generalCategory = "General";
    public static final String windowsCategory = "Windows";
    public static final String macCategory = "macOS";
    public static final String unixCategory = "Unix";
    public static final String linuxCategory = "Linux";
    public static final String messagesCategory = "Messages";
    public static final String uninstallationCategory = "Uninstallation";
    public static final String buttonCategory = "Button";

    /**
     * Lists seven names, with Linux before Unix, and leaves out "Button". Arrays.asList gives a
     * fixed-size list, so add or remove throws UnsupportedOperationException.
     */
    public static final List<String> categoryNames = Arrays.asList("General", "Windows", "macOS", "Linux", "Unix", "Messages", "Uninstallation");

    /**
     * Each helper below changes the descriptor passed in rather than a copy, and returns it for
     * nesting.
     */
    public static Install4JPropertyDescriptor generalCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(generalCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor windowsCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(windowsCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor macCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(macCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor linuxCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(linuxCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor unixCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(unixCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor messagesCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(messagesCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor uninstallationCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(uninstallationCategory);
        return descriptor;
    }

    public static Install4JPropertyDescriptor buttonCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(buttonCategory);
        return descriptor;
    }
}
