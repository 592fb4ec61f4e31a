package com.install4j.api.windows;

/**
 * The roots of the Windows registry.
 */
public enum RegistryRoot {
    HKEY_CLASSES_ROOT("HKEY_CLASSES_ROOT"),
    HKEY_CURRENT_USER("HKEY_CURRENT_USER"),
    HKEY_LOCAL_MACHINE("HKEY_LOCAL_MACHINE"),
    HKEY_USERS("HKEY_USERS"),
    HKEY_CURRENT_CONFIG("HKEY_CURRENT_CONFIG");

    private final String name;

    RegistryRoot(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
