/*
 * Holds a project's general settings: application identity strings, media file output options,
 * Java version bounds, the design-time JDK choice, and five nested sections that all share this
 * section's root. Each setter fires a change event before it stores the new value, and listeners
 * added here are also passed to the nested sections, so one listener sees edits anywhere in the
 * tree. writeExtras and readExtras persist the scalar fields first and the nested sections after
 * them, and readXml then generates an application id when none was stored. resolveVersion and
 * resolveJdk fall back on the JRE bundle version through detectJavaVersion when no explicit
 * version or JDK decides the result. printSummary renders all of this as an HTML report.
 */
package com.install4j.config;

import com.welneria.settings.DocUrls;
import com.welneria.settings.JavaLevel;
import com.welneria.core.jdk.settings.JavaLevelProvider;
import com.welneria.settings.JdkMode;
import com.welneria.settings.JdkSettings;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.util.DesktopEnvironment;
import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.ApplicationSettings;
import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.c.c.searchsequence.SearchSequenceEditor;
import com.melmedor.launcher.BuildException;
import com.install4j.config.editor.JdkConfig;
import com.install4j.config.settings.CodeSigning;
import com.install4j.config.settings.DefaultJreConfig;
import com.install4j.config.settings.MergedProjectList;
import com.install4j.config.variable.VariableTable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.GeneralSettingsView;
import com.install4j.jdk.JdkBundleConfig;
import com.install4j.jdk.JdkCache;
import com.install4j.runtime.util.VersionCheck;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Application generic settings section.
 */
@BeanAnnotation
public class ConfigSection extends ApplicationSettings implements JdkSettings<JdkConfig>, JavaLevelProvider, Cloneable {

    /**
     * Each key names both the property in change events and the XML key in writeExtras and
     * readExtras, so changing a value means project files saved under the old key no longer load
     * that setting.
     */
    public static final String APPLICATION_ID_KEY = "applicationId";
    public static final String MEDIA_DIR_KEY = "mediaDir";
    public static final String MEDIA_FILE_PATTERN_KEY = "mediaFilePattern";
    public static final String COMPRESSION_KEY = "compression";
    public static final String SHORT_NAME_KEY = "shortName";
    public static final String PUBLISHER_KEY = "publisher";
    public static final String PUBLISHER_WEB_KEY = "publisherWeb";
    public static final String FILE_DESCRIPTION_KEY = "fileDescription";
    public static final String INTERNAL_NAME_KEY = "internalName";
    public static final String LEGAL_TRADEMARKS_KEY = "legalTrademarks";
    public static final String VERSION_KEY = "version";
    public static final String ALL_PATHS_RELATIVE_KEY = "allPathsRelative";
    public static final String BACKUP_ON_SAVE_KEY = "backupOnSave";
    public static final String AUTO_SAVE_KEY = "autoSave";
    public static final String CONVERT_DOTS_KEY = "convertDotsToUnderscores";
    public static final String CONVERT_SPACES_KEY = "convertSpacesToUnderscores";
    public static final String JAVA_MIN_VERSION_KEY = "javaMinVersion";
    public static final String JAVA_MAX_VERSION_KEY = "javaMaxVersion";
    public static final String ALLOW_BETA_VM_KEY = "allowBetaVM";
    public static final String MAC_SIGNATURE_KEY = "macSignature";
    public static final String MAC_VOLUME_ID_KEY = "macVolumeId";
    public static final String LZMA_COMPRESSION_KEY = "lzmaCompression";
    /**
     * From here on the keys are private, but they play the same double role as the public keys
     * above.
     */
    private static final String PACK200_COMPRESSION_KEY = "pack200Compression";

    private static final String EXCLUDE_SIGNED_FROM_PACKING_KEY = "excludeSignedFromPacking";
    private static final String COMMON_EXTERNAL_FILES_KEY = "commonExternalFiles";
    private static final String CREATE_CHECKSUMS_KEY = "createChecksums";
    private static final String SHRINK_RUNTIME_KEY = "shrinkRuntime";

    private static final String JDK_MODE_KEY = "jdkMode";
    private static final String JDK_NAME_KEY = "jdkName";

    /**
     * Each default constant initializes its field and is also passed to the matching
     * write*IfChanged call in writeExtras, so one constant keeps both uses in step.
     */
    private static final String defaultApplicationId = "";
    private static final String defaultMediaDir = "";
    private static final String defaultMediaFilePattern = "${compiler:sys.shortName}_${compiler:sys.platform}_${compiler:sys.version}";
    /**
     * Initial compression level; setCompression stores any int without a range check.
     */
    private static final int defaultCompression = 6;
    private static final boolean defaultLzmaCompression = false;
    private static final boolean defaultPack200Compression = false;

    private static final boolean defaultExcludeSignedFromPacking = true;
    private static final boolean defaultCommonExternalFiles = false;
    private static final boolean defaultCreateChecksums = true;
    private static final boolean defaultShrinkRuntime = true;

    private static final String defaultShortName = "";
    private static final String defaultPublisher = "";
    private static final String defaultPublisherWeb = "";
    private static final String defaultFileDescription = "";
    private static final String defaultInternalName = "";
    private static final String defaultLegalTrademarks = "";
    private static final String defaultVersion = "";
    private static final boolean defaultAllPathsRelative = false;
    private static final boolean defaultBackupOnSave = false;
    private static final boolean defaultAutoSave = false;
    private static final boolean defaultConvertDotsToUnderscores = true;
    private static final boolean defaultConvertSpacesToUnderscores = true;
    private static final String defaultMacSignature = "????";
    private static final String defaultJavaMinVersion = "";
    private static final String defaultJavaMaxVersion = "";
    private static final boolean defaultAllowBetaVM = false;

