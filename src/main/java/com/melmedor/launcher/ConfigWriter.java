/*
 * Turns a project's launcher, runtime, splash and license settings into two sorted maps from
 * numeric message id to string, for a native launcher to read. Both maps are built together and
 * lazily by loadMessages on the first call to getMessages or getExtraMessages. getProperties
 * flattens them into one Properties object keyed by the id's decimal text. The project is held in
 * the field log and read through its settings objects; subclasses supply path quoting and the
 * absolute-path test, and may widen cleanMessage or normalizeValue.
 */
package com.melmedor.launcher;

import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseParser;
import com.welneria.internal.util.Strings;
import com.melmedor.ExeApplication;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.LaunchMode2;
import com.melmedor.config.ServiceStartMode;
import com.melmedor.config.FileEntryLists;
import com.melmedor.config.SplashScreen2;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.FailOnErrorLocation;
import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.MessageConfig;
import com.melmedor.b.config.MessageSetConfig;
import com.melmedor.b.config.NamedEntry;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.b.config.TextLine;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.launcher.LauncherConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;

public abstract class ConfigWriter {
    /**
     * Bundle keys carry this prefix when running in the IDE; outside it, keys are matched without
     * it.
     */
    private static final String PROPERTY_PREFIX = "melmedor.";

    static {
        Messages.usedKeys("melmedor.MessageBoxTitle", //$NON-NLS-1$
            "melmedor.NoJvmFound", //$NON-NLS-1$
            "melmedor.JvmInPath", //$NON-NLS-1$
            "melmedor.JvmEnvVar", //$NON-NLS-1$
            "melmedor.JvmDefinedPath", //$NON-NLS-1$
            "melmedor.JvmStart2", //$NON-NLS-1$
            "melmedor.FileNotFound", //$NON-NLS-1$
            "melmedor.WrongParameters", //$NON-NLS-1$
            "melmedor.EnvVarNotDefined", //$NON-NLS-1$
            "melmedor.InternalError", //$NON-NLS-1$
            "melmedor.MainClassNotFound", //$NON-NLS-1$
            "melmedor.MainMethodNotFound", //$NON-NLS-1$
            "melmedor.ErrorDialogCaption", //$NON-NLS-1$
            "melmedor.ErrorDialogOk", //$NON-NLS-1$
            "melmedor.ErrorDialogText", //$NON-NLS-1$
            "melmedor.PowerUserRequired", //$NON-NLS-1$
            "melmedor.NoJvmFound3264", //$NON-NLS-1$
            "melmedor.JvmEnvVar32", //$NON-NLS-1$
            "melmedor.JvmEnvVar64", //$NON-NLS-1$
            "melmedor.JvmDefinedPath32", //$NON-NLS-1$
            "melmedor.JvmDefinedPath64", //$NON-NLS-1$
            "melmedor.UnpackAntiVirus"); //$NON-NLS-1$
    }

    /**
     * Created by loadMessages; putMessage writes straight into it, so it may only be called once
     * loadMessages has created the maps.
     */
    private SortedMap<Integer, String> messages;
    /**
     * Localized launcher texts, stored under 1000 plus the key's index in
     * LauncherConstants.MESSAGE_IDS.
     */
    private SortedMap<Integer, String> extraMessages;
    protected MelmedorProject log;
    private AbstractConfig config;
    private String version;
    /**
     * When non-null, this filter replaces the active settings' name filter in resolveLocation.
     */
    private final FileLocation.NameFilter searchPolicy;

    public ConfigWriter(MelmedorProject log, AbstractConfig config, String version, FileLocation.NameFilter searchPolicy) {
        this.log = log;
        this.config = config;
        this.version = version;
        this.searchPolicy = searchPolicy;
    }

    /**
     * One loadMessages call fills both maps, so whichever getter runs first builds both.
     */
    public Map<Integer, String> getMessages() throws BuildException {
        if (messages == null) {
            loadMessages();
        }
        return messages;
    }

    public Map<Integer, String> getExtraMessages() throws BuildException {
        if (extraMessages == null) {
            loadMessages();
        }
        return extraMessages;
    }

    public Properties getProperties() throws BuildException {
        Properties properties = new Properties();
        for (Map.Entry<Integer, String> entry : getMessages().entrySet()) {
            properties.setProperty(entry.getKey().toString(), entry.getValue());
        }
        // Extra messages are written second, so for an id present in both maps the extra value
        // wins.
        for (Map.Entry<Integer, String> entry : getExtraMessages().entrySet()) {
            properties.setProperty(entry.getKey().toString(), entry.getValue());
        }
        return properties;
    }

