/*
 * Builds a Debian package from the shared Linux script buffers. createArchiver writes a shell
 * header into the install and remove scripts and opens one if-block in each, keyed on the
 * maintainer-script argument. It then returns a DebArchiveWriter filled from the application
 * section and the Debian config. appendExtraCommands closes those blocks once LinuxScriptBuilder
 * has appended every command. The blocks it opens must match the ones it closes, so the two
 * methods are changed together.
 */
package com.install4j.build.unix;

import com.welneria.internal.util.ChainedRange;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.deb.DebArchiveWriter;
import com.install4j.build.MediaFileBuilder;
import com.install4j.config.ConfigSection;
import com.install4j.config.installer.LinuxDebConfig;

import java.io.IOException;
import java.io.OutputStream;

public class DebPackageBuilder extends LinuxScriptBuilder {

    public DebPackageBuilder(LinuxDebConfig abstractInstallerConfig, MediaFileBuilder builder) {
        super(abstractInstallerConfig, builder);
    }

    /**
     * Both scripts start with this header so that every later command can rely on
     * I4J_INSTALL_LOCATION and on running from the install directory.
     */
    private void appendHeader(StringBuffer builder) {
        builder.append("#!/bin/sh\n");
        // A trailing slash is removed first, so "/opt/app/" becomes "/opt/app" and paths built
        // later as "$I4J_INSTALL_LOCATION/..." get no double slash.
        builder.append("I4J_INSTALL_LOCATION=\"" + stripTrailingSlash(getUnixConfig().getInstallDir(true)) + "\"\n");
        builder.append("cd \"$I4J_INSTALL_LOCATION\"\n");
    }

    @Override
    protected ArchiveBuilder createArchiver(OutputStream out, ChainedRange progressScale) throws IOException {
        // The headers and the opening if-blocks must be appended before prepareArchive adds
        // commands; appendExtraCommands later closes each block with fi.
        appendHeader(installScript);
        appendHeader(removeScript);
        // The post-install commands run only when the script receives the configure argument.
        installScript.append("if [ \"$1\" = \"configure\" ]; then\n");
        // With the default (debUninstallUpgrade true), the removal commands also run on upgrade,
        // so the old installation is cleaned up before the new one lands. With false, only a real
        // removal triggers them.
        if (isUninstallOnUpgrade()) {
            removeScript.append("if [ \"$1\" = \"upgrade\" ] || [ \"$1\" = \"remove\" ]; then\n");
        } else {
            removeScript.append("if [ \"$1\" = \"remove\" ]; then\n");
        }

        ConfigSection c = getInstallerConfig().getApplicationsSection();
        LinuxDebConfig conf = (LinuxDebConfig) getUnixConfig();

        // Without an explicit architecture, the package is marked "all".
        String arch = conf.isArchitectureSet() ? conf.getArchitecture(true) : "all";

        // A useConfigFiles context property overrides the config's default for treating
        // never-overwrite files as config files.
        boolean useConfigFiles = getContext().getBooleanProperty("useConfigFiles", getUnixConfig().isOverwriteNeverAsConfigFiles());

        String debRevision = getContext().getStringProperty("debRevision", "");
        return new DebArchiveWriter(out, progressScale, getContext(), getLogger(), conf.isBzip(), c.getShortName(true), c.getVersion(true), debRevision, c.getPublisher(true), conf.getMaintainerEmail(true), conf.getDependencies(true), conf.getDescription(true), arch, isUseLinkFiles(), useConfigFiles);
    }

    @Override
    protected boolean isUninstallOnUpgrade() {
        // Reads the context property "debUninstallUpgrade" and defaults to true when it is absent.
        return getContext().getBooleanProperty("debUninstallUpgrade", true);
    }

    @Override
    protected boolean loadMediaFileName() {
        return true;
    }

    @Override
    protected void appendExtraCommands() {
        // Closes the if-blocks opened in createArchiver; both scripts then exit 0 so the script
        // result does not report failure.
        installScript.append("fi\n");
        installScript.append("exit 0\n");
        removeScript.append("fi\n");
        removeScript.append("exit 0\n");
    }

    @Override
    protected String getDataBaseName() {
        // For a media file name "myapp_1.0", this gives "myapp_1.0.deb".
        return getMediaFileName() + ".deb";
    }
}