    /**
     * With AUTO as the starting mode, resolveJdk takes the download path unless the mode is
     * changed.
     */
    private static final JdkMode defaultJdkMode = JdkMode.AUTO;
    private static final String defaultJdkName = "";

    /**
     * Captures the leading run of digits of a version string, for example "17.0.2" gives group
     * "17"; a string that does not start with a digit does not match.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+).*");

    /**
     * Must stay declared above macVolumeId, because field initializers run in textual order and
     * macVolumeId's initializer calls random.nextLong(). generateApplicationId reseeds this same
     * instance.
     */
    private Random random = new Random();

    private String applicationId = defaultApplicationId;
    private String mediaDir = defaultMediaDir;
    private String mediaFilePattern = defaultMediaFilePattern;
    private int compression = defaultCompression;
    private boolean lzmaCompression = defaultLzmaCompression;
    private boolean pack200Compression = defaultPack200Compression;

    private boolean excludeSignedFromPacking = defaultExcludeSignedFromPacking;
    private boolean commonExternalFiles = defaultCommonExternalFiles;
    private boolean createChecksums = defaultCreateChecksums;
    private boolean shrinkRuntime = defaultShrinkRuntime;

    private String shortName = defaultShortName;
    private String publisher = defaultPublisher;
    private String publisherWeb = defaultPublisherWeb;
    private String fileDescription = defaultFileDescription;
    private String internalName = defaultInternalName;
    private String legalTrademarks = defaultLegalTrademarks;
    private String version = defaultVersion;
    private boolean allPathsRelative = defaultAllPathsRelative;
    private boolean backupOnSave = defaultBackupOnSave;
    private boolean autoSave = defaultAutoSave;
    private boolean convertDotsToUnderscores = defaultConvertDotsToUnderscores;
    private boolean convertSpacesToUnderscores = defaultConvertSpacesToUnderscores;
    private String macSignature = defaultMacSignature;
    /**
     * Every new instance gets a random long in hexadecimal; Long.toHexString drops leading zeros,
     * so the length is up to 16 digits and varies. There is no setter, and only readExtras
     * replaces it with a stored value.
     */
    private String macVolumeId = Long.toHexString(random.nextLong());
    private String javaMinVersion = defaultJavaMinVersion;
    private String javaMaxVersion = defaultJavaMaxVersion;
    private boolean allowBetaVM = defaultAllowBetaVM;
    /**
     * Created in the constructor, because it needs getRoot(), which is only available after the
     * superclass constructor has run.
     */
    private SearchSequence searchSequence;

    private JdkMode jdkMode = defaultJdkMode;
    private String jdkName = defaultJdkName;

    /**
     * These four sections and searchSequence are created in the constructor, replaced in
     * initAfterClone, given every listener in addChangeListener2, and written and read after the
     * scalar fields.
     */
    private VariableTable compilerVariables;
    private MergedProjectList mergedProjects;
    private CodeSigning codeSigning;
    private DefaultJreConfig jreBundles;

    // Java version of the last automatic JDK lookup that has not succeeded yet
    private Integer cachedJavaVersion;

    /**
     * super(config) runs first so that getRoot() is set before it is handed to each nested
     * section; every section is bound to the same root as this one.
     */
    public ConfigSection(VersionedConfig config) {
        super(config);
        searchSequence = new SearchSequence(getRoot());
        compilerVariables = new VariableTable(getRoot());
        mergedProjects = new MergedProjectList(getRoot());
        codeSigning = new CodeSigning(getRoot());
        jreBundles = new DefaultJreConfig(getRoot());
    }

    /**
     * Builds an id of four groups of four decimal digits joined by dashes, such as
     * "4821-0937-5562-1048", which is 19 characters long, and stores it through setApplicationId.
     */
    public void generateApplicationId() {
        StringBuilder hashBuilder = new StringBuilder();

        // hashCode() and getRoot().hashCode() are ints; XOR with the long from currentTimeMillis
        // widens them to long, which setSeed expects. Calls made in different milliseconds
        // therefore usually get different seeds.
        random.setSeed(hashCode() ^ getRoot().hashCode() ^ System.currentTimeMillis());

        int groupCount = 4;
        int numbersPerGroup = 4;
        for (int i = 0; i < groupCount; i++) {
            if (i > 0)
                hashBuilder.append('-');

            for (int j = 0; j < numbersPerGroup; j++) {
                // nextInt(10) yields 0 to 9, so a group can start with 0; the id is kept as a
                // string and never parsed as a number.
                hashBuilder.append(random.nextInt(10));
            }
        }

        // Goes through the setter rather than the field so that listeners get a change event for
        // the new id.
        setApplicationId(hashBuilder.toString());
    }

    /**
     * Forwards the listener to every nested section after registering it on this section, so edits
     * inside those sections reach the same listener.
     */
    @Override
    public void addChangeListener2(PropertyChangeListener l) {
        super.addChangeListener2(l);

        searchSequence.addChangeListener(l);
        compilerVariables.addChangeListener(l);
        mergedProjects.addChangeListener(l);
        codeSigning.addChangeListener(l);
        jreBundles.addChangeListener(l);
    }

    /**
     * Removes the listener from the same five sections that addChangeListener2 added it to; a
     * section added to one method needs adding to the other, or listeners would stay attached.
     */
    @Override
    public void removeChangeListener2(PropertyChangeListener l) {
        super.removeChangeListener2(l);

        searchSequence.removeChangeListener(l);
        compilerVariables.removeChangeListener(l);
        mergedProjects.removeChangeListener(l);
        codeSigning.removeChangeListener(l);
        jreBundles.removeChangeListener(l);
    }

