/*
 * Extends ConfigWriter with Windows launcher options. Chained setters store flags, and
 * loadMessages runs the superclass step and then puts them into numbered option ids, along with up
 * to 50 search-path pairs. Overrides turn forward slashes into backslashes, recognise UNC and
 * drive-letter absolute paths, replace literal "\n" pairs in messages with CR LF, and add the
 * dpiaware system property to VM parameters when DPI awareness is ALWAYS.
 */
package com.melmedor.launcher;

import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.VersionOption;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.DpiAwareness;
import com.melmedor.config.MelmedorProject;

import java.util.List;

public class WindowsConfigWriter extends ConfigWriter {
    /**
     * normalizeValue appends this property as "-D...=true".
     */
    public static final String DPI_AWARE_PROPERTY = "sun.java2d.dpiaware";

    private boolean allowJavaLookup;
    private boolean allowRegistryLookup;
    private boolean requireJdk;
    /**
     * Set only by the constructor and written raw to option 160.
     */
    private String requiredVersion;
    private boolean requireJdkFlag;
    private boolean singleInstance;
    private boolean checkJavaHome;
    private String vmOptions;
    private boolean disableTests;
    private boolean reducePath;
    private boolean exitOnFailure;
    /**
     * Unlike the other flags, this one defaults to true.
     */
    private boolean dpiAware = true;
    private boolean longPath;

    public WindowsConfigWriter(MelmedorProject project, AbstractConfig providedSpec, String defaultFile, String requiredVersion, FileLocation.NameFilter resolver_mode) {
        super(project, providedSpec, defaultFile, resolver_mode);
        // ExeBuilder passes getInstallDirsKey() as this fourth argument.
        this.requiredVersion = requiredVersion;
    }

    public WindowsConfigWriter setAllowJavaLookup(boolean allowJavaLookup) {
        this.allowJavaLookup = allowJavaLookup;
        return this;
    }

    public WindowsConfigWriter setAllowRegistryLookup(boolean allowRegistryLookup) {
        this.allowRegistryLookup = allowRegistryLookup;
        return this;
    }

    /**
     * Stores into requireJdk, which is written to option 157.
     */
    public WindowsConfigWriter setAllowEnvLookup(boolean requireJdk2) {
        this.requireJdk = requireJdk2;
        return this;
    }

    /**
     * Stores into requireJdkFlag, which is written to option 161.
     */
    public WindowsConfigWriter setRequireJdk(boolean requireJdkFlag2) {
        this.requireJdkFlag = requireJdkFlag2;
        return this;
    }

    public WindowsConfigWriter setDisableTests(boolean disableTests) {
        this.disableTests = disableTests;
        return this;
    }

    /**
     * Stores into reducePath, which is written to option 10010.
     */
    public WindowsConfigWriter setRequireJdkFlag(boolean reducePath2) {
        this.reducePath = reducePath2;
        return this;
    }

    public WindowsConfigWriter setExitOnFailure(boolean exitOnFailure2) {
        this.exitOnFailure = exitOnFailure2;
        return this;
    }

    public WindowsConfigWriter setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
        return this;
    }

    /**
     * Stores into checkJavaHome, which is written to option 168.
     */
    public WindowsConfigWriter setAllowSpaces(boolean checkJavaHome) {
        this.checkJavaHome = checkJavaHome;
        return this;
    }

    public WindowsConfigWriter setVmOptions(String vmOptions) {
        this.vmOptions = vmOptions;
        return this;
    }

    public WindowsConfigWriter setDpiAware(boolean dpiAware) {
        this.dpiAware = dpiAware;
        return this;
    }

    public WindowsConfigWriter setLongPath(boolean longPath) {
        this.longPath = longPath;
        return this;
    }

    @Override
    protected boolean isAbsolute(String path) {
        String s = quoteForLauncher(path);
        // For example, "C:/app" becomes "C:\app" and is absolute, "\\server\x" is absolute, "C:"
        // is too short, and "/app" becomes "\app", which is not absolute.
        return s.startsWith("\\\\") || s.length() > 2 && s.substring(1).startsWith(":\\");
    }

    @Override
    protected String quoteForLauncher(String string) {
        return string.replace('/', '\\');
    }

    @Override
    protected String cleanMessage(String path) {
        // Literal "\n" pairs are turned into CR LF before the superclass cleaning runs.
        path = convertNewlines(path);
        return super.cleanMessage(path);
    }

    /**
     * Ids 165 and 166 and the others are fixed slots read by the launcher; a later putMessage with
     * the same id replaces the earlier value.
     */
    @Override
    protected void loadMessages() throws BuildException {
        super.loadMessages();

        // Boolean fields go through toFlag, while requiredVersion and vmOptions are stored as the
        // strings given.
        putMessage(154, toFlag(allowJavaLookup));
        putMessage(155, toFlag(allowRegistryLookup));
        putMessage(157, toFlag(requireJdk));
        putMessage(160, requiredVersion);
        putMessage(161, toFlag(requireJdkFlag));
        putMessage(165, toFlag(singleInstance));
        putMessage(168, toFlag(checkJavaHome));
        putMessage(167, vmOptions);
        putMessage(165, toFlag(singleInstance));
        putMessage(166, toFlag(dpiAware));
        putMessage(10009, toFlag(disableTests));
        putMessage(10010, toFlag(reducePath));
        putMessage(10012, toFlag(exitOnFailure));
        putMessage(134, toFlag(longPath));

        writeSearchPaths();
    }

    private void writeSearchPaths() throws BuildException {
        final List<VersionOption> entries = log.getRuntimeSettings().getSplashSettings().getVmOptions();
        // At most 50 entries are written, and their count goes to 10200; the list comes from
        // log.getRuntimeSettings().
        int count = Math.min(entries.size(), 50);
        putMessage(10200, String.valueOf(count));

        // each entry occupies two consecutive option ids: path, then value
        for (int i = 0; i < count; i++) {
            VersionOption entry = entries.get(i);
            // For example, 3 entries use ids 10201 to 10206, and the 50-entry maximum ends at
            // 10300.
            putMessage(10201 + 2 * i, entry.getVersion(true), false);
            putMessage(10201 + 2 * i + 1, entry.getLine(true), false);
        }
    }

    @Override
    protected String normalizeValue(String additionalVMParameters) {
        if (log.getLauncherSettings().getDpiAware() == DpiAwareness.ALWAYS) {
            // The check looks only for the property name, so an existing setting, even "=false",
            // is kept; "-Xmx1g" becomes "-Xmx1g -Dsun.java2d.dpiaware=true".
            if (!additionalVMParameters.contains(DPI_AWARE_PROPERTY)) {
                additionalVMParameters += " -D" + DPI_AWARE_PROPERTY + "=true";
            }
        }
        return additionalVMParameters;
    }

    private String convertNewlines(String string) {
        StringBuilder sb = new StringBuilder(string);
        // Each two-character backslash-n is overwritten in place by CR LF, so the length is
        // unchanged; "a\nb" becomes "a", CR, LF, "b". Each pass rescans from the start until none
        // is left.
        int idx = string.indexOf("\\n");
        while (idx > -1) {
            sb.setCharAt(idx, '\r');
            sb.setCharAt(idx + 1, '\n');
            idx = sb.toString().indexOf("\\n");
        }
        return sb.toString();
    }
}
