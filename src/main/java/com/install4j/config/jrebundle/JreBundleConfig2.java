/*
 * Holds the settings for bundling a JRE with the generated mode. The settings are whether pack200
 * is used, whether the JDK release is overridden, where the bundle comes from, a pre-created
 * bundle path, a manual-entry flag and a target platform. Setters report each change through the
 * inherited fire*Change methods before storing the new value. writeExtras stores only values that
 * differ from their defaults and readExtras loads them back, so the keys and defaults of the two
 * must stay in step. isJreBundled combines the bundle source with the path, and remapFiles moves
 * the path only for manual entries.
 */
package com.install4j.config.jrebundle;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.ConfigItem;
import com.install4j.jdk.spi.CommonPlatforms;

import java.io.File;

import org.jdom2.Element;

/**
 * The JRE bundle config with the generated mode.
 */
public class JreBundleConfig2 extends ConfigItem {

    private final static String BUNDLE_NAME = "jreBundle";

    /**
     * Each of these keys an XML attribute in writeExtras and readExtras; all but MANUAL_JRE_ENTRY
     * also name the property given to a fire*Change call in a setter.
     */
    public static final String USE_PACK200 = "usePack200";
    public static final String OVERRIDE_JDK_RELEASE = "overrideJdkRelease";

    public static final String JRE_BUNDLE_SOURCE = "jreBundleSource";
    public static final String INCLUDED_JRE = "includedJre";
    public static final String MANUAL_JRE_ENTRY = "manualJreEntry";
    public static final String PLATFORM = "platform";

    /**
     * writeExtras compares against these defaults, and the fields start from them, so changing one
     * changes both which values get written and what an omitted attribute reads back as.
     */
    private final static boolean DEFAULT_OVERRIDE_JDK_RELEASE = false;
    private final static JreBundleSource DEFAULT_JRE_BUNDLE_SOURCE = JreBundleSource.GENERATED;
    private final static String DEFAULT_INCLUDED_JRE = "";
    private final static boolean DEFAULT_MANUAL_JRE_ENTRY = false;
    private final static String DEFAULT_PLATFORM = CommonPlatforms.LINUX_AMD64;

    /**
     * Set from an overridable method, so a subclass that overrides defaultUsePack200 changes both
     * this starting value and the default that writeExtras omits.
     */
    private boolean usePack200 = defaultUsePack200();
    private boolean overrideJdkRelease = DEFAULT_OVERRIDE_JDK_RELEASE;

    private JreBundleSource jreBundleSource = DEFAULT_JRE_BUNDLE_SOURCE;
    private String includedJre = DEFAULT_INCLUDED_JRE;
    private boolean manualJreEntry = DEFAULT_MANUAL_JRE_ENTRY;
    private String platform = DEFAULT_PLATFORM;

    public JreBundleConfig2(VersionedConfig config) {
        super(config, BUNDLE_NAME);
    }

    public boolean getUsePack200() {
        return usePack200;
    }

    public void setUsePack200(boolean usePack200) {
        // The change is fired before assignment so the call still reads the old value from the
        // field; swapping the two lines would pass the new value as both old and new.
        fireBooleanChange(USE_PACK200, this.usePack200, usePack200);
        this.usePack200 = usePack200;
    }

    public boolean getOverrideJdkRelease() {
        return overrideJdkRelease;
    }

    public void setOverrideJdkRelease(boolean overrideJdkRelease) {
        fireBooleanChange(OVERRIDE_JDK_RELEASE, this.overrideJdkRelease, overrideJdkRelease);
        this.overrideJdkRelease = overrideJdkRelease;
    }

    public JreBundleSource getJreBundleSource() {
        return jreBundleSource;
    }

    public void setJreBundleSource(JreBundleSource jreBundleSource) {
        fireChange(JRE_BUNDLE_SOURCE, this.jreBundleSource, jreBundleSource);
        this.jreBundleSource = jreBundleSource;
    }