    /**
     * Rewrites project-relative paths after the project folder moves: the media directory, the
     * custom localization file of the principal language and of each additional language, then the
     * paths kept by the merged projects, code signing and JRE bundle sections.
     */
    public void relocateFiles(File oldProjectFolder, File newProjectFolder) {
        setMediaDir(ProjectConfig.resolvePath(mediaDir, oldProjectFolder, newProjectFolder));
        // getSettingsHelper supplies the language settings, which hold one principal language plus
        // a list of additional ones; both kinds carry a custom file path.
        final LanguageConfig languageConfig = getSettingsHelper();
        relocateLanguage(languageConfig.getPrincipalLanguage(), oldProjectFolder, newProjectFolder);
        for (LocalizationSettings localizationSettings : languageConfig.getAdditionalLanguages()) {
            relocateLanguage(localizationSettings, oldProjectFolder, newProjectFolder);
        }


        mergedProjects.rebaseProjects(oldProjectFolder, newProjectFolder);


        codeSigning.remapFiles(oldProjectFolder, newProjectFolder);

        jreBundles.remapFiles(oldProjectFolder, newProjectFolder);
    }

    /**
     * Reads the custom file path with false, the same flag printSummary uses for displayed paths,
     * before passing it to ProjectConfig.resolvePath and storing the result.
     */
    private void relocateLanguage(LocalizationSettings localizationSettings, File oldProjectFolder, File newProjectFolder) {
        localizationSettings.setCustomFile(ProjectConfig.resolvePath(localizationSettings.getCustomFilePath(false), oldProjectFolder, newProjectFolder));
    }

    /**
     * Passes the stored string and the caller's flag to resolveInRoot; the other string getters
     * with a resolved flag follow the same form.
     */
    public String getApplicationId(boolean resolved) {
        return resolveInRoot(applicationId, resolved);
    }

    /**
     * The event is fired before the assignment so that this.applicationId still holds the old
     * value; swapping the two lines would report the new value as the old one. Every setter here
     * keeps this order.
     */
    public void setApplicationId(String applicationId) {
        fireStringChange(APPLICATION_ID_KEY, this.applicationId, applicationId);
        this.applicationId = applicationId;
    }

    public String getMediaDir(boolean resolved) {
        return resolveInRoot(mediaDir, resolved);
    }

    public void setMediaDir(String mediaDir) {
        fireStringChange(MEDIA_DIR_KEY, this.mediaDir, mediaDir);
        this.mediaDir = mediaDir;
    }

    public String getMediaFilePattern(boolean resolved) {
        return resolveInRoot(mediaFilePattern, resolved);
    }

    public void setMediaFilePattern(String mediaFilePattern) {
        fireStringChange(MEDIA_FILE_PATTERN_KEY, this.mediaFilePattern, mediaFilePattern);
        this.mediaFilePattern = mediaFilePattern;
    }


    public int getCompression() {
        return compression;
    }

    /**
     * No range check is applied; whatever int is passed is stored, written and printed.
     */
    public void setCompression(int compression) {
        fireIntChange(COMPRESSION_KEY, this.compression, compression);
        this.compression = compression;
    }

    public boolean isPack200Compression() {
        return pack200Compression;
    }

    public void setPack200Compression(boolean pack200Compression) {
        fireBooleanChange(PACK200_COMPRESSION_KEY, this.pack200Compression, pack200Compression);
        this.pack200Compression = pack200Compression;
    }

    public boolean isCommonExternalFiles() {
        return commonExternalFiles;
    }

    public void setCommonExternalFiles(boolean commonExternalFiles) {
        fireBooleanChange(COMMON_EXTERNAL_FILES_KEY, this.commonExternalFiles, commonExternalFiles);
        this.commonExternalFiles = commonExternalFiles;
    }

    public boolean isCreateChecksums() {
        return createChecksums;
    }

    public void setCreateChecksums(boolean createChecksums) {
        fireBooleanChange(CREATE_CHECKSUMS_KEY, this.createChecksums, createChecksums);
        this.createChecksums = createChecksums;
    }

    public boolean isShrinkRuntime() {
        return shrinkRuntime;
    }

    public void setShrinkRuntime(boolean shrinkRuntime) {
        fireBooleanChange(SHRINK_RUNTIME_KEY, this.shrinkRuntime, shrinkRuntime);
        this.shrinkRuntime = shrinkRuntime;
    }

    public boolean isLzmaCompression() {
        return lzmaCompression;
    }

    public void setLzmaCompression(boolean lzmaCompression) {
        fireBooleanChange(LZMA_COMPRESSION_KEY, this.lzmaCompression, lzmaCompression);
        this.lzmaCompression = lzmaCompression;
    }


    public String getShortName(boolean resolved) {
        return resolveInRoot(shortName, resolved);
    }

    public void setShortName(String shortName) {
        fireStringChange(SHORT_NAME_KEY, this.shortName, shortName);
        this.shortName = shortName;
    }

    public String getMacSignature(boolean resolved) {
        return resolveInRoot(macSignature, resolved);
    }

    public void setMacSignature(String macSignature) {
        fireStringChange(MAC_SIGNATURE_KEY, this.macSignature, macSignature);
        this.macSignature = macSignature;
    }

    public String getPublisher(boolean resolved) {
        return resolveInRoot(publisher, resolved);
    }

    public void setPublisher(String publisher) {
        fireStringChange(PUBLISHER_KEY, this.publisher, publisher);
        this.publisher = publisher;
    }

