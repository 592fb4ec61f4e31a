/*
 * Builds platform identifiers as an operating system name, a hyphen and an architecture, giving
 * values such as "windows-amd64" or "macos-aarch64". The macOS constants all start with "macos",
 * which is the prefix JdkProvider's default layout check tests.
 */
package com.install4j.jdk.spi;

public class CommonPlatforms {
    public static final String WINDOWS_AMD64 = createPlatform("windows", CommonArchitectures.AMD64);
    public static final String WINDOWS_X86 = createPlatform("windows", CommonArchitectures.X86);

    public static final String MACOS_AMD64 = createPlatform("macos", CommonArchitectures.AMD64);
    public static final String MACOS_AARCH64 = createPlatform("macos", CommonArchitectures.AARCH64);
    public static final String MACOS_UNIVERSAL = createPlatform("macos", CommonArchitectures.UNIVERSAL);

    public static final String LINUX_AMD64 = createPlatform("linux", CommonArchitectures.AMD64);
    public static final String LINUX_X86 = createPlatform("linux", CommonArchitectures.X86);


    private static String createPlatform(String os, String arch) {
        // For example, ("linux", "x86") gives "linux-x86".
        return os + "-" + arch;
    }

    private CommonPlatforms() {
    }
}