    public String getIncludedJre(boolean b) {
        final String result = resolveInRoot(includedJre, b);
        // When b is true and the resolved path ends in .tar.gz, which is 7 characters, that suffix
        // is cut: bundles/jre.tar.gz, 18 characters, becomes substring(0, 11), which is
        // bundles/jre. The length check returns a value that is exactly .tar.gz unchanged instead
        // of an empty string.
        if (b && result.endsWith(".tar.gz") && result.length() > 7) {
            // remove the .tar.gz extension
            return result.substring(0, result.length() - 7);
        }
        return result;
    }

    public void setIncludedJre(String includedJre) {
        fireStringChange(INCLUDED_JRE, this.includedJre, includedJre);
        this.includedJre = includedJre;
    }

    public boolean isManualJreEntry() {
        return manualJreEntry;
    }

    public void setManualJreEntry(boolean manualJreEntry) {
        this.manualJreEntry = manualJreEntry;
    }

    public String getPlatform(boolean b) {
        return resolveInRoot(platform, b);
    }

    public void setPlatform(String platform) {
        fireStringChange(PLATFORM, this.platform, platform);
        this.platform = platform;
    }

    public boolean isJreBundled() {
        // Only PRE_CREATED depends on the path: it counts as bundled only if includedJre has a
        // non-whitespace character, so a path made only of spaces means no bundle. A constant
        // outside the three cases throws with its name.
        switch (jreBundleSource) {
            case NONE:
                return false;
            case PRE_CREATED:
                return includedJre.trim().length() > 0;
            case GENERATED:
                return true;
            default:
                throw new RuntimeException(jreBundleSource.name());
        }
    }

    /**
     * These are fixed answers for this class; they are public and non-final, so a subclass can
     * override them.
     */
    public boolean isPackAllowed() {
        return true;
    }

    public boolean isCustomizable() {
        return false;
    }

    public boolean isDownloadable() {
        return false;
    }

    @Override
    public void remapFiles(File fromDir, File toDir) {
        super.remapFiles(fromDir, toDir);
        // Only a manually entered path is rewritten from fromDir to toDir through
        // ProjectConfig.resolvePath; otherwise includedJre keeps its value.
        if (manualJreEntry) {
            includedJre = ProjectConfig.resolvePath(includedJre, fromDir, toDir);
        }
    }

    @Override
    protected boolean isDefaultProviderAllowed() {
        // The default provider is allowed exactly when the JDK release is overridden.
        return overrideJdkRelease;
    }

    @Override
    protected void writeExtras(Element element) {
        super.writeExtras(element);
        // Each write passes its default, and readExtras falls back to the current field value, so an
        // omitted attribute leaves the field at its initial default.
        writeBooleanIfChanged(element, USE_PACK200, usePack200, defaultUsePack200());
        writeBooleanIfChanged(element, OVERRIDE_JDK_RELEASE, overrideJdkRelease, DEFAULT_OVERRIDE_JDK_RELEASE);

        writeEnumIfChanged(element, JRE_BUNDLE_SOURCE, jreBundleSource, DEFAULT_JRE_BUNDLE_SOURCE);
        writePathIfChanged(element, INCLUDED_JRE, includedJre, DEFAULT_INCLUDED_JRE);
        writeBooleanIfChanged(element, MANUAL_JRE_ENTRY, manualJreEntry, DEFAULT_MANUAL_JRE_ENTRY);
        writeStringIfChanged(element, PLATFORM, platform, DEFAULT_PLATFORM);
    }

    @Override
    protected void readExtras(Element element) {
        // The superclass loads its own attributes first, and the fields below follow in the same
        // order that writeExtras wrote them.
        super.readExtras(element);

        usePack200 = readBoolean(element, USE_PACK200, usePack200);
        overrideJdkRelease = readBoolean(element, OVERRIDE_JDK_RELEASE, overrideJdkRelease);

        jreBundleSource = (JreBundleSource) readEnum(element, JRE_BUNDLE_SOURCE, jreBundleSource);
        // includedJre goes through the path helper, matching writePathIfChanged, while platform is
        // read as a plain string.
        includedJre = readPath(element, INCLUDED_JRE, includedJre);
        manualJreEntry = readBoolean(element, MANUAL_JRE_ENTRY, manualJreEntry);
        platform = readString(element, PLATFORM, platform);
    }

    /**
     * @return whether use pack200 compression by default
     */
    protected boolean defaultUsePack200() {
        return false;
    }
}