    /**
     * Loaders run in order into fresh maps; loadRunSettings also fills the bundled-file list and
     * the extra messages.
     */
    protected void loadMessages() throws BuildException {
        messages = new TreeMap<Integer, String>();
        extraMessages = new TreeMap<Integer, String>();

        loadGeneralSettings();
        loadRunSettings();
        loadInstallerSettings();
        loadProcessSettings();
    }

    private void loadGeneralSettings() throws BuildException {
        putMessage(101, resolveOption(log.getActiveSettings().getName(true)));
        // Only the first character of the application version is written.
        putMessage(2001, ExeApplication.VERSION.substring(0, 1));
        LicenseConfig licenseConfig = config.getSettings();
        // An evaluation license writes empty values; otherwise the key is parsed, using the TLS
        // certificate instead when the key starts with "FLOAT:".
        if (licenseConfig.isEval()) {
            putMessage(2000, ""); //$NON-NLS-1$
            putMessage(129, "", false); //$NON-NLS-1$
        } else {
            String key = licenseConfig.getKey();
            if (key.startsWith("FLOAT:")) { //$NON-NLS-1$
                key = licenseConfig.getTlsCertificate();
            }
            LicenseParser licenseParser = new LicenseParser(key);
            putMessage(2000, licenseParser.getPrefix());
            putMessage(129, licenseParser.getShiftedBody(), false);
        }
    }

    private void loadRunSettings() throws BuildException {
        ExecutableSettings sc = log.getLauncherSettings();
        // The flag is "1" only when redirection is on and the target is not /dev/null; the file
        // name is still written to 103 either way.
        putMessage(102, toFlag((sc.isRedirectStderr()) && !sc.getStderrFile(true).equals("/dev/null"))); //$NON-NLS-1$
        putMessage(103, quoteForLauncher(sc.getStderrFile(true)) + sc.getStderrMode().getSuffix(), false);
        putMessage(104, toFlag((sc.isRedirectStdout()) && !sc.getStdoutFile(true).equals("/dev/null"))); //$NON-NLS-1$
        putMessage(105, quoteForLauncher(sc.getStdoutFile(true)) + sc.getStdoutMode().getSuffix(), false);
        putMessage(106, toFlag(sc.isFailOnStderrOutput()));
        ExecutableMode mode = sc.getExecutableMode();
        int mappedMode = mode.getIntId();
        // A service set to start automatically is sent as mode 4 instead of its own id; every
        // other mode keeps getIntId().
        if (mode == ExecutableMode.SERVICE && sc.getServiceStartType() == ServiceStartMode.AUTO_START) {
            mappedMode = 4;
        }
        putMessage(107, String.valueOf(mappedMode));
        putMessage(149, sc.getName(true));
        putMessage(10005, toFlag(sc.isSingleInstance()));
        putMessage(158, toFlag(sc.isGlobalSingleInstance()));
        putMessage(10008, toFlag(sc.isSingleInstanceActivate()));
        // Read from a JVM system property, not the project, so it is "0" unless that property is
        // set to true.
        putMessage(159, toFlag(Boolean.getBoolean("install4j.noInstallerTimeout"))); //$NON-NLS-1$
        putMessage(156, toFlag(sc.isCheckConsoleParameter()));
        String wd;
        // When the working directory isn't changed, an empty string is still quoted and written,
        // so id 146 is always present.
        if (sc.isChangeWorkingDirectory()) {
            wd = String.valueOf(sc.getWorkingDirectory(true));
        } else {
            wd = ""; //$NON-NLS-1$
        }
        putMessage(146, quoteForLauncher(wd), false);
        putMessage(10003, quoteForLauncher(sc.getRelativePathToRoot()), false);
        putMessage(150, sc.getServiceDependencies(true), false);
        putMessage(151, Integer.toString(sc.getStartDelay()));
        putMessage(153, toFlag(sc.isInternalFlag()));
        loadClassPathSettings();
        loadCustomMessages();
    }