    public String getPublisherWeb(boolean resolved) {
        return resolveInRoot(publisherWeb, resolved);
    }

    public void setPublisherWeb(String publisherWeb) {
        fireStringChange(PUBLISHER_WEB_KEY, this.publisherWeb, publisherWeb);
        this.publisherWeb = publisherWeb;
    }

    public String getFileDescription(boolean resolved) {
        return resolveInRoot(fileDescription, resolved);
    }

    public void setFileDescription(String fileDescription) {
        fireStringChange(FILE_DESCRIPTION_KEY, this.fileDescription, fileDescription);
        this.fileDescription = fileDescription;
    }

    public String getInternalName(boolean resolved) {
        return resolveInRoot(internalName, resolved);
    }

    public void setInternalName(String internalName) {
        fireStringChange(INTERNAL_NAME_KEY, this.internalName, internalName);
        this.internalName = internalName;
    }

    public String getLegalTrademarks(boolean resolved) {
        return resolveInRoot(legalTrademarks, resolved);
    }

    public void setLegalTrademarks(String legalTrademarks) {
        fireStringChange(LEGAL_TRADEMARKS_KEY, this.legalTrademarks, legalTrademarks);
        this.legalTrademarks = legalTrademarks;
    }

    public String getVersion(boolean resolved) {
        return resolveInRoot(version, resolved);
    }

    public void setVersion(String version) {
        fireStringChange(VERSION_KEY, this.version, version);
        this.version = version;
    }

    public boolean isAllPathsRelative() {
        return allPathsRelative;
    }

    public void setAllPathsRelative(boolean allPathsRelative) {
        fireBooleanChange(ALL_PATHS_RELATIVE_KEY, this.allPathsRelative, allPathsRelative);
        this.allPathsRelative = allPathsRelative;
    }

    public boolean isBackupOnSave() {
        return backupOnSave;
    }

    public void setBackupOnSave(boolean backupOnSave) {
        fireBooleanChange(BACKUP_ON_SAVE_KEY, this.backupOnSave, backupOnSave);
        this.backupOnSave = backupOnSave;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        fireBooleanChange(AUTO_SAVE_KEY, this.autoSave, autoSave);
        this.autoSave = autoSave;
    }

    public boolean isConvertDotsToUnderscores() {
        return convertDotsToUnderscores;
    }

    public void setConvertDotsToUnderscores(boolean convertDotsToUnderscores) {
        fireBooleanChange(CONVERT_DOTS_KEY, this.convertDotsToUnderscores, convertDotsToUnderscores);
        this.convertDotsToUnderscores = convertDotsToUnderscores;
    }

    /**
     * The strings that are replaced in media file names, as the two conversion options select them.
     * Each is replaced by the value at the same index of getReplacementValues.
     */
    public String[] getReplacementKeys() {
        List<String> keys = new ArrayList<>();
        // Dots are added before spaces, and this order fixes the index pairing: with both flags
        // set the keys are [".", " "], with only spaces set they are [" "].
        if (convertDotsToUnderscores) {
            keys.add(".");
        }
        if (convertSpacesToUnderscores) {
            keys.add(" ");
        }
        return keys.toArray(new String[0]);
    }

    public String[] getReplacementValues() {
        // Builds one "_" per key, so the two arrays always have equal length; with both flags on
        // the result is ["_", "_"], with both off it is an empty array.
        String[] values = new String[getReplacementKeys().length];
        Arrays.fill(values, "_");
        return values;
    }

    public boolean isConvertSpacesToUnderscores() {
        return convertSpacesToUnderscores;
    }

    public void setConvertSpacesToUnderscores(boolean convertSpacesToUnderscores) {
        fireBooleanChange(CONVERT_SPACES_KEY, this.convertSpacesToUnderscores, convertSpacesToUnderscores);
        this.convertSpacesToUnderscores = convertSpacesToUnderscores;
    }

    /**
     * Uses "1.8" as the fallback, so a blank minimum with no detectable bundle version still
     * yields "1.8".
     */
    public String getEffectiveJavaMinVersion() {
        return resolveVersion(getJavaMinVersion(true), "1.8");
    }

    /**
     * Uses an empty fallback, so the result is "" when nothing is configured and no bundle version
     * can be detected.
     */
    public String getEffectiveJavaMaxVersion() {
        return resolveVersion(getJavaMaxVersion(true), "");
    }

    /**
     * Chooses between the configured version, a version detected from the JRE bundle settings, and
     * the fallback. A non-blank configured value that passes the compatibility check wins; a
     * failing value yields the fallback when that is non-blank; every other case goes to detection
     * and then to the fallback.
     */
    @NotNull
    private String resolveVersion(String configured, String fallback) {
        String jreMinVersion = configured;
        // A blank or whitespace-only value skips the configured branch entirely and goes to
        // detection.
        if (!jreMinVersion.trim().isEmpty()) {
            // A compatible value is returned as configured, without trimming. A failing value with
            // a blank fallback, as for the maximum version, is ignored and detection runs instead.
            if (!VersionCheck.checkCompatible("1.8", jreMinVersion)) {
                if (!fallback.isBlank()) {
                    return fallback;
                }
            } else {
                return jreMinVersion;
            }
        }

        // false restricts detection to the JRE bundle version; the configured minimum is not
        // consulted here.
        int jdkVersion = detectJavaVersion(false);
        if (jdkVersion > 0) {
            // Majors below 9 use the old "1.x" form and later ones a plain number: 8 gives "1.8",
            // 17 gives "17".
            return jdkVersion < 9 ? ("1." + jdkVersion) : String.valueOf(jdkVersion);
        }

        // Reached when detection returns -1.
        return fallback;
    }

