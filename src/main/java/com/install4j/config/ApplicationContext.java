/*
 * Holds the application-wide preferences (theme, fonts, toolbar icon sizes, window-size memory,
 * browser command, code-completion values, problem level, JDK list, bean selector settings, ID
 * display) in one lazily created singleton. The singleton is saved and loaded through the XML
 * hooks of AbstractConfig. getInstance builds it on its first call through loadInstance, which
 * loads the config file and then registers the object as CommonConfig's instance. writeSettings
 * and readSettings mirror each other: superclass data first, then nested groups, then single keys.
 * Several ProjectSettings methods are backed by fields with other names, so an interface method's
 * name does not show which stored value it touches.
 */
package com.install4j.config;

import com.welneria.settings.JavadocEntry;
import com.welneria.settings.ProblemLevel;
import com.welneria.settings.ProjectSettings;
import com.welneria.internal.gui.laf.ThemeMode;
import com.welneria.internal.gui.laf.ThemeSettings;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.util.ToolBarSize;
import com.welneria.internal.util.WeakHashSet;
import com.melmedor.AbstractLauncher;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.license.ConfigStore;
import com.install4j.Install4JApplication;
import com.install4j.config.editor.JdkConfig;
import com.install4j.config.settings.EditionLicenseInfo;
import com.install4j.config.settings.ExportSetting;
import com.install4j.config.settings.LargeIconsSetting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplicationContext extends AbstractConfig implements ProjectSettings {

    /**
     * Directory name handed to the superclass by getConfigDirName; '/' is replaced with the
     * platform separator, so on Windows it becomes install4j\v9.
     */
    public static final String configDir = "install4j/v9".replace('/', File.separatorChar);
    public static final String projectExtension = ".install4j8";

    /**
     * Root element name of the stored XML, returned by getRootElementName.
     */
    private static final String commonKey = "install4JCommon";
    private static final String browserCommandKey = "browserCommand";

    /**
     * Element keys for single preferences; reads and writes look values up by these strings, so
     * renaming one stops earlier saved values from being found under it.
     */
    private static final String openLastProjectKey = "openLastProjectOnStartup";
    private static final String mainFrameIconModeKey = "mainFrameIconMode";
    private static final String rememberWindowSizesKey = "rememberWindowSizes";
    private static final String showMultipleTabsNoticeKey = "showMultipleTabsNotice";
    private static final String floatingMultiPlatformKey = "floatingMultiPlatform";
    private static final String printIdsKey = "printIdsForExport";
    private static final String showIdsKey = "showIds";
    /**
     * Key of the child element that groups the code-completion and problems-level values; the five
     * keys after it are used inside that child, not at the top level.
     */
    private static final String codeCompletionKey = "codeCompletionSettings";
    private static final String codeCompletionAutoImportKey = "codeCompletionAutoImport";
    private static final String codeCompletionAutoPopupKey = "codeCompletionAutoPopup";
    private static final String codeCompletionAutoPopupDelayKey = "codeCompletionAutoPopupDelay";
    private static final String codeCompletionLookupHeightKey = "codeCompletionLookupHeight";
    private static final String problemsLevelKey = "problemsLevel";

    /**
     * Keys for the JDK list and the bean selector group, plus the key constants each
     * LargeIconsSetting is constructed with.
     */
    private static final String editorIconModeKey = "editorIconMode";
    private static final String jdksKey = "jdks";
    private static final String beanSelectorKey = "beanSelectorSettings";
    private static final String formComponentsKey = "formComponents";
    private static final String applicationsKey = "applications";
    private static final String actionListKey = "actionList";
    private static final String stylesKey = "styles";

    /**
     * Defaults are constants because both the field initializers and the write calls use them;
     * each write call passes the current value together with its default.
     */
    private static final ToolBarSize defaultMainFrameIconSize = ToolBarSize.LARGE_WITH_TEXT;
    private static final ToolBarSize defaultEditorIconSize = ToolBarSize.LARGE_WITH_TEXT;
    private static final boolean defaultRememberWindowSizes = true;
    private static final boolean defaultShowMultipleTabsNotice = true;
    private static final String defaultBrowserCommand = "";
    private static final boolean defaultOpenLastProject = true;
    private static final boolean defaultFloatingMultiPlatform = true;

    private static final boolean defaultCodeCompletionAutoImport = true;
    private static final boolean defaultCodeCompletionAutoPopup = true;
    /**
     * Default returned by getTimeout until a stored value is read.
     */
    private static final int defaultAutoPopupDelay = 1000;
    /**
     * Default returned by getLevel until a stored value is read.
     */
    private static final int defaultCodeCompletionLookupHeight = 10;
    private static final ProblemLevel defaultProblemsLevel = ProblemLevel.ALL;

    private static final boolean defaultShowIds = false;
    private static final boolean defaultPrintIdsForExport = false;

    /**
     * Lazily created singleton; assigned by loadInstance and returned by getInstance.
     */
    private static ApplicationContext instance;

    /**
     * Synchronized, so concurrent first calls through this method do not both run loadInstance;
     * any checked load failure is rethrown wrapped in RuntimeException.
     */
    public static synchronized ApplicationContext getInstance() {
        if (instance == null) {
            try {
                loadInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    /**
     * Not synchronized and replaces any existing instance. loadConfig receives true when the
     * config file does not exist yet, and CommonConfig.setInstance runs only after loadConfig
     * returns, so a load exception leaves CommonConfig unchanged.
     */
    public static void loadInstance() throws IOException, JDOMException {
        instance = new ApplicationContext();
        boolean configMissing = !instance.getConfigFile().exists();
        instance.loadConfig(configMissing);
        CommonConfig.setInstance(instance);
    }

    /**
     * Theme and font fields start at the shown defaults and back the ProjectSettings getters and
     * setters below.
     */
    private ThemeMode lookAndFeel = ThemeSettings.DEFAULT_LAF_TYPE;
    /**
     * Backs isOverrideUiFont and setOverrideUiFont; no other member of this class reads it.
     */
    private boolean autoDetectJdks = false;
    private String dialogFontName = "Dialog";
    private int dialogFontSize = 12;
    private ToolBarSize mainFrameIconMode = defaultMainFrameIconSize;
    private ToolBarSize editorIconMode = defaultEditorIconSize;
    private boolean rememberWindowSizes = defaultRememberWindowSizes;
    private boolean showMultipleTabsNotice = defaultShowMultipleTabsNotice;
    private String browserCommand = defaultBrowserCommand;

    private boolean openLastProjectOnStartup = defaultOpenLastProject;

    private boolean floatingMultiPlatform = defaultFloatingMultiPlatform;

    /**
     * These five fields back the ProjectSettings accessors isEnabled, isAutoDetect, getTimeout,
     * getLevel and getProblemLevel, and are persisted inside the codeCompletionSettings child
     * element.
     */
    private boolean codeCompletionAutoImport = defaultCodeCompletionAutoImport;
    private boolean codeCompletionAutoPopup = defaultCodeCompletionAutoPopup;
    private int codeCompletionAutoPopupDelay = defaultAutoPopupDelay;
    private int codeCompletionLookupHeight = defaultCodeCompletionLookupHeight;
    private ProblemLevel problemsLevel = defaultProblemsLevel;

    /**
     * Live list returned by getItems and replaced wholesale by setItems; readJdks clears and
     * refills whichever list is current.
     */
    private List<JdkConfig> jdkList = new ArrayList<JdkConfig>();
    /**
     * The four bean selector settings are created in the constructor and never reassigned, so they
     * are never null when they are read or written.
     */
    private LargeIconsSetting formComponents;
    private LargeIconsSetting applications;
    private LargeIconsSetting actionList;
    private LargeIconsSetting styles;

    /**
     * Objects refreshed by setShowIds; added through addChangeListener and never removed by this
     * class.
     */
    private WeakHashSet<Refreshable> changeListeners = new WeakHashSet<Refreshable>();
    private boolean showIds = defaultShowIds;
    private boolean printIdsForExport = defaultPrintIdsForExport;

    /**
     * Private, so instances come only from loadInstance; each LargeIconsSetting receives its key
     * constant here.
     */
    private ApplicationContext() {
        applications = new LargeIconsSetting(applicationsKey);
        formComponents = new LargeIconsSetting(formComponentsKey);
        actionList = new LargeIconsSetting(actionListKey);
        styles = new LargeIconsSetting(stylesKey);
    }

    public void setPrintIdsForExport(boolean printIdsForExport) {
        this.printIdsForExport = printIdsForExport;
    }

    public boolean isPrintIdsForExport() {
        return printIdsForExport;
    }

    public boolean isShowIds() {
        return showIds;
    }

    /**
     * Stores the flag and then calls refresh on every registered listener, even when the value did
     * not change. The loop runs over the array returned by toArray rather than over the set, and
     * skips null slots.
     */
    public void setShowIds(boolean showIds) {
        this.showIds = showIds;
        for (Refreshable refreshable : changeListeners.toArray(new Refreshable[0])) {
            if (refreshable != null) {
                refreshable.refresh();
            }
        }
    }

    /**
     * Goes through setShowIds, so listeners are refreshed on every toggle.
     */
    public void toggleShowIds() {
        setShowIds(!showIds);
    }

    /**
     * Delegates entirely to the application's licensing update; none of this object's fields are
     * reset here.
     */
    @Override
    public void reset() {
        Install4JApplication.getInstance().updateLicensing();
    }

    /**
     * Returns a new JdkConfig that is not added to jdkList.
     */
    public JdkConfig createJdk() {
        JdkConfig jdkConfig = new JdkConfig();
        return jdkConfig;
    }

    /**
     * Reports the application's version string as this config's name.
     */
    @Override
    public String getName() {
        return Install4JApplication.getInstance().getVersion();
    }

    @Override
    public List<JdkConfig> getItems() {
        return jdkList;
    }

    /**
     * An empty name returns null without searching, and a null name throws NullPointerException
     * from length(). The first JDK whose name matches exactly is returned, so later entries with
     * the same name are never found here.
     */
    @Nullable
    public JdkConfig findJdkByName(String name) {
        if (name.length() > 0) {
            for (JdkConfig jdkConfig : jdkList) {
                if (jdkConfig.getName().equals(name)) {
                    return jdkConfig;
                }
            }
        }
        return null;
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes on either side are
     * shared; with the raw List type, element types are not checked here.
     */
    @Override
    public void setItems(List items) {
        this.jdkList = items;
    }

    @Override
    @NotNull
    public ThemeMode getLafType() {
        return lookAndFeel;
    }

    @Override
    public void setLafType(@NotNull ThemeMode lafType) {
        lookAndFeel = lafType;
    }

    /**
     * Backed by the autoDetectJdks field.
     */
    @Override
    public boolean isOverrideUiFont() {
        return autoDetectJdks;
    }

    @Override
    public void setOverrideUiFont(boolean overrideUiFont) {
        autoDetectJdks = overrideUiFont;
    }

    @Override
    @NotNull
    public String getUiFontFace() {
        return dialogFontName;
    }

    @Override
    public void setUiFontFace(@NotNull String uiFontFace) {
        dialogFontName = uiFontFace;
    }

    @Override
    public int getUiFontSize() {
        return dialogFontSize;
    }

    @Override
    public void setUiFontSize(int uiFontSize) {
        dialogFontSize = uiFontSize;
    }

    public ToolBarSize getMainFrameIconMode() {
        return mainFrameIconMode;
    }

    public void setMainFrameIconMode(ToolBarSize mainFrameIconMode) {
        this.mainFrameIconMode = mainFrameIconMode;
    }

    public ToolBarSize getEditorIconMode() {
        return editorIconMode;
    }

    public void setEditorIconMode(ToolBarSize editorIconMode) {
        this.editorIconMode = editorIconMode;
    }

    /**
     * Always false in screencast mode, whatever the stored flag is; writeSettings persists the raw
     * field, so screencast mode does not change the saved choice.
     */
    public boolean isRememberWindowSizes() {
        return !Install4JApplication.isScreencast() && rememberWindowSizes;
    }

    public void setRememberWindowSizes(boolean rememberWindowSizes) {
        this.rememberWindowSizes = rememberWindowSizes;
    }

    public boolean isShowMultipleTabsNotice() {
        return showMultipleTabsNotice;
    }

    public void setShowMultipleTabsNotice(boolean showMultipleTabsNotice) {
        this.showMultipleTabsNotice = showMultipleTabsNotice;
    }

    public String getBrowserCommand() {
        return browserCommand;
    }

    public void setBrowserCommand(String browserCommand) {
        this.browserCommand = browserCommand;
    }

    public boolean isOpenLastProjectOnStartup() {
        return openLastProjectOnStartup;
    }

    public void setOpenLastProjectOnStartup(boolean openLastProjectOnStartup) {
        this.openLastProjectOnStartup = openLastProjectOnStartup;
    }

    /**
     * The edition that the license check gave. The cast relies on the settings object being the
     * EditionLicenseInfo made in createSettings.
     */
    public boolean isMultiPlatform() {
        return ((EditionLicenseInfo) getSettings()).isMultiPlatform();
    }

    @Override
    protected ConfigStore createExtraSettings() {
        return new ExportSetting();
    }

    @Override
    protected String getRootElementName() {
        return commonKey;
    }

    @Override
    protected String getVersion() {
        return Install4JApplication.VERSION;
    }

    @Override
    protected AbstractLauncher getApplication() {
        return Install4JApplication.getInstance();
    }

    @Override
    protected LicenseConfig createSettings() {
        return new EditionLicenseInfo();
    }

    @Override
    protected String getConfigDirName() {
        return configDir;
    }

    public boolean isFloatingMultiPlatform() {
        return floatingMultiPlatform;
    }

    public void setFloatingMultiPlatform(boolean floatingMultiPlatform) {
        this.floatingMultiPlatform = floatingMultiPlatform;
    }

    /**
     * ProjectSettings accessor backed by codeCompletionAutoImport.
     */
    @Override
    public boolean isEnabled() {
        return codeCompletionAutoImport;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.codeCompletionAutoImport = enabled;
    }

    /**
     * ProjectSettings accessor backed by codeCompletionAutoPopup.
     */
    @Override
    public boolean isAutoDetect() {
        return codeCompletionAutoPopup;
    }

    @Override
    public void setAutoDetect(boolean autoDetect) {
        this.codeCompletionAutoPopup = autoDetect;
    }

    /**
     * ProjectSettings accessor backed by codeCompletionAutoPopupDelay, default 1000.
     */
    @Override
    public int getTimeout() {
        return codeCompletionAutoPopupDelay;
    }

    @Override
    public void setTimeout(int timeout) {
        this.codeCompletionAutoPopupDelay = timeout;

    }

    /**
     * ProjectSettings accessor backed by codeCompletionLookupHeight, default 10.
     */
    @Override
    public int getLevel() {
        return codeCompletionLookupHeight;
    }

    @Override
    public void setLevel(int level) {
        this.codeCompletionLookupHeight = level;
    }

    @Override
    public ProblemLevel getProblemLevel() {
        return problemsLevel;
    }

    @Override
    public void setProblemLevel(ProblemLevel problemsLevel) {
        this.problemsLevel = problemsLevel;
    }

    public LargeIconsSetting getFormComponents() {
        return formComponents;
    }

    public LargeIconsSetting getApplications() {
        return applications;
    }

    public LargeIconsSetting getActionList() {
        return actionList;
    }

    public LargeIconsSetting getStyles() {
        return styles;
    }

    /**
     * Registers a listener for the refresh calls made by setShowIds.
     */
    public void addChangeListener(Refreshable refreshable) {
        changeListeners.add(refreshable);
    }

    /**
     * When the config file is missing and the JVM system property install4j.installer is true,
     * loading is skipped and every field keeps its initializer value; Boolean.getBoolean reads a
     * system property, not an environment variable.
     */
    @Override
    protected void loadConfig(boolean defaultTemplate) throws IOException, JDOMException {
        if (defaultTemplate && Boolean.getBoolean("install4j.installer")) {
            return;
        }
        super.loadConfig(defaultTemplate);
    }

    /**
     * Superclass settings first, then the code-completion, JDK and bean selector groups, the
     * look-and-feel properties, and finally the single values.
     */
    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        writeRecentProjects(element);
        writeJdks(element);
        writeBeanSelectorSettings(element);
        saveLafProperties(element);
        // Enums and booleans are written under the keys declared at the top; readSettings reads
        // the same keys in the same order.
        writeEnumIfChanged(element, mainFrameIconModeKey, mainFrameIconMode, defaultMainFrameIconSize);
        writeEnumIfChanged(element, editorIconModeKey, editorIconMode, defaultEditorIconSize);
        writeBooleanIfChanged(element, rememberWindowSizesKey, rememberWindowSizes, defaultRememberWindowSizes);
        writeBooleanIfChanged(element, showMultipleTabsNoticeKey, showMultipleTabsNotice, defaultShowMultipleTabsNotice);
        writeStringIfChanged(element, browserCommandKey, browserCommand, defaultBrowserCommand);
        writeBooleanIfChanged(element, openLastProjectKey, openLastProjectOnStartup, defaultOpenLastProject);
        writeBooleanIfChanged(element, floatingMultiPlatformKey, floatingMultiPlatform, defaultFloatingMultiPlatform);
        writeBooleanIfChanged(element, showIdsKey, showIds, defaultShowIds);
        writeBooleanIfChanged(element, printIdsKey, printIdsForExport, defaultPrintIdsForExport);
    }

    /**
     * Mirrors writeSettings. Each single read passes the field's current value as the fallback
     * argument, so a missing key gives the call the existing value to fall back on.
     */
    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        readRecentProjects(element);
        readJdks(element);
        readBeanSelectorSettings(element);
        readLafProperties(element);
        // readEnum returns a general type, so the result is cast back to ToolBarSize; the problems
        // level below is cast the same way.
        mainFrameIconMode = (ToolBarSize) readEnum(element, mainFrameIconModeKey, mainFrameIconMode);
        editorIconMode = (ToolBarSize) readEnum(element, editorIconModeKey, editorIconMode);
        rememberWindowSizes = readBoolean(element, rememberWindowSizesKey, rememberWindowSizes);
        showMultipleTabsNotice = readBoolean(element, showMultipleTabsNoticeKey, showMultipleTabsNotice);
        browserCommand = readString(element, browserCommandKey, browserCommand);
        openLastProjectOnStartup = readBoolean(element, openLastProjectKey, openLastProjectOnStartup);
        floatingMultiPlatform = readBoolean(element, floatingMultiPlatformKey, floatingMultiPlatform);
        showIds = readBoolean(element, showIdsKey, showIds);
        printIdsForExport = readBoolean(element, printIdsKey, printIdsForExport);
    }

    /**
     * Writes the five code-completion and problems-level values into a new codeCompletionSettings
     * child, then passes that child and the parent to addIfNotEmpty.
     */
    private void writeRecentProjects(Element element) {
        final Element child = new Element(codeCompletionKey);
        writeBooleanIfChanged(child, codeCompletionAutoImportKey, codeCompletionAutoImport, defaultCodeCompletionAutoImport);
        writeBooleanIfChanged(child, codeCompletionAutoPopupKey, codeCompletionAutoPopup, defaultCodeCompletionAutoPopup);
        writeIntIfChanged(child, codeCompletionAutoPopupDelayKey, codeCompletionAutoPopupDelay, defaultAutoPopupDelay);
        writeIntIfChanged(child, codeCompletionLookupHeightKey, codeCompletionLookupHeight, defaultCodeCompletionLookupHeight);
        writeEnumIfChanged(child, problemsLevelKey, problemsLevel, defaultProblemsLevel);
        addIfNotEmpty(child, element);
    }

    private void readRecentProjects(Element element) {
        final Element child = element.getChild(codeCompletionKey);
        // A missing codeCompletionSettings child leaves all five fields unchanged.
        if (child == null) {
            return;
        }
        codeCompletionAutoImport = readBoolean(child, codeCompletionAutoImportKey, codeCompletionAutoImport);
        codeCompletionAutoPopup = readBoolean(child, codeCompletionAutoPopupKey, codeCompletionAutoPopup);
        codeCompletionAutoPopupDelay = readInt(child, codeCompletionAutoPopupDelayKey, codeCompletionAutoPopupDelay);
        codeCompletionLookupHeight = readInt(child, codeCompletionLookupHeightKey, codeCompletionLookupHeight);
        problemsLevel = (ProblemLevel) readEnum(child, problemsLevelKey, problemsLevel);
    }

    private void writeJdks(Element element) {
        Element jdksElement = new Element(jdksKey);
        // Each JdkConfig appends its own XML to the jdks element, so the order of jdkList is the
        // written order.
        for (JdkConfig jdkConfig : jdkList) {
            jdkConfig.writeXml(jdksElement);
        }
        addIfNotEmpty(jdksElement, element);
    }

    private void readJdks(Element element) {
        // Clears the list first, so a document without a jdks element leaves the list empty rather
        // than keeping earlier entries; only children named jdk are read, in document order.
        jdkList.clear();
        Element jdksElement = element.getChild(jdksKey);
        if (jdksElement != null) {
            for (Element jdkElement : jdksElement.getChildren("jdk")) {
                JdkConfig config = new JdkConfig();
                config.readXml(jdkElement);
                jdkList.add(config);
            }
        }
    }

    private void writeBeanSelectorSettings(Element element) {
        Element settingsElement = new Element(beanSelectorKey);
        // The four settings write into one shared element in a fixed order;
        // readBeanSelectorSettings reads them in the same order.
        applications.writeXml(settingsElement);
        formComponents.writeXml(settingsElement);
        actionList.writeXml(settingsElement);
        styles.writeXml(settingsElement);

        addIfNotEmpty(settingsElement, element);
    }

    private void readBeanSelectorSettings(Element element) {
        Element settingsElement = element.getChild(beanSelectorKey);
        // A missing bean selector element leaves all four settings as they were.
        if (settingsElement == null) {
            return;
        }

        applications.readXml(settingsElement);
        formComponents.readXml(settingsElement);
        actionList.readXml(settingsElement);
        styles.readXml(settingsElement);
    }

    /**
     * Returns a new JdkConfig on every call, not an entry from jdkList.
     */
    @Override
    public JavadocEntry getSelected() {
        return createJdk();
    }
}
