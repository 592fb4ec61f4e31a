/*
 * Holds one application's settings in a project and persists them to and from a JDOM element.
 * Those settings are the file set, the icon and entitlements paths, the script and Info.plist
 * fragments, the launcher integration options, the launcher IDs, a startup screen and an ordered
 * list of screen entries. Each setter fires a change event carrying the old and new value before
 * it stores the new one, and makeAllPathsRelative listens to these events to learn whether path
 * resolution altered anything. writeExtra and readExtra handle the same fields in the same
 * sequence. Root changes, path resolution and searches are passed on to the startup screen and to
 * every screen entry.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.ChangeFlag;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectConfig;
import com.install4j.config.screens.defaults.ScreenFactory;
import com.install4j.config.launcher.TextContent;
import com.install4j.config.variable.ValueVariableTable;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ApplicationConfig extends StyleableAction {

    /**
     * Each KEY and LABEL pair below is passed to StringReplacer.replace in applyStringReplacements
     * or addIconFiles.
     */
    public static final String ICON_KEY = "__install4j$icon";
    public static final String ICON_LABEL = "Executable icon";

    public static final String ENTITLEMENTS_KEY = "__install4j$entitlements";
    public static final String ENTITLEMENTS_LABEL = "macOS entitlements file";

    public static final String SCRIPT_FRAGMENT_KEY = "__install4j$scriptFragment";
    public static final String SCRIPT_FRAGMENT_LABEL = "Custom script fragment";

    public static final String INFO_PLIST_FRAGMENT_KEY = "__install4j$infoPlistFragment";
    public static final String INFO_PLIST_FRAGMENT_LABEL = "Custom fragment for Info.plist";

    public static final String TYPE_NAME = "application";

    private static final String SCREENS_ELEMENT = "screens";
    private static final String STARTUP_ELEMENT = "startup";
    private static final String FILESET_ATTR = "fileset";
    private static final String CUSTOM_ICNS_FILE_ATTR = "customIcnsFile";
    private static final String CUSTOM_ICO_FILE_ATTR = "customIcoFile";
    private static final String MAC_ENTITLEMENTS_FILE_ATTR = "macEntitlementsFile";
    private static final String AUTOMATIC_LAUNCHER_INTEGRATION_ATTR = "automaticLauncherIntegration";
    private static final String LAUNCH_MODE_ATTR = "launchMode";
    private static final String LAUNCH_IN_NEW_PROCESS_ATTR = "launchInNewProcess";
    private static final String LAUNCH_SCHEDULE_ATTR = "launchSchedule";
    private static final String ALL_LAUNCHERS_ATTR = "allLaunchers";
    private static final String LAUNCHER_IDS_ELEMENT = "launcherIds";
    private static final String LAUNCHER_ELEMENT = "launcher";
    
    /**
     * Serves as the default for the path fields and as the fallback launcher ID in
     * readTextOverrides.
     */
    public static final String EMPTY_STRING = "";

    private static final String DEFAULT_FILESET = EMPTY_STRING;
    private static final String DEFAULT_CUSTOM_ICNS_FILE = EMPTY_STRING;
    public static final String DEFAULT_CUSTOM_ICO_FILE = EMPTY_STRING;
    private static final boolean DEFAULT_AUTOMATIC_LAUNCHER_INTEGRATION = false;
    private static final LaunchMode DEFAULT_LAUNCH_MODE = LaunchMode.FIRST_WINDOW;
    private static final boolean DEFAULT_LAUNCH_IN_NEW_PROCESS = true;
    private static final LaunchSchedule DEFAULT_LAUNCH_SCHEDULE = LaunchSchedule.UPDATE_SCHEDULE;
    private static final boolean DEFAULT_ALL_LAUNCHERS = true;

    private String fileset = DEFAULT_FILESET;
    private String customIcnsFile = DEFAULT_CUSTOM_ICNS_FILE;
    private String customIcoFile = DEFAULT_CUSTOM_ICO_FILE;
    /**
     * Has no DEFAULT_ constant of its own, so writeExtra compares it against EMPTY_STRING
     * directly.
     */
    private String macEntitlementsFile = EMPTY_STRING;
    /**
     * customScript, infoPlist and integrationConfig are created in initSubobjects, so every
     * constructor leaves them non-null.
     */
    private TextContent customScript;
    private TextContent infoPlist;
    private boolean automaticLauncherIntegration = DEFAULT_AUTOMATIC_LAUNCHER_INTEGRATION;
    private LaunchMode launchMode = DEFAULT_LAUNCH_MODE;
    private boolean launchInNewProcess = DEFAULT_LAUNCH_IN_NEW_PROCESS;
    private LaunchSchedule launchSchedule = DEFAULT_LAUNCH_SCHEDULE;
    private boolean allLaunchers = DEFAULT_ALL_LAUNCHERS;
    /**
     * Serialized as one launcher child element per ID under a launcherIds element.
     */
    private List<String> launcherIds = new ArrayList<String>();
    private ValueVariableTable integrationConfig;

    /**
     * After readChildList runs, each entry is a ScreenConfig, a GroupConfigItem or a LinkConfig.
     */
    private List<BeanConfig> screens;
    private ScreenConfig startupScreen;

    /**
     * Wraps an existing Application bean and starts with no screens.
     */
    public ApplicationConfig(VersionedConfig root, Application application) {
        super(root, application, TYPE_NAME);
        screens = new ArrayList<BeanConfig>();
        initSubobjects();
    }

    protected Application toApplication(Object bean) {
        return (Application) bean;
    }

    public ValueVariableTable getVariableTable() {
        return integrationConfig;
    }

    /**
     * Creates the config without a bean and with empty screens, for instance so that readExtra can
     * fill it in afterwards.
     */
    public ApplicationConfig(VersionedConfig root) {
        super(root, TYPE_NAME);
        screens = new ArrayList<BeanConfig>();
        initSubobjects();
    }

    /**
     * The bean is created from the type, which throws an AssertionError for ANY. initSubobjects
     * has to run before the factory branch, because startupScreen.setActions needs the startup
     * screen it creates. Without a factory, the screen list starts out empty.
     */
    public ApplicationConfig(VersionedConfig root, ApplicationType applicationType, ScreenFactory screenFactory) {
        super(root, applicationType.createApplication(), TYPE_NAME, applicationType.getId());
        initSubobjects();
        if (screenFactory != null) {
            screens = screenFactory.createScreens(getRoot());
            startupScreen.setActions(screenFactory.createActions(getRoot()));
        } else {
            screens = new ArrayList<BeanConfig>();
        }
    }

    @Override
    public ItemKind createEditorModel() {
        return ItemKind.APPLICATION;
    }

    @Override
    public ItemKind createViewModel() {
        return ItemKind.SCREEN;
    }

    /**
     * Shared by all constructors, it binds fresh sub-objects to the current root.
     */
    private void initSubobjects() {
        startupScreen = new ScreenConfig(getRoot(), new StartupScreen());

        VersionedConfig root = getRoot();
        integrationConfig = new ValueVariableTable(root);
        customScript = new TextContent(root);
        infoPlist = new TextContent(root);
    }

    /**
     * Resolves the three path fields through ProjectConfig.resolvePath. The temporary ChangeFlag
     * hears only the change events those three setters fire, and the result is true if the
     * superclass, those setters, any screen or the startup screen reports a change. For example,
     * if only the ICO path changes, the result is true.
     */
    @Override
    public boolean makeAllPathsRelative(File projectDir, File mergedProjectDir) {
        boolean result = super.makeAllPathsRelative(projectDir, mergedProjectDir);

        ChangeFlag changeFlag = new ChangeFlag();
        addChangeListener(changeFlag);
        setCustomIcoFile(ProjectConfig.resolvePath(customIcoFile, projectDir, mergedProjectDir));
        setCustomIcnsFile(ProjectConfig.resolvePath(customIcnsFile, projectDir, mergedProjectDir));
        setMacEntitlementsFile(ProjectConfig.resolvePath(macEntitlementsFile, projectDir, mergedProjectDir));
        // Removing the listener here keeps later edits from reaching this short-lived flag.
        removeChangeListener(changeFlag);
        result |= changeFlag.isChanged();

        // Uses |= instead of a short-circuiting operator so that every child is processed even
        // after the result has become true.
        for (BeanConfig child : screens) {
            result |= child.makeAllPathsRelative(projectDir, mergedProjectDir);
        }
        result |= startupScreen.makeAllPathsRelative(projectDir, mergedProjectDir);

        return result;
    }

    public String getFileset() {
        return fileset;
    }

    public void setFileset(String fileset) {
        fireStringChange(FILESET_ATTR, this.fileset, fileset);
        this.fileset = fileset;
    }

    /**
     * The absolutePath flag is handed straight to resolveInRoot together with the stored path.
     */
    public String getCustomIcnsFile(boolean absolutePath) {
        return resolveInRoot(customIcnsFile, absolutePath);

    }

    public void setCustomIcnsFile(String customIcnsFile) {
        fireStringChange(CUSTOM_ICNS_FILE_ATTR, this.customIcnsFile, customIcnsFile);
        this.customIcnsFile = customIcnsFile;
    }

    public String getCustomIcoFile(boolean absolutePath) {
        return resolveInRoot(customIcoFile, absolutePath);
    }

    public void setCustomIcoFile(String customIcoFile) {
        fireStringChange(CUSTOM_ICO_FILE_ATTR, this.customIcoFile, customIcoFile);
        this.customIcoFile = customIcoFile;
    }

    public String getMacEntitlementsFile(boolean absolutePath) {
        return resolveInRoot(macEntitlementsFile, absolutePath);
    }

    public void setMacEntitlementsFile(String macEntitlementsFile) {
        fireStringChange(MAC_ENTITLEMENTS_FILE_ATTR, this.macEntitlementsFile, macEntitlementsFile);
        this.macEntitlementsFile = macEntitlementsFile;
    }

    public TextContent getCustomScript() {
        return customScript;
    }

    public TextContent getInfoPlist() {
        return infoPlist;
    }

    public boolean isAutomaticLauncherIntegration() {
        return automaticLauncherIntegration;
    }

    public void setAutomaticLauncherIntegration(boolean automaticLauncherIntegration) {
        fireBooleanChange(AUTOMATIC_LAUNCHER_INTEGRATION_ATTR, this.automaticLauncherIntegration, automaticLauncherIntegration);
        this.automaticLauncherIntegration = automaticLauncherIntegration;
    }

    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(LaunchMode launchMode) {
        fireChange(LAUNCH_MODE_ATTR, this.launchMode, launchMode);
        this.launchMode = launchMode;
    }

    public boolean isLaunchInNewProcess() {
        return launchInNewProcess;
    }

    public void setLaunchInNewProcess(boolean launchInNewProcess) {
        fireBooleanChange(LAUNCH_IN_NEW_PROCESS_ATTR, this.launchInNewProcess, launchInNewProcess);
        this.launchInNewProcess = launchInNewProcess;
    }

    public LaunchSchedule getLaunchSchedule() {
        return launchSchedule;
    }

    public void setLaunchSchedule(LaunchSchedule launchSchedule) {
        fireChange(LAUNCH_SCHEDULE_ATTR, this.launchSchedule, launchSchedule );
        this.launchSchedule = launchSchedule;
    }

    public boolean isAllLaunchers() {
        return allLaunchers;
    }

    public void setAllLaunchers(boolean allLaunchers) {
        fireBooleanChange(ALL_LAUNCHERS_ATTR, this.allLaunchers, allLaunchers);
        this.allLaunchers = allLaunchers;
    }

    public List<String> getLauncherIds() {
        return launcherIds;
    }

    /**
     * Stores the given list object itself, after firing a change event that carries the previous
     * list.
     */
    public void setLauncherIds(List<String> launcherIds) {
        fireChange(LAUNCHER_IDS_ELEMENT, this.launcherIds, launcherIds);
        this.launcherIds = launcherIds;
    }

    public List<BeanConfig> getScreens() {
        return screens;
    }

    /**
     * Unlike the other setters, this one fires no change event.
     */
    public void setScreens(List<BeanConfig> screens) {
        this.screens = screens;
    }

    public ScreenConfig getStartupScreen() {
        return startupScreen;
    }

    /**
     * Returns the first ActionConfig whose bean class name equals the class name of actionClass,
     * searching depth-first through containers. It returns null when nothing matches.
     */
    private ActionConfig findActionInList(Class<? extends Action> actionClass, List<BeanConfig> items) {
        for (BeanConfig item : items) {
            ActionConfig result = findActionInItem(actionClass, item);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * For a screen, only its direct actions are compared, and the first match is cast to
     * ActionConfig. A container recurses into its bean configs, and any other item type yields
     * null.
     */
    private ActionConfig findActionInItem(Class<? extends Action> actionClass, BeanConfig item) {
        String actionClassName = actionClass.getName();
        if (item instanceof ScreenConfig) {
            for (BeanConfig action : ((ScreenConfig) item).getActions()) {
                if (action.getBeanClassName().equals(actionClassName)) {
                    return (ActionConfig) action;
                }
            }
        } else if (item instanceof BeanContainer) {
            return findActionInList(actionClass, ((BeanContainer) item).getBeanConfigs());
        }
        return null;
    }


    /**
     * Scalar settings go through the IfChanged helpers with their declared defaults. Child
     * elements are appended in this order: customScript, infoPlist, launcherIds, the integration
     * table, startup and screens.
     */
    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        writeStringIfChanged(element, FILESET_ATTR, fileset, DEFAULT_FILESET);
        writePathIfChanged(element, CUSTOM_ICNS_FILE_ATTR, customIcnsFile, DEFAULT_CUSTOM_ICNS_FILE);
        writePathIfChanged(element, CUSTOM_ICO_FILE_ATTR, customIcoFile, DEFAULT_CUSTOM_ICO_FILE);
        writePathIfChanged(element, MAC_ENTITLEMENTS_FILE_ATTR, macEntitlementsFile, EMPTY_STRING);
        writeBooleanIfChanged(element, AUTOMATIC_LAUNCHER_INTEGRATION_ATTR, automaticLauncherIntegration, DEFAULT_AUTOMATIC_LAUNCHER_INTEGRATION);
        writeEnumIfChanged(element, LAUNCH_MODE_ATTR, launchMode, DEFAULT_LAUNCH_MODE);
        writeBooleanIfChanged(element, LAUNCH_IN_NEW_PROCESS_ATTR, launchInNewProcess, DEFAULT_LAUNCH_IN_NEW_PROCESS);
        writeEnumIfChanged(element, LAUNCH_SCHEDULE_ATTR, launchSchedule, DEFAULT_LAUNCH_SCHEDULE);
        writeBooleanIfChanged(element, ALL_LAUNCHERS_ATTR, allLaunchers, DEFAULT_ALL_LAUNCHERS);
        Element customScriptElement = new Element("customScript");
        customScript.writeXml(customScriptElement);
        addIfNotEmpty(customScriptElement, element);
        Element infoPlistElement = new Element("infoPlist");
        infoPlist.writeXml(infoPlistElement);
        addIfNotEmpty(infoPlistElement, element);

        writeTextOverrides(element);

        integrationConfig.writeXml(element);
        writeStartupScreen(element, startupScreen, STARTUP_ELEMENT);
        writeChildList(element, screens, SCREENS_ELEMENT);
    }

    /**
     * Writes the launcher ID list, with each ID stored as the id value of its own launcher
     * element. The wrapper goes through addIfNotEmpty, so an empty list need not add anything.
     */
    private void writeTextOverrides(Element element) {
        
        Element launchersElement = new Element(LAUNCHER_IDS_ELEMENT);
        for (String launcherId : launcherIds) {
            Element launcherElement = new Element(LAUNCHER_ELEMENT);
            writeString(launcherElement, "id", launcherId);
            launchersElement.addContent(launcherElement);
        }
        addIfNotEmpty(launchersElement, element);
    }

    /**
     * Each read passes the current field value as the fallback, so a setting absent from the
     * element keeps its present value.
     */
    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        fileset = readString(element, FILESET_ATTR, fileset);
        customIcnsFile = readPath(element, CUSTOM_ICNS_FILE_ATTR, customIcnsFile);
        customIcoFile = readPath(element, CUSTOM_ICO_FILE_ATTR, customIcoFile);
        macEntitlementsFile = readPath(element, MAC_ENTITLEMENTS_FILE_ATTR, macEntitlementsFile);
        automaticLauncherIntegration = readBoolean(element, AUTOMATIC_LAUNCHER_INTEGRATION_ATTR, automaticLauncherIntegration);
        launchMode = readEnum(element, LAUNCH_MODE_ATTR, launchMode);
        launchInNewProcess = readBoolean(element, LAUNCH_IN_NEW_PROCESS_ATTR, launchInNewProcess);
        launchSchedule = readEnum(element, LAUNCH_SCHEDULE_ATTR, launchSchedule);
        allLaunchers = readBoolean(element, ALL_LAUNCHERS_ATTR, allLaunchers);

        // If the child element is missing, the existing TextContent is left untouched.
        Element customScriptElement = element.getChild("customScript");
        if (customScriptElement != null) {
            customScript.readXml(customScriptElement);
        }

        Element infoPlistElement = element.getChild("infoPlist");
        if (infoPlistElement != null) {
            infoPlist.readXml(infoPlistElement);
        }

        readTextOverrides(element);

        integrationConfig.readXml(element);
        readStartupScreen(element, startupScreen, STARTUP_ELEMENT);
        readChildList(element, screens, SCREENS_ELEMENT);
    }

    /**
     * Appends to the current launcherIds list. A launcher element that has no id reads as
     * EMPTY_STRING.
     */
    private void readTextOverrides(Element element) {
        Element launchersElement = element.getChild(LAUNCHER_IDS_ELEMENT);
        if (launchersElement == null) {
            return;
        }
        for (Element launcherElement : (List<Element>)launchersElement.getChildren(LAUNCHER_ELEMENT)) {
            launcherIds.add(readString(launcherElement, "id", EMPTY_STRING));
        }
    }

    /**
     * Every entry writes itself into one shared wrapper element, keeping the list order.
     */
    private void writeChildList(Element element, List<BeanConfig> itemSettings, final String listElementName) {
        Element childListElement = new Element(listElementName);
        for (BeanConfig itemSetting : itemSettings) {
            itemSetting.writeXml(childListElement);
        }

        addIfNotEmpty(childListElement, element);
    }

    private void writeStartupScreen(Element element, ScreenConfig screenconfig, String startupElemname) {
        Element ele2 = new Element(startupElemname);
        screenconfig.writeXml(ele2);
        addIfNotEmpty(ele2, element);
    }

    /**
     * If the list element is missing, the existing entries stay. If it is present, the list is
     * cleared and rebuilt, and children with unknown names are skipped. For example, children
     * named screen, foo and group produce two entries: a ScreenConfig and a GroupConfigItem.
     */
    private void readChildList(Element element, List<BeanConfig> actions, String listName) {
        Element childListElement = element.getChild(listName);
        if (childListElement == null) {
            return;
        }

        actions.clear();
        for (Element actionElement : childListElement.getChildren()) {
            BeanConfig config;
            switch (actionElement.getName()) {
                case "screen": {
                    config = new ScreenConfig(getRoot());
                    break;
                }
                case "group": {
                    config = new GroupConfigItem(getRoot());
                    break;
                }
                case LinkConfig.LINK_TYPE: {
                    config = new LinkConfig(getRoot());
                    break;
                }
                default: {
                    continue;
                }
            }
            // getBeanInfo is called on each entry right after it is read and before it is added.
            config.readXml(actionElement);
            config.getBeanInfo();
            actions.add(config);
        }
    }

    /**
     * Reads the nested screen element into the existing startup screen object instead of replacing
     * that object. A missing startup or screen element leaves it as it is.
     */
    private void readStartupScreen(Element element, ScreenConfig screenConfig, String startupElemName) {
        Element startupElement = element.getChild(startupElemName);
        if (startupElement == null) {
            return;
        }

        Element screenElement = startupElement.getChild("screen");
        if (screenElement != null) {
            screenConfig.readXml(screenElement);
        }
    }

    /**
     * Passes the new root and the merging flag to every screen entry and to the startup screen, as
     * well as to the superclass.
     */
    @Override
    public void setRoot(VersionedConfig root, boolean merging) {
        super.setRoot(root, merging);
        for (BeanConfig child : screens) {
            child.setRoot(root, merging);
        }
        startupScreen.setRoot(root, merging);
    }

    /**
     * Copies only the file set, the three path fields and the two text contents. Launch settings,
     * launcher IDs and screens are not copied.
     */
    public void copyFrom(ApplicationConfig other) {
        fileset = other.fileset;
        customIcnsFile = other.customIcnsFile;
        customIcoFile = other.customIcoFile;
        macEntitlementsFile = other.macEntitlementsFile;
        customScript.copyFrom(other.customScript);
        infoPlist.copyFrom(other.infoPlist);
    }

    /**
     * True only for an enabled application whose ID is neither of the two IDs that ApplicationType
     * uses for INSTALL and UNINSTALL.
     */
    public boolean isCustomApplication() {
        return isEnabled() && !getId().equals("installer") && !getId().equals("uninstaller");
    }

    /**
     * Returns null if the filter cannot visit this config. Otherwise it returns the first hit,
     * checking the superclass match first, then the screens and then the startup screen.
     */
    @Override
    public BeanConfig findMatch(ConfigMatcher filter) {
        if (!filter.canVisit(this)) {
            return null;
        }
        BeanConfig sup = super.findMatch(filter);
        if (sup != null) {
            return sup;
        }
        BeanConfig inList = findMatching(filter, screens);
        if (inList != null) {
            return inList;
        }
        return startupScreen.findMatch(filter);
    }

    @Override
    public boolean isStyleEnabled() {
        return true;
    }

    @Override
    public ElevationType defaultElevationType() {
        return ElevationType.NONE;
    }

    /**
     * The icon candidates are offered in this order: the ICO path, the ICNS path, and the string
     * form of the bean's custom icon image file list.
     */
    @Override
    public void applyStringReplacements(StringReplacer replacer) {
        super.applyStringReplacements(replacer);
        Application object = (Application) getOrInstantiateBean();
        addIconFiles(replacer, customIcoFile, customIcnsFile, object.getCustomIconImageFiles().toString());
        replacer.replace(ENTITLEMENTS_KEY, ENTITLEMENTS_LABEL, macEntitlementsFile);
        replacer.replace(SCRIPT_FRAGMENT_KEY, SCRIPT_FRAGMENT_LABEL, customScript.getContent(false));
        replacer.replace(INFO_PLIST_FRAGMENT_KEY, INFO_PLIST_FRAGMENT_LABEL, infoPlist.getContent(false));
    }

    /**
     * Offers each candidate under ICON_KEY and stops as soon as replace returns true, so the later
     * candidates are then not offered.
     */
    public void addIconFiles(StringReplacer replacer, String... iconFiles) {
        for (String iconFile : iconFiles) {
            if (replacer.replace(ICON_KEY, ICON_LABEL, iconFile)) {
                return;
            }
        }
    }

    @Override
    protected Bean wrapBean(Object bean) {
        return toApplication(bean);
    }
}
