/*
 * Describes a JDK source that exposes a tree of releases and looks up a release by configuration
 * key or by category and platform. Its defaults show the id as the name, keep the extracted
 * directory unchanged and derive the macOS home prefix from the platform string.
 */
package com.install4j.jdk.spi;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JdkProvider {

    @NotNull
    String getId();

    @NotNull
    default String getDisplayName() {
        // With no override, the id doubles as the visible name.
        return getId();
    }

    @NotNull
    Collection<? extends JdkNode> getReleases();

    @Nullable
    JdkReleaseNode getByConfigKey(@NotNull String configKey);

    @Nullable
    JdkReleaseNode getLatestByCategoryKey(@NotNull String categoryKey, @NotNull String platform);

    @Nullable
    List<String> getPlatformsByCategoryKey(@NotNull String categoryKey);

    @NotNull
    default File removeArchivePrefix(@NotNull File baseDir, @NotNull String location, @NotNull String prefix) {
        // Ignores location and prefix and returns the base directory unchanged.
        return baseDir;
    }

    // macOS JDKs keep their home directory below Contents/Home
    default @NotNull String detectDirectoryLayoutPrefix(@NotNull String platform, @NotNull String architecture, @NotNull File destFile) {
        // Only the platform is read, so "macos-universal" gives "Contents/Home/" and "linux-amd64"
        // gives an empty string.
        return platform.startsWith("macos") ? "Contents/Home/" : "";
    }

}
