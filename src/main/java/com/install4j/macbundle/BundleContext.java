/*
 * Defines what a macOS bundle builder exposes: identifier, signing switch, target architecture,
 * installer builder, volume settings and media file builder.
 */
package com.install4j.macbundle;

import com.melmedor.launcher.BuildException;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.config.platform.archive.MacVolumeSettings;

import org.jetbrains.annotations.NotNull;

public interface BundleContext {
    String getBundleIdentifier();

    /**
     * May throw BuildException, because implementations look up the code signer while answering.
     */
    boolean isSigningEnabled() throws BuildException;

    @NotNull
    Architecture getArchitecture();

    @NotNull
    InstallerBuilder getInstallerBuilder();

    MacVolumeSettings getProjectConfig();

    MediaFileBuilder getInstallerContext();
}