    public String getJavaMinVersion(boolean resolved) {
        return resolveInRoot(javaMinVersion, resolved);
    }

    /**
     * Derives the level from the effective minimum rather than the raw field, so an empty
     * javaMinVersion still yields a level, for example from "1.8".
     */
    @Override
    public JavaLevel getJavaLevel() {
        return JavaLevel.parse(getEffectiveJavaMinVersion());
    }

    public void setJavaMinVersion(String jreMinVersion) {
        fireStringChange(JAVA_MIN_VERSION_KEY, this.javaMinVersion, jreMinVersion);
        this.javaMinVersion = jreMinVersion;
    }

    public String getJavaMaxVersion(boolean resolved) {
        return resolveInRoot(javaMaxVersion, resolved);
    }

    public void setJavaMaxVersion(String jreMaxVersion) {
        fireStringChange(JAVA_MAX_VERSION_KEY, this.javaMaxVersion, jreMaxVersion);
        this.javaMaxVersion = jreMaxVersion;
    }

    public void setAllowBetaVM(boolean val) {
        fireBooleanChange(ALLOW_BETA_VM_KEY, this.allowBetaVM, val);
        this.allowBetaVM = val;
    }

    public String getMacVolumeId(boolean resolved) {
        return resolveInRoot(macVolumeId, resolved);
    }

    public boolean isAllowBetaVM() {
        return allowBetaVM;
    }

    public SearchSequence getSearchSequence() {
        return searchSequence;
    }

    public VariableTable getCompilerVariables() {
        return compilerVariables;
    }

    public MergedProjectList getMergedProjects() {
        return mergedProjects;
    }

    public CodeSigning getCodeSigning() {
        return codeSigning;
    }

    public DefaultJreConfig getJreBundles() {
        return jreBundles;
    }

    public JdkMode getJdkMode() {
        return jdkMode;
    }

    public void setJdkMode(JdkMode jdkMode) {
        fireChange(JDK_MODE_KEY, this.jdkMode, jdkMode);
        this.jdkMode = jdkMode;
    }

    /**
     * The JDK is identified by jdkName alone, and getLabel always returns an empty string.
     */
    @Override
    public String getPath() {
        return jdkName;
    }

    @Override
    public String getLabel() {
        return "";
    }

    /**
     * A null entry stores an empty name; otherwise the entry's name is taken with false.
     */
    public void setEntry(JdkConfig entry) {
        String newValue = entry != null ? entry.getName(false) : "";

        fireStringChange(JDK_NAME_KEY, jdkName, newValue);
        jdkName = newValue;
    }