    /**
     * Returns the entries that must be bundled with the executable.
     */
    protected LinkedList<String> getClassPathEntries() {
        // The two fixed files are listed only outside the IDE with a bundled runtime. In EMBED
        // mode every archive of both class-path containers is listed by file name, and
        // writeClasspathEntries then leaves archives out of ids 121 and 132. Primary entries
        // always follow, in their order.
        LinkedList<String> bundledFiles = new LinkedList<String>();
        if (!ExeApplication.getInstance().isIde() && log.getRuntimeSettings().isBundleRuntime()) {
            bundledFiles.add("exe4jlib.jar"); //$NON-NLS-1$
            bundledFiles.add("i4jdel.exe"); //$NON-NLS-1$
        }

        if (log.getLauncherSettings().getWrapperType() == LaunchMode2.EMBED) {
            addClasspathFiles(bundledFiles, log.getRuntimeSettings().getClasspathSettings());
            addClasspathFiles(bundledFiles, log.getRuntimeSettings().getEnvSettings());
        }

        for (FileEntryLists.FileEntry fileEntry : log.getSharedSettings().getPrimaryEntries()) {
            bundledFiles.add(fileEntry.getPath());
        }
        
        return bundledFiles;
    }

    private void addClasspathFiles(LinkedList<String> bundledFiles, ClasspathContainer cpEntries) {
        for (Object o : cpEntries.getElements(true)) {
            if (o instanceof ClasspathContainer.Archive) {
                ClasspathContainer.Archive archive = (ClasspathContainer.Archive) o;
                // The wildcard is expanded first, then only the last path element is kept.
                bundledFiles.add(new File(resolveLocation(archive)).getName());
            }
        }
    }

    private String resolveLocation(FileLocation location) {
        if (searchPolicy != null) {
            return location.expandWildcard(searchPolicy);
        } else {
            return location.expandWildcard(log.getActiveSettings().getNameFilter());
        }
    }

    /**
     * Example: entries a.jar and b.jar give 2002 = "2" and 2003 = "a.jar;b.jar;", each entry
     * followed by ';'.
     */
    private void loadClassPathSettings() throws BuildException {
        Collection<String> bundledFiles = getClassPathEntries();
        StringBuilder builder = new StringBuilder();
        for (String filePath : bundledFiles) {
            builder.append(filePath);
            builder.append(";"); //$NON-NLS-1$
        }
        putMessage(2002, Integer.toString(bundledFiles.size()));
        putMessage(2003, builder.toString(), false);
    }

    private void loadCustomMessages() {
        for (MessageConfig bundleMessage : getBundleMessages()) {
            applyMessage(bundleMessage);
        }
    }

