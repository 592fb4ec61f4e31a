/*
 * Lists the macOS binary architectures a build can target. Each has an XML value for settings
 * files, a display name, an architecture name for lookups and platform names, a file suffix and a
 * localized description. fromArchName maps an architecture name back to its constant.
 */
package com.install4j.macbundle;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.Displayable;

import org.jetbrains.annotations.Nullable;

public enum Architecture implements XMLEnum, Displayable {
    AMD64("amd64","Intel binaries", "amd64", ".x86_64", "The generated binaries will run natively on Intel processors, on ARM processors they will run under Rosetta translation."),
    AARCH64("aarch64", "ARM binaries", "aarch64", ".arm64", "The generated binaries will only run on ARM64 processors (Apple M1)."),
    UNIVERSAL("universal", "Universal binaries", "universal", "", "The generated binaries will run natively on ARM64 processors (Apple M1) as well as on AMD x64 processors.");

    /**
     * AMD64 is the architecture used when none is chosen.
     */
    public static final Architecture DEFAULT = AMD64;

    @Nullable
    public static Architecture fromArchName(String archName) {
        for (Architecture architecture : values()) {
            if (architecture.getArchName().equals(archName)) {
                return architecture;
            }
        }
        return null;
    }

    private String xmlValue;
    private String displayName;
    private final String archName;
    private final String suffix;
    @Localized
    private String description;

    Architecture(String xmlValue, String displayName,String archName, String suffix, @Localized String description) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
        this.archName = archName;
        this.suffix = suffix;
        this.description = description;
    }

    public String getArchName() {
        return archName;
    }

    /**
     * For example, AARCH64 gives "macos-aarch64".
     */
    public String getPlatformName() {
        return "macos-" + archName;
    }

    /**
     * The suffix is ".x86_64" or ".arm64", and it is empty for UNIVERSAL.
     */
    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public Architecture[] getAll() {
        return values();
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns the display name, so string conversion shows "Intel binaries" rather than the
     * constant name.
     */
    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAll();
    }
}