    /**
     * Finds the design-time JDK for the current mode. JDK mode looks the stored name up in the
     * application context. AUTO mode downloads the latest JDK of the detected major version when
     * that version is below DesktopEnvironment.javaMajorVersion. Any other mode, or any failed
     * step, returns null.
     */
    public JdkConfig resolveJdk(JdkBundleConfig bundleConfig) throws BuildException {
        if (jdkMode == JdkMode.JDK) {
            return ApplicationContext.getInstance().findJdkByName(jdkName);
        } else if (jdkMode == JdkMode.AUTO) {
            // true lets detection fall back on the configured minimum version when the bundle
            // version yields nothing.
            int javaMajorVersion = detectJavaVersion(true);
            // A version equal to or above DesktopEnvironment.javaMajorVersion, or an undetected
            // one (-1), skips the download and ends in null.
            if (javaMajorVersion > 0 && javaMajorVersion < DesktopEnvironment.javaMajorVersion) {
                // The version is recorded before the download and cleared only on success. So if a
                // download for 11 returns null, the next call for 11 skips the download and
                // returns null at once, while a call for 17 tries again.
                if (cachedJavaVersion == null || cachedJavaVersion != javaMajorVersion) {
                    cachedJavaVersion = javaMajorVersion;
                    File jdkDir = JdkCache.INSTANCE.downloadLatestJdk(getJreBundles().getVendor(), javaMajorVersion, bundleConfig);
                    if (jdkDir != null) {
                        // After a successful download the record is cleared, so the next call for
                        // the same version calls downloadLatestJdk again and builds a new
                        // JdkConfig.
                        cachedJavaVersion = null;
                        // The JdkConfig gets the download folder's path, the major version as its
                        // name, and the documentation URL for that major.
                        return new JdkConfig(jdkDir.getPath(), String.valueOf(javaMajorVersion), DocUrls.urlFor(javaMajorVersion));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the major version taken from the JRE bundle version, or, when externalJdk is true
     * and the bundle version has no leading number, the major parsed from the configured minimum;
     * otherwise -1.
     */
    private int detectJavaVersion(boolean externalJdk) {
        String jdkMin = getJreBundles().getVersion();
        Matcher matcher = VERSION_PATTERN.matcher(jdkMin);
        if (matcher.matches()) {
            try {
                // More digits than an int holds, such as "99999999999", make parseInt throw; the
                // exception is swallowed and the method goes on to the next source.
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        if (externalJdk) {
            String jreMinVersion = getJavaMinVersion(true);
            if (!jreMinVersion.trim().isEmpty()) {
                // The value from parseMajorVersion is returned as it comes; callers compare it
                // with 0 themselves.
                return DesktopEnvironment.parseMajorVersion(jreMinVersion);
            }
        }

        // -1 marks no detected version; resolveVersion and resolveJdk both treat values of 0 or
        // less as missing.
        return -1;
    }

    /**
     * On CloneNotSupportedException the method returns null instead of throwing.
     */
    @Override
    public Object clone() {
        try {
            // The copy shares every object reference with the original, including the nested
            // sections, until initAfterClone replaces them.
            ConfigSection cs = (ConfigSection) super.clone();
            cs.initAfterClone();
            return cs;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * The shallow clone still shares the nested sections with the original, so each one is
     * replaced by a new section that gets the same content through an XML round trip.
     */
    private void initAfterClone() {
        // Each new section is built on the clone's getRoot() and filled from the original's
        // content, so later edits to either side do not touch the other.
        searchSequence = copySection(searchSequence, new SearchSequence(getRoot()));
        compilerVariables = copySection(compilerVariables, new VariableTable(getRoot()));
        mergedProjects = copySection(mergedProjects, new MergedProjectList(getRoot()));
        codeSigning = copySection(codeSigning, new CodeSigning(getRoot()));
        jreBundles = copySection(jreBundles, new DefaultJreConfig(getRoot()));
    }

    /**
     * Copies by serializing the source to an XML string and loading it into the new target, which
     * needs only the XmlSettingsBase methods and no per-type copy logic; the filled target is
     * returned so the caller can assign it in one line.
     */
    private static <T extends XmlSettingsBase> T copySection(XmlSettingsBase source, T target) {
        target.loadFromXmlString(source.toXmlString());
        return target;
    }

    /**
     * Writes the scalar fields first, each compared with its default constant, then lets each
     * nested section write itself into the same element. readExtras reads in the same order.
     */
    @Override
    protected void writeExtras(Element e) {
        writeStringIfChanged(e, APPLICATION_ID_KEY, applicationId, defaultApplicationId);
        writePathIfChanged(e, MEDIA_DIR_KEY, mediaDir, defaultMediaDir);
        writeStringIfChanged(e, MEDIA_FILE_PATTERN_KEY, mediaFilePattern, defaultMediaFilePattern);
        writeIntIfChanged(e, COMPRESSION_KEY, compression, defaultCompression);
        writeBooleanIfChanged(e, LZMA_COMPRESSION_KEY, lzmaCompression, defaultLzmaCompression);
        writeBooleanIfChanged(e, PACK200_COMPRESSION_KEY, pack200Compression, defaultPack200Compression);
        writeBooleanIfChanged(e, EXCLUDE_SIGNED_FROM_PACKING_KEY, excludeSignedFromPacking, defaultExcludeSignedFromPacking);
        writeBooleanIfChanged(e, COMMON_EXTERNAL_FILES_KEY, commonExternalFiles, defaultCommonExternalFiles);
        writeBooleanIfChanged(e, CREATE_CHECKSUMS_KEY, createChecksums, defaultCreateChecksums);
        writeBooleanIfChanged(e, SHRINK_RUNTIME_KEY, shrinkRuntime, defaultShrinkRuntime);
        writeStringIfChanged(e, SHORT_NAME_KEY, shortName, defaultShortName);
        writeStringIfChanged(e, PUBLISHER_KEY, publisher, defaultPublisher);
        writeStringIfChanged(e, PUBLISHER_WEB_KEY, publisherWeb, defaultPublisherWeb);
        writeStringIfChanged(e, FILE_DESCRIPTION_KEY, fileDescription, defaultFileDescription);
        writeStringIfChanged(e, INTERNAL_NAME_KEY, internalName, defaultInternalName);
        writeStringIfChanged(e, LEGAL_TRADEMARKS_KEY, legalTrademarks, defaultLegalTrademarks);
        writeStringIfChanged(e, VERSION_KEY, version, defaultVersion);
        writeBooleanIfChanged(e, ALL_PATHS_RELATIVE_KEY, allPathsRelative, defaultAllPathsRelative);
        writeBooleanIfChanged(e, BACKUP_ON_SAVE_KEY, backupOnSave, defaultBackupOnSave);
        writeBooleanIfChanged(e, AUTO_SAVE_KEY, autoSave, defaultAutoSave);
        writeBooleanIfChanged(e, CONVERT_DOTS_KEY, convertDotsToUnderscores, defaultConvertDotsToUnderscores);
        writeBooleanIfChanged(e, CONVERT_SPACES_KEY, convertSpacesToUnderscores, defaultConvertSpacesToUnderscores);
        writeStringIfChanged(e, MAC_SIGNATURE_KEY, macSignature, defaultMacSignature);
        // Written without a default comparison: each new instance starts with a random id, so
        // leaving this value out would give the project a different id each time it is loaded.
        writeString(e, MAC_VOLUME_ID_KEY, macVolumeId);
        writeStringIfChanged(e, JAVA_MIN_VERSION_KEY, javaMinVersion, defaultJavaMinVersion);
        writeStringIfChanged(e, JAVA_MAX_VERSION_KEY, javaMaxVersion, defaultJavaMaxVersion);
        writeBooleanIfChanged(e, ALLOW_BETA_VM_KEY, allowBetaVM, defaultAllowBetaVM);

        writeEnumIfChanged(e, JDK_MODE_KEY, jdkMode, defaultJdkMode);
        writeStringIfChanged(e, JDK_NAME_KEY, jdkName, defaultJdkName);

        searchSequence.writeXml(e);
        compilerVariables.writeXml(e);
        mergedProjects.writeXml(e);
        codeSigning.writeXml(e);
        jreBundles.writeXml(e);
    }

    @Override
    public void readXml(Element e) {
        super.readXml(e);
        // An id is created only for an empty id outside a template. A template keeps the empty
        // value. The check runs after super.readXml, so it sees the state left by that call.
        if (applicationId.equals("") && !getRoot().isTemplate()) {
            // Generates a new id through the setter, so a change event fires during reading.
            generateApplicationId();
        }
    }

    @Override
    protected void readExtras(Element element) {
        // mediaDir pairs with writePathIfChanged in writeExtras, so a change to one side must match
        // the other.
        applicationId = readString(element, APPLICATION_ID_KEY, applicationId);
        mediaDir = readPath(element, MEDIA_DIR_KEY, mediaDir);
        mediaFilePattern = readString(element, MEDIA_FILE_PATTERN_KEY, mediaFilePattern);
        compression = readInt(element, COMPRESSION_KEY, compression);
        lzmaCompression = readBoolean(element, LZMA_COMPRESSION_KEY, lzmaCompression);
        pack200Compression = readBoolean(element, PACK200_COMPRESSION_KEY, pack200Compression);
        excludeSignedFromPacking = readBoolean(element, EXCLUDE_SIGNED_FROM_PACKING_KEY, excludeSignedFromPacking);
        commonExternalFiles = readBoolean(element, COMMON_EXTERNAL_FILES_KEY, commonExternalFiles);
        createChecksums = readBoolean(element, CREATE_CHECKSUMS_KEY, createChecksums);
        shrinkRuntime = readBoolean(element, SHRINK_RUNTIME_KEY, shrinkRuntime);
        shortName = readString(element, SHORT_NAME_KEY, shortName);
        publisher = readString(element, PUBLISHER_KEY, publisher);
        publisherWeb = readString(element, PUBLISHER_WEB_KEY, publisherWeb);
        fileDescription = readString(element, FILE_DESCRIPTION_KEY, fileDescription);
        internalName = readString(element, INTERNAL_NAME_KEY, internalName);
        legalTrademarks = readString(element, LEGAL_TRADEMARKS_KEY, legalTrademarks);
        version = readString(element, VERSION_KEY, version);
        allPathsRelative = readBoolean(element, ALL_PATHS_RELATIVE_KEY, allPathsRelative);
        backupOnSave = readBoolean(element, BACKUP_ON_SAVE_KEY, backupOnSave);
        autoSave = readBoolean(element, AUTO_SAVE_KEY, autoSave);
        convertDotsToUnderscores = readBoolean(element, CONVERT_DOTS_KEY, convertDotsToUnderscores);
        convertSpacesToUnderscores = readBoolean(element, CONVERT_SPACES_KEY, convertSpacesToUnderscores);
        macSignature = readString(element, MAC_SIGNATURE_KEY, macSignature);
        macVolumeId = readString(element, MAC_VOLUME_ID_KEY, macVolumeId);
        javaMinVersion = readString(element, JAVA_MIN_VERSION_KEY, javaMinVersion);
        javaMaxVersion = readString(element, JAVA_MAX_VERSION_KEY, javaMaxVersion);
        allowBetaVM = readBoolean(element, ALLOW_BETA_VM_KEY, allowBetaVM);

        // readEnum returns a general type, so the cast is needed; it relies on the stored value
        // having been written from a JdkMode.
        jdkMode = (JdkMode) readEnum(element, JDK_MODE_KEY, jdkMode);
        jdkName = readString(element, JDK_NAME_KEY, jdkName);

        // The nested sections read from the same element they wrote into in writeExtras.
        searchSequence.readXml(element);
        compilerVariables.readXml(element);
        mergedProjects.readXml(element);
        codeSigning.readXml(element);
        jreBundles.readXml(element);
    }

    /**
     * Writes the report for this section as HTML: a view header, then one table whose titled
     * sections each hold key/value rows or a nested section's own details, closed by the end of
     * the table and a horizontal rule. The section order here fixes the order in the report.
     */
    public void printSummary(PrintWriter pw, ProjectFrame application) {
        ReportExporter.writeViewHeader(pw, application.getViewManager().getView(GeneralSettingsView.class));

        ReportExporter.beginSpacedTable(pw);

        ReportExporter.writeSectionHeading(pw, "Application Info", null);

        // Names and version are read with false; name and short name are escaped with HtmlUtil
        // before they go into the row.
        String[][] entries = {
                new String[]{"Full name", HtmlUtil.escapeHtml(getName(false))},
                new String[]{"Short name", HtmlUtil.escapeHtml(getShortName(false))},
                new String[]{"Version", getVersion(false)},
                new String[]{"Publisher", publisher},
                new String[]{"Publisher URL", publisherWeb},
        };
        ReportExporter.writeKeyValueRows(pw, entries);
        ReportExporter.endSection(pw);

        ReportExporter.writeSectionHeading(pw, "Java Version", null);
        // The minimum and maximum rows show the raw fields, not the effective versions from
        // resolveVersion, so an empty setting prints as an empty cell.
        entries = new String[][]{
                new String[]{"Minimum version", javaMinVersion},
                new String[]{"Maximum version", javaMaxVersion},
                new String[]{"Allow JREs with a beta version number", String.valueOf(allowBetaVM)},
                new String[]{"Search sequence", getSearchSequenceText()},
                new String[]{"Design time JDK", getJdkDescription()}
        };


        ReportExporter.writeKeyValueRows(pw, entries);
        ReportExporter.endSection(pw);

        printSection("JRE bundles", jreBundles, pw, application);
        ReportExporter.writeSectionHeading(pw, "Languages", null);
        final LanguageConfig languageConfig = getSettingsHelper();
        final LocalizationSettings principalLanguageSettings = languageConfig.getPrincipalLanguage();
        // Trimmed so that a whitespace-only path counts as empty and shows "(none)".
        String customFileFilePath = principalLanguageSettings.getCustomFilePath(false).trim();
        entries = new String[][]{
                new String[]{"Principal language", principalLanguageSettings.findLanguage().getDisplayName()},
                new String[]{"Custom localization file", customFileFilePath.length() > 0 ? customFileFilePath : "(none)"},
                new String[]{"Additional languages", getAdditionalLanguagesText()},
                new String[]{"Skip selection dialog if auto-detected", ReportExporter.checkMark(languageConfig.isSkipLanguageSelection())},
                new String[]{"Language selection in principal language", ReportExporter.checkMark(languageConfig.isLanguageSelectionInPrincipalLanguage())}
        };
        ReportExporter.writeKeyValueRows(pw, entries);
        ReportExporter.endSection(pw);

        ReportExporter.writeSectionHeading(pw, "Media File Options", null);
        // Directory and pattern are escaped because they are free text; the boolean options are
        // rendered through ReportExporter.checkMark.
        entries = new String[][]{
                new String[]{"Media output directory", HtmlUtil.escapeHtml(mediaDir)},
                new String[]{"Media file pattern", HtmlUtil.escapeHtml(mediaFilePattern)},
                new String[]{"Convert dots to underscores in media file names", ReportExporter.checkMark(convertDotsToUnderscores)},
                new String[]{"Convert spaces to underscores in media file names", ReportExporter.checkMark(convertSpacesToUnderscores)},
                new String[]{"Compression level", String.valueOf(compression)},
                new String[]{"Use LZMA compression", ReportExporter.checkMark(lzmaCompression)},
                new String[]{"Use Pack200 Jar compression", ReportExporter.checkMark(pack200Compression)},
                new String[]{"Exclude signed Jars from packing", ReportExporter.checkMark(excludeSignedFromPacking)},
                new String[]{"Create common data files where possible", ReportExporter.checkMark(commonExternalFiles)},
                new String[]{"Create check sums", ReportExporter.checkMark(createChecksums)},
                new String[]{"Shrink runtime", ReportExporter.checkMark(shrinkRuntime)}
        };
        ReportExporter.writeKeyValueRows(pw, entries);
        ReportExporter.endSection(pw);

        printSection("Code Signing", codeSigning, pw, application);
        printSection("Compiler Variables", compilerVariables, pw, application);
        printSection("Merged Projects", mergedProjects, pw, application);

        ReportExporter.writeSectionHeading(pw, "Project Options", null);

        entries = new String[][]{
                new String[]{"make all paths relative when saving the project file", ReportExporter.checkMark(allPathsRelative)},
                new String[]{"create backup files when saving", ReportExporter.checkMark(backupOnSave)},
                new String[]{"auto save every 5 minutes", ReportExporter.checkMark(autoSave)}
        };
        ReportExporter.writeKeyValueRows(pw, entries);
        ReportExporter.endSection(pw);

        ReportExporter.endTable(pw);

        ReportExporter.writeHorizontalRule(pw);
    }

    /**
     * Wraps a nested section's own printDetails output between a heading and the end of the
     * section, the same frame the inline sections above use.
     */
    private void printSection(String sectionTitle, PrintableDetails subject, PrintWriter pw, ProjectFrame application) {
        ReportExporter.writeSectionHeading(pw, sectionTitle, null);
        subject.printDetails(pw, application);
        ReportExporter.endSection(pw);
    }

    /**
     * Returns HTML for the additional languages: "(no entries)" for an empty list, otherwise a
     * bulleted list with each language's display name and, when it has a non-blank path, its
     * custom localization file.
     */
    private String getAdditionalLanguagesText() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        final List<LocalizationSettings> additionalLocalizationSettings = getSettingsHelper().getAdditionalLanguages();
        if (additionalLocalizationSettings.size() == 0) {
            pw.println("(no entries)");
        } else {
            pw.println("<ul>");
            for (LocalizationSettings languageSpec : additionalLocalizationSettings) {
                pw.println("<li>");
                pw.println(languageSpec.findLanguage().getDisplayName());
                String filePath = languageSpec.getCustomFilePath(false).trim();
                // The path is trimmed first, so whitespace-only paths print no file line.
                if (filePath.length() > 0) {
                    pw.println("<br>custom localization file: ");
                    pw.println(filePath);
                }
                pw.println("</li>");
            }
            pw.println("</ul>");
        }
        return sw.toString();
    }

    /**
     * Renders the search entries with the search sequence editor's renderer into a string; the
     * flush pushes all written text into the StringWriter before it is read.
     */
    private String getSearchSequenceText() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ReportExporter.writeRenderedList(pw, searchSequence.getSearchEntries(), new SearchSequenceEditor.EntryRenderer());
        pw.flush();
        return sw.toString();
    }

    public boolean isExcludeSignedFromPacking() {
        return excludeSignedFromPacking;
    }

    public void setExcludeSignedFromPacking(boolean excludeSignedFromPacking) {
        fireBooleanChange(EXCLUDE_SIGNED_FROM_PACKING_KEY, this.excludeSignedFromPacking, excludeSignedFromPacking);
        this.excludeSignedFromPacking = excludeSignedFromPacking;
    }

    /**
     * Shows the stored JDK name in JDK mode and the mode's own text in every other mode, escaped
     * for HTML in both cases.
     */
    public String getJdkDescription() {
        if (jdkMode == JdkMode.JDK) {
            return HtmlUtil.escapeHtml(jdkName);
        } else {
            return HtmlUtil.escapeHtml(jdkMode.toString());
        }
    }

    /**
     * Casts the generic enum to JdkMode, so passing any other enum type throws ClassCastException;
     * the typed setter then fires the change event.
     */
    @Override
    public void setJdkMode(Enum e) {

        setJdkMode((JdkMode) e);
    }

    @Override
    public Enum getJdkModeEnum() {

        return getJdkMode();
    }
}