    private List<MessageConfig> getBundleMessages() {
        List<MessageConfig> messageList = new ArrayList<MessageConfig>();
        ResourceBundle resourceBundle = log.getActiveSettings().getSettingsHelper().getPrincipalLanguage().getBundle();
        Enumeration<String> keys = resourceBundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // In the IDE only keys with the prefix are taken; outside it every key of the bundle
            // is.
            if (key.startsWith(PROPERTY_PREFIX) || !ExeApplication.getInstance().isIde()) {
                MessageConfig bundleMessage = new MessageConfig(null);
                bundleMessage.setKey(key);
                bundleMessage.setValue(resourceBundle.getString(key));
                messageList.add(overrideMessage(bundleMessage));
            }
        }
        return messageList;
    }

    /**
     * The first custom entry with an equal key replaces the bundle message whole; with no custom
     * set or no match the default is kept.
     */
    private MessageConfig overrideMessage(MessageConfig defaultMessage) {
        MessageSetConfig customMessages = log.getLauncherSettings().getNativeConfig();
        if (customMessages != null) {
            String key = defaultMessage.getKey();
            for (MessageConfig entry : customMessages.getItems()) {
                if (entry.getKey().equals(key)) {
                    return entry;
                }
            }
        }
        return defaultMessage;
    }

    private void applyMessage(MessageConfig bundleMessage) {
        String value = stripBars(bundleMessage.getValue());
        // quoteReplacement keeps '$' and '\' in the application name literal instead of being read
        // as group references.
        value = value.replaceAll("%APPLICATION_NAME%", Matcher.quoteReplacement(log.getActiveSettings() //$NON-NLS-1$
                .getName(true)));
        // A key matches MESSAGE_IDS[i] directly, or with the prefix in the IDE, and is stored
        // under 1000 + i, so the third id goes to 1002; keys matching no id are dropped.
        for (int i = 0; i < LauncherConstants.MESSAGE_IDS.length; i++) {
            if ((ExeApplication.getInstance().isIde() && bundleMessage.getKey().equals(PROPERTY_PREFIX + LauncherConstants.MESSAGE_IDS[i])) 
                    || (!ExeApplication.getInstance().isIde() && bundleMessage.getKey().equals(LauncherConstants.MESSAGE_IDS[i]))) {
                putExtraMessage(1000 + i, value);
                break;
            }
        }
    }

    private void loadInstallerSettings() throws BuildException {
        SplashScreen2 sc = log.getBuildSettings();

        putMessage(108, toFlag(sc.isShow()));
        // Ids 145 and 164 are always written as "1".
        putMessage(145, toFlag(true));
        putMessage(141, String.valueOf(sc.getWidth()));
        putMessage(142, String.valueOf(sc.getHeight()));
        putMessage(163, toFlag(sc.isTextOverlay()));
        putMessage(164, String.valueOf(1));

        writeTextLine(sc.getStatusLineItem(), 10109);
        writeTextLine(sc.getVersionLineItem(), 10116);
    }

    private void writeTextLine(TextLine statusLineItem, int startId) throws BuildException {
        putMessage(startId + 0, String.valueOf(statusLineItem.getX()));
        putMessage(startId + 1, String.valueOf(statusLineItem.getY()));
        // Project variables are replaced first, then %VERSION% when a version was given.
        putMessage(startId + 2, substituteVersion(resolveOption(statusLineItem.getText(true))));
        putMessage(startId + 3, "Arial"); //$NON-NLS-1$
        putMessage(startId + 4, String.valueOf(statusLineItem.getFontSize()));
        putMessage(startId + 5, statusLineItem.getColorText());
        putMessage(startId + 6, String.valueOf(statusLineItem.isBold() ? 700 : 500));
    }

    private String resolveOption(String string) {
        return log.getOptions().replaceVariables(string);
    }

    private String substituteVersion(String string) {
        if (version == null)
            return string;
        else
            return Strings.replaceAllOf(string, "%VERSION%", version);
    }

    private void loadProcessSettings() throws BuildException {
        JavaSettings sc = log.getRuntimeSettings();
        putMessage(122, sc.getMainClass(true));
        putMessage(133, toFlag(sc.getMainMode() == ClassPathMode.MODULE));
        // VM parameters pass through normalizeValue, which returns them unchanged unless a
        // subclass overrides it; arguments are only trimmed.
        putMessage(123, normalizeValue(sc.getVmParameters(true)), false);
        putMessage(124, sc.getArguments(true).trim(), false);
        putMessage(125, toFlag(sc.isAllowVMPassthroughParameters()));
        putMessage(126, sc.getEffectiveMinVersion());
        putMessage(127, sc.getEffectiveMaxVersion());
        // Each ';'-separated module entry is resolved by resolvePath before the whole list is
        // quoted once.
        putMessage(10004, quoteForLauncher(normalizeClassPath(sc.getModulesSettings().setUrl(";"))), false); //$NON-NLS-1$
        putMessage(152, sc.getPreferredVM().trim());
        putMessage(130, toFlag(sc.isJdkOnly()));
        putMessage(131, toFlag(sc.isAllowBetaVM()));
        loadWindowsServiceSettings();
        writeClasspathEntries(121, log.getRuntimeSettings().getClasspathSettings());
        writeClasspathEntries(132, log.getRuntimeSettings().getEnvSettings());
    }

    private void loadWindowsServiceSettings() throws BuildException {
        // One token per search entry, each ending in ';'. Registry entries give "Y;". Directories
        // give 'R', or 'B' when recursive, plus the location. Environment variables give 'E' plus the
        // name. Other types are skipped. For example: "Y;Rjre;EJAVA_HOME;".
        SearchSequence s = log.getRuntimeSettings().getRuntimeSettings();
        StringBuffer buffer = new StringBuffer();
        for (ConfigComponent entry : s.getSearchEntries()) {
            if (entry instanceof SearchSequence.RegistrySearch) {
                writeMarker(buffer, 'Y');
            } else if (entry instanceof SearchSequence.DirectorySearch) {
                SearchSequence.DirectorySearch ds = (SearchSequence.DirectorySearch) entry;
                writeLocationEntry(buffer, ds, ds.isRecursive() ? 'B' : 'R');
            } else if (entry instanceof SearchSequence.EnvVarSearch) {
                writeNamedEntry(buffer, (SearchSequence.EnvVarSearch) entry, 'E');
            }
        }
        putMessage(128, buffer.toString(), false);
    }

    /**
     * ScanDirectory is tested before Directory, so it always gets 'S'. Example: directory "lib"
     * with fail-on-error and relative root ".." gives 'D', '1', the quoted "../lib" and ';'.
     * Elements of other types add nothing.
     */
    private void writeClasspathEntries(int messageId, ClasspathContainer entries) throws BuildException {
        StringBuffer buffer = new StringBuffer();
        for (Object o : entries.getElements(true)) {
            if (o instanceof ClasspathContainer.ScanDirectory) {
                ClasspathContainer.ScanDirectory scanDir = (ClasspathContainer.ScanDirectory) o;
                writeClasspathEntry(buffer, scanDir, 'S');
            } else if (o instanceof ClasspathContainer.Directory) {
                ClasspathContainer.Directory dir = (ClasspathContainer.Directory) o;
                writeClasspathEntry(buffer, dir, 'D');
            } else if (o instanceof ClasspathContainer.Archive) {
                ClasspathContainer.Archive archive = (ClasspathContainer.Archive) o;
                if (log.getLauncherSettings().getWrapperType() != LaunchMode2.EMBED) {
                    writeClasspathEntry(buffer, archive, 'A');
                }
            } else if (o instanceof ClasspathContainer.EnvVar) {
                writeEnvVarEntry(buffer, (ClasspathContainer.EnvVar) o, 'E');
            }
        }
        putMessage(messageId, buffer.toString(), false);
    }

    private void writeClasspathEntry(StringBuffer buffer, FailOnErrorLocation entry, char type) {
        buffer.append(type);
        // The flag is "1" or "0" from isFailOnError, placed right after the type letter.
        buffer.append(toFlag(entry.isFailOnError()));
        buffer.append(quoteForLauncher(resolvePath(resolveLocation(entry))));
        buffer.append(';');
    }

    private void writeEnvVarEntry(StringBuffer buffer, ClasspathContainer.EnvVar entry, char type) {
        buffer.append(type);
        buffer.append(toFlag(entry.isFailOnError()));
        buffer.append(entry.getName(true));
        buffer.append(';');
    }

    /**
     * Unlike class-path tokens, search tokens carry no fail-on-error flag.
     */
    private void writeNamedEntry(StringBuffer buffer, NamedEntry entry, char type) {
        buffer.append(type);
        buffer.append(entry.getName(true));
        buffer.append(';');
    }

    private void writeLocationEntry(StringBuffer buffer, FileLocation entry, char type) {
        buffer.append(type);
        buffer.append(quoteForLauncher(resolvePath(resolveLocation(entry))));
        buffer.append(';');
    }

    private void writeMarker(StringBuffer buffer, char marker) {
        buffer.append(marker);
        buffer.append(';');
    }

    protected void putMessage(int messageId, String messageValue) throws BuildException {
        putMessage(messageId, messageValue, true);
    }

    private void putExtraMessage(int messageId, String messageValue) {
        putExtraMessage(messageId, messageValue, true);
    }

    /**
     * With clean true, '|' becomes a space through cleanMessage; values passed with clean false,
     * such as quoted paths, keep it.
     */
    protected void putMessage(int messageId, String messageValue, boolean clean) throws BuildException {
        if (clean) {
            messageValue = cleanMessage(messageValue);
        }
        messages.put(messageId, messageValue);
    }

    protected void putExtraMessage(int messageId, String messageValue, boolean clean) {
        if (clean) {
            messageValue = cleanMessage(messageValue);
        }
        extraMessages.put(messageId, messageValue);
    }

    protected String toFlag(boolean value) {
        return value ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * StringTokenizer skips empty tokens, so "a;;b" yields two entries, joined without a trailing
     * ';'.
     */
    private String normalizeClassPath(String classpath) {
        StringTokenizer tokenizer = new StringTokenizer(classpath, ";"); //$NON-NLS-1$
        StringBuilder builder = new StringBuilder();
        while (tokenizer.hasMoreTokens()) {
            String entry = tokenizer.nextToken();
            builder.append(resolvePath(entry));
            if (tokenizer.hasMoreTokens()) {
                builder.append(';');
            }
        }
        return builder.toString();
    }

    /**
     * Absolute entries and ones starting with "${" or "%" are kept as written; others go under the
     * launcher's relative path to root, so root ".." and "lib/a.jar" give "../lib/a.jar" with the
     * platform separator.
     */
    private String resolvePath(String entry) {
        if (isAbsolute(entry) || entry.startsWith("${") || entry.startsWith("%")) //$NON-NLS-1$ //$NON-NLS-2$
            return entry;
        return new File(log.getLauncherSettings().getRelativePathToRoot(), entry).getPath();
    }

    protected abstract boolean isAbsolute(String entry);

    protected abstract String quoteForLauncher(String filePath);

    /**
     * Default cleaning only replaces '|'; subclasses may add more.
     */
    protected String cleanMessage(String messageValue) {
        return stripBars(messageValue);
    }

    private String stripBars(String str) {
        return str.replace('|', ' ');
    }

    protected String normalizeValue(String str) {
        return str;
    }

}
