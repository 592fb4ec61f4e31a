/*
 * Lists the two keystore platforms; each pairs a display name, also returned by toString, with the
 * command-line option and configuration key that supply its keystore password.
 */
package com.install4j.build2;

public enum KeystoreType {

    /**
     * The constructor takes its arguments as display name, option, then key, which differs from
     * the field order.
     */
    WINDOWS("Windows", "--win-keystore-password", "winKeystorePassword"),
    MACOS("macOS", "--mac-keystore-password", "macKeystorePassword");

    private String passwordOption;
    private String configKey;
    private String displayName;

    KeystoreType(String displayName, String passwordOption, String configKey) {
        this.displayName = displayName;
        this.passwordOption = passwordOption;
        this.configKey = configKey;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPasswordOption() {
        return passwordOption;
    }

    public String getConfigKey() {
        return configKey;
    }
}
