/*
 * Builds a Windows launcher executable by supplying an ExeBuilder with answers taken from a
 * launcher configuration, an InstallerBuilder and a MediaFileBuilder holding build options. Most
 * hooks read a boolean option or delegate to one of these objects. findIconFile either leaves icon
 * handling to the base class, or writes an icon generated from image files into the build's
 * temporary directory. The static isWinReducePath is also used by WindowsBuilder, so both builders
 * read the same "winReducePath" option.
 */
package com.install4j.jre;

import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.b.config.FileLocation;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.ExeBuilder;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.TreeNode2;
import com.install4j.icon.ico.IconWriter;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.LauncherConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LauncherExeBuilder extends ExeBuilder {

    private static final String ICON_FILE_NAME = "app.ico";

    /**
     * Dereferenced in the constructor for the base settings, so it must not be null.
     */
    private LauncherConfig installerConfig;
    private final InstallerBuilder applicationInfo;
    private final MediaFileBuilder options;
    private final TreeNode2 iconEntry;
    private final boolean useBundledJre;

    /**
     * The base class receives only the settings of installerConfig. The remaining arguments are
     * kept for the overridden hooks.
     */
    public LauncherExeBuilder(LauncherConfig installerConfig, InstallerBuilder applicationInfo, boolean stripDebugInfo, Logger2 logger, MediaFileBuilder options, TreeNode2 iconEntry, boolean useBundledJre) {
        super(installerConfig.getSettings(), stripDebugInfo, logger);
        this.installerConfig = installerConfig;
        this.applicationInfo = applicationInfo;
        this.options = options;
        this.iconEntry = iconEntry;
        this.useBundledJre = useBundledJre;
    }

    @Override
    protected File findIconFile() throws IOException, BuildException {
        ExecutableSettings executableSettings = getProject().getLauncherSettings();
        if (!executableSettings.isIconSet()) {
            return null;
        }
        // A non-blank icon file path means a ready-made icon file was given, which the base class
        // locates. A blank path means the icon must be generated from image files.
        if (executableSettings.getIconFile(true).trim().length() > 0) {
            return super.findIconFile();
        }

        log.info("Creating application icon");
        // The image files are made canonical relative to the launcher configuration, so relative
        // entries resolve against it.
        List exeIcons = FileListUtils.toCanonicalFiles(installerConfig.getIconImageFiles(), installerConfig);
        // Always written under the same name in the build's temporary directory.
        File iconFile = new File(tempDir, ICON_FILE_NAME);
        // The icon is written only if WindowsInstallerHelper.checkIcons accepts the images.
        // Otherwise no file is written and null is returned.
        if (WindowsInstallerHelper.checkIcons(exeIcons, log)) {
            log.verbose("output file is " + Markup.escape(iconFile.getPath()));
            IconWriter.writeIcon(iconFile, exeIcons);
            return iconFile;
        }
        return null;
    }

    @Override
    protected boolean isDisableSplash() {
        return options.isNoPublicJres();
    }

    @NotNull
    @Override
    protected String getVmOptions() {
        return applicationInfo.getMediaFileHash();
    }

    @Override
    protected boolean isCheckJavaHome() {
        return options.isFindCommonSharedJres();
    }

    @Override
    protected boolean isInstallerMode() {
        return installerConfig.isReadOnly();
    }

    @Override
    protected boolean isLegacyManifest() {
        // Uses the "explicitDpiAwareness" option, which defaults to false when it is not set.
        return options.getBooleanProperty("explicitDpiAwareness", false);
    }

    @Override
    protected FileLocation.NameFilter createResolverMode() {
        return iconEntry;
    }

    @Override
    protected String getMainClassName() {
        // Reads the application section's version from the project root. The cast assumes the
        // launcher configuration's root is a ProjectConfig.
        return ((ProjectConfig) installerConfig.getRoot()).getApplicationsSection().getVersion(true);
    }

    @Override
    protected boolean isLegacyDpi() {
        return options.isForcePerMonitorDpiAwareness();
    }

    @Override
    protected boolean isForceDpi() {
        return options.isForceNoPerMonitorDpiAwareness();
    }

    @Override
    protected boolean isReducePath() {
        return isWinReducePath(options);
    }

    @Override
    protected boolean isIgnoreJavaOptionsEnv() {
        // True exactly when the builder was constructed for a bundled JRE.
        return useBundledJre;
    }

    @Override
    protected boolean isSkipDirectoryTests() {
        // Defaults to false, so the directory tests run unless "winDontTestDirectoryLocations" is
        // set.
        return options.getBooleanProperty("winDontTestDirectoryLocations", false);
    }

    @Override
    protected AbstractConfig getJvmSpec() {
        return ApplicationContext.getInstance();
    }

    /**
     * Static so that WindowsBuilder's own ExeBuilder can apply the same option from its build
     * context. It defaults to false.
     */
    public static boolean isWinReducePath(MediaFileBuilder options) {
        return options.getBooleanProperty("winReducePath", false);
    }
}
