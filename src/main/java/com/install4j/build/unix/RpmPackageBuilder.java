/*
 * Builds an RPM package from the shared Linux script buffers. createArchiver writes a header that
 * resolves the install location from RPM_INSTALL_PREFIX0, so a relocated install is honoured. It
 * opens an if-block in the remove script only, then returns an RpmWriter filled from the
 * application section, the RPM config and optional context properties. appendExtraCommands closes
 * that single block. The install script gets no if-block, so its commands run on every invocation.
 */
package com.install4j.build.unix;

import com.welneria.internal.util.ChainedRange;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.rpm.RpmWriter;
import com.install4j.build.MediaFileBuilder;
import com.install4j.config.ConfigSection;
import com.install4j.config.installer.LinuxRpmConfig;

import java.io.IOException;
import java.io.OutputStream;

public class RpmPackageBuilder extends LinuxScriptBuilder {

    public RpmPackageBuilder(LinuxRpmConfig abstractInstallerConfig, MediaFileBuilder builder) {
        super(abstractInstallerConfig, builder);
    }

    private void appendHeader(StringBuffer builder) {
        // RPM sets RPM_INSTALL_PREFIX0 to the relocation prefix. When it is empty, the configured
        // install directory (without a trailing slash) is used.
        builder.append("if [ \"$RPM_INSTALL_PREFIX0\" = \"\" ]\n");
        builder.append("then\n");
        builder.append("RPM_INSTALL_PREFIX0=\"" + stripTrailingSlash(getUnixConfig().getInstallDir(true)) + "\"\n");
        builder.append("fi\n");
        builder.append("I4J_INSTALL_LOCATION=\"$RPM_INSTALL_PREFIX0\"\n");
        builder.append("cd \"$I4J_INSTALL_LOCATION\"\n");
    }

    @Override
    protected ArchiveBuilder createArchiver(OutputStream out, ChainedRange progressScale) throws IOException {
        appendHeader(installScript);
        appendHeader(removeScript);
        // RPM passes the number of package instances that remain after the operation, so "0" means
        // a full erase. The removal commands therefore do not run during an upgrade.
        removeScript.append("if [ \"$1\" = \"0\" ] ; then\n");

        ConfigSection c = getInstallerConfig().getApplicationsSection();
        LinuxRpmConfig conf = (LinuxRpmConfig) getUnixConfig();

        getLogger().verbose("Writing RPM meta data");

        boolean useConfigFiles = getContext().getBooleanProperty("useConfigFiles", ((LinuxRpmConfig) getUnixConfig()).isOverwriteNeverAsConfigFiles());

        // The release comes from the "rpmRelease" property, defaulting to "1". getDataBaseName
        // gives the writer the file name, for example "myapp.rpm".
        RpmWriter rpmBuilder = new RpmWriter(c.getShortName(true), c.getVersion(true), getContext().getStringProperty("rpmRelease", "1"), conf.getOs(true), conf.getArch(true), getDataBaseName(), out, useConfigFiles, getContext(), getLogger(), progressScale);

        String reqs = ((LinuxRpmConfig) getUnixConfig()).getDependencies(true);
        // Dependencies are a single space-separated string, so "java bash" becomes two
        // requirements. Nothing is set when the string is null or empty.
        if (reqs != null && reqs.length() > 0) {
            rpmBuilder.setRequires(reqs.split(" "));
        }

        // The install directory is declared as the prefix, which is what lets RPM relocate the
        // package and fill RPM_INSTALL_PREFIX0.
        rpmBuilder.setPrefix(getUnixConfig().getInstallDir(true));
        rpmBuilder.setVendor(c.getPublisher(true));
        rpmBuilder.setUrl(c.getPublisherWeb(true));
        // The description defaults to the application name. License and summary are set only when
        // their context properties exist.
        rpmBuilder.setDescription(getContext().getStringProperty("rpmDescription", c.getName(true)));
        String license = getContext().getStringProperty("rpmLicense", null);
        if (license != null)
            rpmBuilder.setLicense(license);
        String summary = getContext().getStringProperty("rpmSummary", null);
        if (summary != null)
            rpmBuilder.setSummary(summary);

        return rpmBuilder;
    }

    @Override
    protected boolean isUninstallOnUpgrade() {
        // RPM removal is gated only by the instance count check opened in createArchiver.
        return false;
    }

    @Override
    protected void appendExtraCommands() {
        // Closes the if-block that createArchiver opened in the removal script.
        removeScript.append("fi\n");
    }

    @Override
    protected String getDataBaseName() {
        return getMediaFileName() + ".rpm";
    }
}
