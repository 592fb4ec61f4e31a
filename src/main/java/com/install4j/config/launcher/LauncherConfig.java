/*
 * Holds the settings of one launcher of a project and moves them between Java fields and a JDOM
 * element, firing a change event from every setter but setModified and setReadOnly. A boolean
 * switches between two kinds of launcher. An external one keeps only an executable path plus the
 * menu and Unix options. A generated one also keeps a settings object with executable, runtime and
 * splash data, macOS options, Java version overrides, updater options and five owned text
 * contents. readExtra reads the external flag first and lets it decide what else is read, so
 * readExtra and writeExtra must visit the same fields in the same branch. The launcher also serves
 * its own settings object: a cached clone of the project application settings, Java version bounds
 * resolved from project options, and the project file. The remaining methods build the launcher's
 * path, rebase file paths when the project moves, and write an HTML summary for the project
 * report.
 */
package com.install4j.config.launcher;

import com.melmedor.config.ApplicationSettings;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.ProjectOptions;
import com.melmedor.config.SplashScreen2;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.LauncherSettings;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.b.config.TextLine;
import com.melmedor.b.config.VersionOption;
import com.melmedor.javaentry.ArtifactEntryScreen.EntryCellRenderer;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.CommonIcons;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.LauncherSupport;
import com.install4j.config.AbstractConfigItem;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.launcher.LauncherIconEditor;
import com.install4j.runtime.beans.applications.ExecutionMode;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jdom2.Element;

/**
 * Configuration of one launcher, stored as a "launcher" XML element. When the launcher is
 * external, only the executable path and the menu and Unix options are kept. Otherwise it also
 * carries the executable, runtime and macOS settings held in the MelmedorProject. This class acts as
 * that project's settings source, file locator and project info.
 */
public class LauncherConfig extends AbstractConfigItem implements MelmedorProject.SettingsSource,
        MelmedorProject.FileLocator, MelmedorProject.ProjectInfo {

    /**
     * Name of the XML element that holds one launcher; both constructors pass it to the base
     * class.
     */
    public static final String launcherTag = "launcher";

    /**
     * Names of child entries written by writeExtra and read back by readExtra; the same constant
     * has to be used on both sides, or a saved value is not found again on load.
     */
    public static final String desktopFileTag = "desktopFile";
    public static final String serviceFileTag = "serviceFile";
    public static final String customScriptTag = "customScript";
    public static final String infoPlistTag = "infoPlist";
    public static final String externalTag = "external";
    public static final String menuNameTag = "menuName";
    public static final String excludeFromMenuTag = "excludeFromMenu";
    public static final String unixModeTag = "unixMode";
    public static final String unixAutoStartTag = "unixAutoStart";

    /**
     * Tags used only in the branch for generated launchers, so they never appear in the element of
     * an external one.
     */
    public static final String icnsFileTag = "icnsFile";
    public static final String macBundleIdentifierTag = "macBundleIdentifier";
    public static final String customMacBundleIdentifierTag = "customMacBundleIdentifier";
    public static final String iconImageFilesTag = "iconImageFiles";
    public static final String fileTag = "file";
    public static final String pathTag = "path";
    public static final String swtAppTag = "swtApp";
    public static final String filesetTag = "fileset";
    public static final String macBundleBinaryTag = "macBundleBinary";
    public static final String addMacEntitlementsTag = "addMacEntitlements";
    public static final String macEntitlementsFileTag = "macEntitlementsFile";
    public static final String useCustomMacosExecutableNameTag = "useCustomMacosExecutableName";
    public static final String customMacosExecutableNameTag = "customMacosExecutableName";
    public static final String useJavaMinVersionOverrideTag = "useJavaMinVersionOverride";
    public static final String javaMinVersionOverrideTag = "javaMinVersionOverride";
    public static final String useJavaMaxVersionOverrideTag = "useJavaMaxVersionOverride";
    public static final String javaMaxVersionOverrideTag = "javaMaxVersionOverride";

    public static final String externalFileTag = "externalFile";
    /**
     * Private tags for the macOS association block; the mode and the id entries are children of
     * the macStaticAssociationActions element, not of the launcher element.
     */
    private static final String macStaticAssociationActionsTag = "macStaticAssociationActions";
    private static final String modeTag = "mode";
    private static final String macStaticAssociationsForInstallersTag = "macStaticAssociationsForInstallers";
    private static final String idTag = "id";
    /**
     * Project option that, when defined, decides the result of isAnyJavaVersionAllowed.
     */
    private static final String forceMinJavaVersionProperty = "sys.ext.forceMinJavaVersion";

    /**
     * Each default serves twice: as the initial value of its field and as the comparison value
     * passed to the matching IfChanged writer in writeExtra. Changing one therefore changes both
     * what a new launcher starts with and what a fresh launcher keeps when a saved element lacks
     * that entry.
     */
    private static final boolean defaultExternal = false;
    private static final String defaultExternalFile = "";
    private static final boolean defaultUseCustomMacosExecutableName = false;
    private static final String defaultCustomMacosExecutableName = "";
    private static final boolean defaultUseJavaMinVersionOverride = false;
    private static final String defaultJavaMinVersionOverride = "";
    private static final String defaultJavaMaxVersionOverride = "";
    /**
     * Unix permission mode kept as octal text; 755 is read, write and execute for the owner and
     * read and execute for group and others.
     */
    private static final String defaultUnixMode = "755";
    private static final boolean defaultUnixAutoStart = true;
    private static final boolean defaultExcludeFromMenu = false;
    private static final String defaultMenuName = "";
    private static final String defaultMacBundleBinary = "JavaApplicationStub";
    private static final boolean defaultSwtApp = false;
    private static final String defaultFileset = "";
    private static final boolean defaultAddMacEntitlements = false;
    private static final String defaultMacEntitlementsFile = "";
    private static final boolean defaultCheckUpdater = false;
    private static final String defaultIcnsFile = "";
    private static final boolean defaultUseJavaMaxVersionOverride = false;
    private static final String defaultMacBundleIdentifier = "";
    private static final boolean defaultCustomMacBundleIdentifier = false;
    private static final boolean defaultMacStaticAssociationsForInstallers = false;

    private static final ExecutionMode defaultUpdateExecutionMode = ExecutionMode.UNATTENDED_WITH_PROGRESS;
    /**
     * Stored unresolved; getUnattendedUpdateTitle(true) hands it to resolveInRoot like any title
     * entered by the user.
     */
    private static final String defaultUnattendedUpdateTitleValue = "${i18n:updater.WindowTitle(\"${compiler:sys.fullName}\")}";
    private static final AssociationMode defaultMacStaticAssociationMode = AssociationMode.ALL;
    private static final boolean defaultReadOnly = false;

    /**
     * Decides which branch readExtra, writeExtra, buildPath and writeSummary take, and keeps the
     * launcher from counting as a service in isService.
     */
    private boolean external = defaultExternal;
    /**
     * Executable, runtime and splash settings of a generated launcher; written and read only while
     * external is false, and replaced in copy by a new object bound to the copy.
     */
    private MelmedorProject settings;

    private String icnsFile = defaultIcnsFile;
    private boolean customMacBundleIdentifierEnabled = defaultCustomMacBundleIdentifier;
    private String macBundleIdentifier = defaultMacBundleIdentifier;
    /**
     * Icon image paths kept as strings; the accessors convert them to and from File, and copyFiles
     * rebases them in place.
     */
    private List<String> iconImageFiles = new ArrayList<>();
    private boolean swtApp = defaultSwtApp;
    private String fileset = defaultFileset;

    private String externalFile = defaultExternalFile;
    private String unixMode = defaultUnixMode;
    private boolean unixAutoStart = defaultUnixAutoStart;
    private boolean excludeFromMenu = defaultExcludeFromMenu;
    private String menuName = defaultMenuName;
    private String macBundleBinary = defaultMacBundleBinary;
    private boolean addMacEntitlements = defaultAddMacEntitlements;
    private String macEntitlementsFile = defaultMacEntitlementsFile;
    private boolean useCustomMacosExecutableName = defaultUseCustomMacosExecutableName;
    private String customMacosExecutableName = defaultCustomMacosExecutableName;
    /**
     * Ids of association actions; the report lists them only when the mode is SELECTED.
     */
    private List<String> macStaticAssociationActions = new ArrayList<>();
    private AssociationMode macStaticAssociationMode = defaultMacStaticAssociationMode;
    private boolean macStaticAssociationsForInstallers = defaultMacStaticAssociationsForInstallers;
    private boolean useJavaMinVersionOverride = defaultUseJavaMinVersionOverride;
    private String javaMinVersionOverride = defaultJavaMinVersionOverride;
    private boolean useJavaMaxVersionOverride = defaultUseJavaMaxVersionOverride;
    private String javaMaxVersionOverride = defaultJavaMaxVersionOverride;

    /**
     * These two flags have setters that fire no event, and writeExtra does not save them, so they
     * last only as long as this object.
     */
    private boolean modified = false;
    private boolean readOnly = false;
    private boolean checkUpdater = defaultCheckUpdater;
    private ExecutionMode updateExecutionMode = defaultUpdateExecutionMode;
    private String unattendedUpdateTitle = defaultUnattendedUpdateTitleValue;

    /**
     * Owned text contents, built in initSettings against the root and saved as child elements
     * named by the matching tags; their listeners are added and removed together with this item's
     * own.
     */
    private TextContent desktopFile;
    private TextContent serviceFile;
    private TextContent customScript;
    private TextContent infoPlist;

    /**
     * Vmoptions settings; writeExtra lets them write straight into the launcher element through
     * their own writeXml rather than under a wrapper child.
     */
    private VmOptionsFile vmOptions;

    /**
     * Clone of the project application settings built lazily by getDefaultSettings; null means it
     * must be built again on the next call.
     */
    private ApplicationSettings cachedExecutable;

    /**
     * The root must be a ProjectConfig because its options are fetched through a cast; any other
     * root throws ClassCastException here. The new settings object is bound to this launcher in
     * the roles named by the class's interfaces.
     */
    public LauncherConfig(VersionedConfig configRoot) {
        super(configRoot, launcherTag);

        MelmedorProject settings = new MelmedorProject(this, this, ((ProjectConfig) configRoot).getOptions(),
                this);
        initSettings(settings);
    }

    /**
     * Takes a settings object built elsewhere and stores it as given; the owned contents are still
     * created fresh, as in the other constructor.
     */
    public LauncherConfig(VersionedConfig configRoot, MelmedorProject settings) {
        super(configRoot, launcherTag);
        initSettings(settings);
    }

    /**
     * Must run in every constructor before any listener is added, since addPropertyListener, the
     * write and read steps and the report all dereference the five owned contents. Each content is
     * built against the root of this item.
     */
    private void initSettings(MelmedorProject settings) {
        this.settings = settings;
        desktopFile = new TextContent(getRoot());
        serviceFile = new TextContent(getRoot());
        customScript = new TextContent(getRoot());
        infoPlist = new TextContent(getRoot());
        vmOptions = new VmOptionsFile(getRoot());
    }

    @Override
    public void setId(String path) {
        super.setId(path);
    }

    /**
     * A listener registered here hears edits to this item and to all five owned contents; one
     * added with addChangeListener alone hears only this item's own setters.
     */
    @Override
    public void addPropertyListener(PropertyChangeListener l) {
        addChangeListener(l);
        desktopFile.addChangeListener(l);
        serviceFile.addChangeListener(l);
        customScript.addChangeListener(l);
        infoPlist.addChangeListener(l);
        vmOptions.addChangeListener(l);
    }

    /**
     * Mirrors addPropertyListener, so a listener added there is detached from every source it was
     * attached to.
     */
    @Override
    public void removePropertyListener(PropertyChangeListener l) {
        removeChangeListener(l);
        desktopFile.removeChangeListener(l);
        serviceFile.removeChangeListener(l);
        customScript.removeChangeListener(l);
        infoPlist.removeChangeListener(l);
        vmOptions.removeChangeListener(l);
    }

    /**
     * The listeners of the owned contents are removed together with those of this item.
     */
    @Override
    public void removeAllChangeListeners() {
        super.removeAllChangeListeners();
        desktopFile.removeAllChangeListeners();
        serviceFile.removeAllChangeListeners();
        customScript.removeAllChangeListeners();
        infoPlist.removeAllChangeListeners();
        vmOptions.removeAllChangeListeners();
    }

    /**
     * Gives the settings object the root's file as the location of this project.
     */
    @Override
    public File locate() {
        return getRoot().getFile();
    }

    public boolean isExternal() {
        return external;
    }

    /**
     * As in every setter of this class except setModified and setReadOnly, the event is fired with
     * the old and new values before the field is assigned.
     */
    public void setExternal(boolean external) {
        fireBooleanChange(externalTag, this.external, external);
        this.external = external;
    }

    /**
     * Whether this launcher is a service that the project generates; the executable mode of an
     * external launcher does not make it one.
     */
    public boolean isService() {
        return !external && settings.getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE;
    }

    /**
     * The stored path and the flag go to resolveInRoot; writeExtra saves this value only while the
     * launcher is external.
     */
    public String getExternalFile(boolean resolved) {
        return resolveInRoot(externalFile, resolved);
    }

    public void setExternalFile(String externalFile) {
        fireStringChange(externalFileTag, this.externalFile, externalFile);
        this.externalFile = externalFile;
    }

    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        fireBooleanChange(useCustomMacosExecutableNameTag, this.useCustomMacosExecutableName, useCustomMacosExecutableName);
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    /**
     * One flag drives both steps. True resolves the stored name in the root and then replaces
     * option variables. False hands it to resolveInRoot with false and replaces nothing.
     */
    public String getCustomMacosExecutableName(boolean resolved) {
        return resolveCustomMacosExecutableName(resolved, resolved);
    }

    /**
     * Variables are replaced in two stages: first resolveInRoot, then the project options'
     * replaceVariables. Example: with resolveState true and resolveOptions false only the first
     * stage runs, so an option variable in the name stays in the result.
     */
    public String resolveCustomMacosExecutableName(boolean resolveState, boolean resolveOptions) {
        String result = resolveInRoot(customMacosExecutableName, resolveState);
        if (resolveOptions) {
            result = getRoot().getOptions().replaceVariables(result);
        }
        return result;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        fireStringChange(customMacosExecutableNameTag, this.customMacosExecutableName, customMacosExecutableName);
        this.customMacosExecutableName = customMacosExecutableName;
    }

    /**
     * The min and max overrides take effect only while their switch is on; getMinVersion and
     * getMaxVersion test the switch before the text, and a per-launcher option variable outranks
     * both.
     */
    public boolean isUseJavaMinVersionOverride() {
        return useJavaMinVersionOverride;
    }

    public void setUseJavaMinVersionOverride(boolean useJavaMinVersionOverride) {
        fireBooleanChange(useJavaMinVersionOverrideTag, this.useJavaMinVersionOverride, useJavaMinVersionOverride);
        this.useJavaMinVersionOverride = useJavaMinVersionOverride;
    }

    public String getJavaMinVersionOverride(boolean resolved) {
        return resolveInRoot(javaMinVersionOverride, resolved);
    }

    public void setJavaMinVersionOverride(String javaMinVersionOverride) {
        fireStringChange(javaMinVersionOverrideTag, this.javaMinVersionOverride, javaMinVersionOverride);
        this.javaMinVersionOverride = javaMinVersionOverride;
    }

    public boolean isUseJavaMaxVersionOverride() {
        return useJavaMaxVersionOverride;
    }

    public void setUseJavaMaxVersionOverride(boolean useJavaMaxVersionOverride) {
        fireBooleanChange(useJavaMaxVersionOverrideTag, this.useJavaMaxVersionOverride, useJavaMaxVersionOverride);
        this.useJavaMaxVersionOverride = useJavaMaxVersionOverride;
    }

    public String getJavaMaxVersionOverride(boolean resolved) {
        return resolveInRoot(javaMaxVersionOverride, resolved);
    }

    public void setJavaMaxVersionOverride(String javaMaxVersionOverride) {
        fireStringChange(javaMaxVersionOverrideTag, this.javaMaxVersionOverride, javaMaxVersionOverride);
        this.javaMaxVersionOverride = javaMaxVersionOverride;
    }

    /**
     * The custom macOS name is chosen only when resolveOptions is true and the use flag is set;
     * otherwise the name comes from the launcher settings. The custom branch calls
     * getCustomMacosExecutableName(resolveState), so option replacement then follows resolveState.
     * With resolveState false and resolveOptions true, the custom name is returned without any
     * variable replacement.
     */
    public String getExecutableName(boolean resolveState, boolean resolveOptions) {
        if (resolveOptions && useCustomMacosExecutableName) {
            return getCustomMacosExecutableName(resolveState);
        } else {
            return settings.getLauncherSettings().getName(resolveState);
        }
    }

    public boolean isExcludeFromMenu() {
        return excludeFromMenu;
    }

    public void setExcludeFromMenu(boolean excludeFromMenu) {
        fireBooleanChange(excludeFromMenuTag, this.excludeFromMenu, excludeFromMenu);
        this.excludeFromMenu = excludeFromMenu;
    }

    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        fireStringChange(unixModeTag, this.unixMode, unixMode);
        this.unixMode = unixMode;
    }

    public boolean isUnixAutoStart() {
        return unixAutoStart;
    }

    public void setUnixAutoStart(boolean unixAutoStart) {
        fireBooleanChange(unixAutoStartTag, this.unixAutoStart, unixAutoStart);
        this.unixAutoStart = unixAutoStart;
    }

    /**
     * The report trims this name only to test it, so a name of blanks prints as integration with
     * the default name.
     */
    public String getMenuName(boolean resolved) {
        return resolveInRoot(menuName, resolved);
    }

    public void setMenuName(String menuName) {
        fireStringChange(menuNameTag, this.menuName, menuName);
        this.menuName = menuName;
    }

    public boolean isCustomMacBundleIdentifier() {
        return customMacBundleIdentifierEnabled;
    }

    public void setCustomMacBundleIdentifier(boolean customMacBundleIdentifierEnabled) {
        fireBooleanChange(customMacBundleIdentifierTag, this.customMacBundleIdentifierEnabled, customMacBundleIdentifierEnabled);
        this.customMacBundleIdentifierEnabled = customMacBundleIdentifierEnabled;
    }

    public String getMacBundleIdentifier(boolean resolved) {
        return resolveInRoot(macBundleIdentifier, resolved);
    }

    public void setMacBundleIdentifier(String macBundleIdentifier) {
        fireStringChange(macBundleIdentifierTag, this.macBundleIdentifier, macBundleIdentifier);
        this.macBundleIdentifier = macBundleIdentifier;
    }

    public MelmedorProject getSettings() {
        return settings;
    }

    /**
     * Besides this accessor, the icon summary shows the stored icns path and copyFiles rebases it.
     */
    public String getIcnsFile(boolean resolved) {
        return resolveInRoot(icnsFile, resolved);
    }

    public void setIcnsFile(String icnsFile) {
        fireStringChange(icnsFileTag, this.icnsFile, icnsFile);
        this.icnsFile = icnsFile;
    }

    public boolean isAddMacEntitlements() {
        return addMacEntitlements;
    }

    public void setAddMacEntitlements(boolean addMacEntitlements) {
        fireBooleanChange(addMacEntitlementsTag, this.addMacEntitlements, addMacEntitlements);
        this.addMacEntitlements = addMacEntitlements;
    }

    /**
     * With resolved true and entitlements off, the result is the empty string whatever path is
     * stored. With resolved false, the stored path goes through resolveInRoot even when
     * entitlements are off. Example: switch off, stored path "app.entitlements": the call with
     * true gives "", the call with false returns the path.
     */
    public String getMacEntitlementsFile(boolean resolved) {
        if (resolved && !addMacEntitlements) {
            return "";
        } else {
            return resolveInRoot(macEntitlementsFile, resolved);
        }
    }

    public void setMacEntitlementsFile(String macEntitlementsFile) {
        fireStringChange(macEntitlementsFileTag, this.macEntitlementsFile, macEntitlementsFile);
        this.macEntitlementsFile = macEntitlementsFile;
    }

    public String getMacBundleBinary(boolean resolved) {
        return resolveInRoot(macBundleBinary, resolved);
    }

    public void setMacBundleBinary(String macBundleBinary) {
        fireStringChange(macBundleBinaryTag, this.macBundleBinary, macBundleBinary);
        this.macBundleBinary = macBundleBinary;
    }

    public boolean isSwtApp() {
        return swtApp;
    }

    public void setSwtApp(boolean swtApp) {
        this.fireBooleanChange(swtAppTag, this.swtApp, swtApp);
        this.swtApp = swtApp;
    }

    public boolean isCheckUpdater() {
        return checkUpdater;
    }

    /**
     * Uses a literal event name; the same literal appears in writeExtra and readExtra and must
     * stay in step with them.
     */
    public void setCheckUpdater(boolean  checkUpdater) {
        fireBooleanChange("checkUpdater", this.checkUpdater, checkUpdater);
        this.checkUpdater = checkUpdater;
    }

    public ExecutionMode getUpdateExecutionMode() {
        return this.updateExecutionMode;
    }

    /**
     * Uses the generic fireChange because the value is an enum; writeExtra saves it only for
     * generated launchers.
     */
    public void setUpdateExecutionMode(ExecutionMode updateExecutionMode) {
        fireChange("updateExecutionMode", this.updateExecutionMode, updateExecutionMode);
        this.updateExecutionMode = updateExecutionMode;
    }

    public String getUnattendedUpdateTitle(boolean resolved) {
        return resolveInRoot(this.unattendedUpdateTitle, resolved);
    }

    public void setUnattendedUpdateTitle(String unattendedUpdateTitle) {
        fireStringChange("unattendedUpdateTitle", this.unattendedUpdateTitle, unattendedUpdateTitle);
        this.unattendedUpdateTitle = unattendedUpdateTitle;
    }

    /**
     * Stored as given; the report turns it into a file set name through the project's components
     * section.
     */
    public String getFileset() {
        return fileset;
    }

    public void setFileset(String fileset) {
        fireStringChange(filesetTag, this.fileset, fileset);
        this.fileset = fileset;
    }

    /**
     * Builds a new File list on each call, so changing the returned list leaves the stored paths
     * untouched; changes must go through setIconImageFiles.
     */
    public List<File> getIconImageFiles() {
        List<File> fileList = new ArrayList<>(iconImageFiles.size());
        for (String file : iconImageFiles) {
            fileList.add(new File(file));
        }
        return fileList;
    }

    /**
     * Stores the getPath text of each file in a new list and fires the event with the old and new
     * string lists. A null argument throws NullPointerException at size().
     */
    public void setIconImageFiles(List<File> iconImageFiles) {
        List<String> iconImageStringList = new ArrayList<>(iconImageFiles.size());
        for (File file : iconImageFiles) {
            iconImageStringList.add(file.getPath());
        }
        this.fireChange(LauncherConfig.iconImageFilesTag, this.iconImageFiles, iconImageStringList);
        this.iconImageFiles = iconImageStringList;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this launcher directly and fire
     * no event.
     */
    public List<String> getMacStaticAssociationActions() {
        return macStaticAssociationActions;
    }

    /**
     * Keeps the given list object; readMacStaticAssociations later clears and refills that same
     * object.
     */
    public void setMacStaticAssociationActions(List<String> macStaticAssociationActions) {
        fireChange(macStaticAssociationActionsTag, this.macStaticAssociationActions, macStaticAssociationActions);
        this.macStaticAssociationActions = macStaticAssociationActions;
    }

    public AssociationMode getMacStaticAssociationMode() {
        return macStaticAssociationMode;
    }

    /**
     * The event name is the shared mode tag rather than a launcher-level name.
     */
    public void setMacStaticAssociationMode(AssociationMode macStaticAssociationMode) {
        fireChange(modeTag, this.macStaticAssociationMode, macStaticAssociationMode);
        this.macStaticAssociationMode = macStaticAssociationMode;
    }

    public boolean isMacStaticAssociationsForInstallers() {
        return macStaticAssociationsForInstallers;
    }

    public void setMacStaticAssociationsForInstallers(boolean macStaticAssociationsForInstallers) {
        fireBooleanChange(macStaticAssociationsForInstallersTag, this.macStaticAssociationsForInstallers, macStaticAssociationsForInstallers);
        this.macStaticAssociationsForInstallers = macStaticAssociationsForInstallers;
    }

    /**
     * These accessors return the owned contents themselves, not copies.
     */
    public TextContent getDesktopFile() {
        return desktopFile;
    }

    public TextContent getServiceFile() {
        return serviceFile;
    }

    public TextContent getCustomScript() {
        return customScript;
    }

    public TextContent getInfoPlist() {
        return infoPlist;
    }

    public VmOptionsFile getVmOptions() {
        return vmOptions;
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        // Written for both kinds of launcher; readExtra reads the same five entries before it
        // branches.
        writeBooleanIfChanged(element, externalTag, external, defaultExternal);
        writeBooleanIfChanged(element, excludeFromMenuTag, excludeFromMenu, defaultExcludeFromMenu);
        writeStringIfChanged(element, unixModeTag, unixMode, defaultUnixMode);
        writeBooleanIfChanged(element, unixAutoStartTag, unixAutoStart, defaultUnixAutoStart);
        writePathIfChanged(element, menuNameTag, menuName, defaultMenuName);

        // An external launcher saves only its path here. All generated-launcher state below is
        // left out of the element, so it is not in the saved file.
        if (external) {
            writeStringIfChanged(element, externalFileTag, externalFile, defaultExternalFile);
        } else {
            // The settings object writes its own children into the same element, ahead of the
            // launcher's own fields.
            settings.writeElement(element);
            writePathIfChanged(element, icnsFileTag, icnsFile, defaultIcnsFile);
            writeBooleanIfChanged(element, customMacBundleIdentifierTag, customMacBundleIdentifierEnabled, defaultCustomMacBundleIdentifier);
            writeStringIfChanged(element, macBundleIdentifierTag, macBundleIdentifier, defaultMacBundleIdentifier);
            writeBooleanIfChanged(element, swtAppTag, swtApp, defaultSwtApp);
            writeStringIfChanged(element, filesetTag, fileset, defaultFileset);
            writeStringIfChanged(element, macBundleBinaryTag, macBundleBinary, defaultMacBundleBinary);
            writeBooleanIfChanged(element, addMacEntitlementsTag, addMacEntitlements, defaultAddMacEntitlements);
            writeStringIfChanged(element, macEntitlementsFileTag, macEntitlementsFile, defaultMacEntitlementsFile);
            writeBooleanIfChanged(element, useCustomMacosExecutableNameTag, useCustomMacosExecutableName, defaultUseCustomMacosExecutableName);
            writeStringIfChanged(element, customMacosExecutableNameTag, customMacosExecutableName, defaultCustomMacosExecutableName);
            writeBooleanIfChanged(element, useJavaMinVersionOverrideTag, useJavaMinVersionOverride, defaultUseJavaMinVersionOverride);
            writeStringIfChanged(element, javaMinVersionOverrideTag, javaMinVersionOverride, defaultJavaMinVersionOverride);
            writeBooleanIfChanged(element, useJavaMaxVersionOverrideTag, useJavaMaxVersionOverride, defaultUseJavaMaxVersionOverride);
            writeStringIfChanged(element, javaMaxVersionOverrideTag, javaMaxVersionOverride, defaultJavaMaxVersionOverride);

            // Updater options use literal tag names, matched by the reads in readExtra.
            writeBooleanIfChanged(element, "checkUpdater", checkUpdater, defaultCheckUpdater);
            writeEnumIfChanged(element, "updateExecutionMode", updateExecutionMode, defaultUpdateExecutionMode);
            writeStringIfChanged(element, "unattendedUpdateTitle", unattendedUpdateTitle, defaultUnattendedUpdateTitleValue);

            writeBooleanIfChanged(element, macStaticAssociationsForInstallersTag, macStaticAssociationsForInstallers, defaultMacStaticAssociationsForInstallers);
            // Association mode and ids go into a wrapper child, while the vmoptions settings go
            // straight into the launcher element.
            writeMacStaticAssociations(element);
            vmOptions.writeXml(element);
            writeChild(element, desktopFileTag, desktopFile);
            writeChild(element, serviceFileTag, serviceFile);
            writeChild(element, customScriptTag, customScript);
            writeChild(element, infoPlistTag, infoPlist);
            // Each icon path becomes a file child holding a path value; the wrapper is attached
            // through addIfNotEmpty, the same helper used for the other optional children.
            Element informationElement = new Element(iconImageFilesTag);
            for (String iconImageFile : iconImageFiles) {
                Element fileElement = new Element(fileTag);
                writePath(fileElement, pathTag, iconImageFile);
                informationElement.addContent(fileElement);
            }
            addIfNotEmpty(informationElement, element);
        }
    }

    /**
     * A wrapper element named by path receives the content's XML and is attached only through
     * addIfNotEmpty.
     */
    private void writeChild(Element element, String path, TextContent content) {
        Element documentElement = new Element(path);
        content.writeXml(documentElement);
        addIfNotEmpty(documentElement, element);
    }

    /**
     * The mode goes through writeEnumIfChanged against ALL. Each id becomes its own id child in
     * list order, so duplicate ids are written twice.
     */
    private void writeMacStaticAssociations(Element element) {
        Element macStaticAssociationsElement = new Element(macStaticAssociationActionsTag);
        writeEnumIfChanged(macStaticAssociationsElement, modeTag, macStaticAssociationMode, defaultMacStaticAssociationMode);
        for (String macStaticAssociationActions : macStaticAssociationActions) {
            writeChildText(macStaticAssociationsElement, idTag, macStaticAssociationActions);
        }
        addIfNotEmpty(macStaticAssociationsElement, element);
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        // The external flag is read first because it selects which fields follow. Each read gets
        // the field's current value as its last argument, which is what it returns when the entry
        // is missing; the null passed for icon paths below, and the null test after it, rely on
        // this.
        external = readBoolean(element, externalTag, external);
        excludeFromMenu = readBoolean(element, excludeFromMenuTag, excludeFromMenu);
        unixMode = readString(element, unixModeTag, unixMode);
        unixAutoStart = readBoolean(element, unixAutoStartTag, unixAutoStart);
        menuName = readPath(element, menuNameTag, menuName);
        // For an external launcher the generated-launcher fields are not read and keep whatever
        // values they already had.
        if (external) {
            externalFile = readString(element, externalFileTag, externalFile);
        } else {
            // The settings object reads its own children from the same element.
            settings.readElement(element);
            icnsFile = readPath(element, icnsFileTag, icnsFile);
            customMacBundleIdentifierEnabled = readBoolean(element, customMacBundleIdentifierTag, customMacBundleIdentifierEnabled);
            macBundleIdentifier = readString(element, macBundleIdentifierTag, macBundleIdentifier);
            swtApp = readBoolean(element, swtAppTag, swtApp);
            fileset = readString(element, filesetTag, fileset);
            macBundleBinary = readString(element, macBundleBinaryTag, macBundleBinary);
            addMacEntitlements = readBoolean(element, addMacEntitlementsTag, addMacEntitlements);
            macEntitlementsFile = readString(element, macEntitlementsFileTag, macEntitlementsFile);
            useCustomMacosExecutableName = readBoolean(element, useCustomMacosExecutableNameTag, useCustomMacosExecutableName);
            customMacosExecutableName = readString(element, customMacosExecutableNameTag, customMacosExecutableName);
            useJavaMinVersionOverride = readBoolean(element, useJavaMinVersionOverrideTag, useJavaMinVersionOverride);
            javaMinVersionOverride = readString(element, javaMinVersionOverrideTag, javaMinVersionOverride);
            useJavaMaxVersionOverride = readBoolean(element, useJavaMaxVersionOverrideTag, useJavaMaxVersionOverride);
            javaMaxVersionOverride = readString(element, javaMaxVersionOverrideTag, javaMaxVersionOverride);
            checkUpdater = readBoolean(element, "checkUpdater", checkUpdater);
            updateExecutionMode = readEnum(element, "updateExecutionMode", updateExecutionMode);
            unattendedUpdateTitle = readString(element, "unattendedUpdateTitle", unattendedUpdateTitle);

            macStaticAssociationsForInstallers = readBoolean(element, macStaticAssociationsForInstallersTag, macStaticAssociationsForInstallers);
            readMacStaticAssociations(element);
            vmOptions.readXml(element);
            readChild(element, desktopFileTag, desktopFile);
            readChild(element, serviceFileTag, serviceFile);
            readChild(element, customScriptTag, customScript);
            readChild(element, infoPlistTag, infoPlist);
            // Cleared first, so a repeated read replaces the list instead of appending to it; file
            // entries without a path are skipped.
            iconImageFiles.clear();
            Element iconImageFilesElement = element.getChild(LauncherConfig.iconImageFilesTag);
            if(iconImageFilesElement != null) {
                @SuppressWarnings("unchecked")
                List<Element> children = iconImageFilesElement.getChildren(LauncherConfig.fileTag);
                for (Element fileElement : children) {
                    String iconImageFile = readPath(fileElement, LauncherConfig.pathTag, null);
                    if(iconImageFile != null) {
                        iconImageFiles.add(iconImageFile);
                    }
                }
            }
        }
    }

    /**
     * A missing child leaves the content as it was, so reading an element without it does not
     * empty an existing content.
     */
    private void readChild(Element element, String path, TextContent content) {
        Element documentElement = element.getChild(path);
        if (documentElement != null) {
            content.readXml(documentElement);
        }
    }

    /**
     * Without the wrapper element, both the mode and the ids keep their previous values. With it,
     * the id list is cleared and refilled from the id children in order, and each id's text is
     * taken as is, including an empty one.
     */
    private void readMacStaticAssociations(Element element) {
        Element macStaticAssociationsElement = element.getChild(macStaticAssociationActionsTag);
        if (macStaticAssociationsElement != null) {
            macStaticAssociationMode = readEnum(macStaticAssociationsElement, modeTag, macStaticAssociationMode);

            macStaticAssociationActions.clear();
            final List<Element> idElements = macStaticAssociationsElement.getChildren(idTag);
            for (Element idElement : idElements) {
                macStaticAssociationActions.add(idElement.getText());
            }
        }
    }

    /**
     * The clone is built once and cached on first call. Later changes to the project's current
     * settings or to this launcher's name are not reflected until prepareForEdit clears the cache.
     */
    @Override
    public ApplicationSettings getDefaultSettings() {
        if (cachedExecutable == null) {
            // The project settings are cloned, not shared, so the name set next does not change the
            // project's own settings.
            cachedExecutable = (ApplicationSettings) getProjectConfig().getApplicationsSection().clone();
            cachedExecutable.setName(getName(true));
        }
        return cachedExecutable;
    }

    /**
     * Drops the cached default settings, so that an edit starts from the current project settings
     * and name.
     */
    public void prepareForEdit() {
        cachedExecutable = null;
    }

    /**
     * Both path methods return the project application name, resolved or not according to the
     * flag, rather than a file path of this launcher.
     */
    @Override
    public String resolvePath(boolean resolved) {
        return getProjectConfig().getApplicationsSection().getName(resolved);
    }

    @Override
    public String resolveUserPath(boolean resolved) {
        return getProjectConfig().getApplicationsSection().getName(resolved);
    }

    @Override
    public String getMinVersion() {
        ProjectOptions options = getRoot().getOptions();
        // a per-launcher option takes precedence over the configured override
        String optionName = "__internal.launcher." + getDisplayedId() + ".javaMinVersion";
        // Example: with displayed id 3 the option looked up is
        // __internal.launcher.3.javaMinVersion. If it is undefined and the override switch is on,
        // the resolved override text is returned, even when empty. Otherwise the project's
        // effective minimum is used.
        if (options.isVariableDefined(optionName)) {
            return options.getVariableValue("", optionName);
        }
        if (isUseJavaMinVersionOverride()) {
            return getJavaMinVersionOverride(true);
        }
        return getProjectConfig().getApplicationsSection().getEffectiveJavaMinVersion();
    }

    /**
     * Returns true only when the option is defined and its value parses as true, which
     * Boolean.parseBoolean accepts in any letter case; an undefined option or any other value
     * gives false.
     */
    @Override
    public boolean isAnyJavaVersionAllowed() {
        ProjectOptions projectOptions = getRoot().getOptions();
        if (projectOptions.isVariableDefined(forceMinJavaVersionProperty)) {
            return Boolean.parseBoolean(projectOptions.getVariableValue("", forceMinJavaVersionProperty));
        }
        return false;
    }

    /**
     * The same resolution order as getMinVersion applies, using the ".javaMaxVersion" option
     * and the max override.
     */
    @Override
    public String getMaxVersion() {
        ProjectOptions options = getRoot().getOptions();
        // a per-launcher option takes precedence over the configured override
        String optionName = "__internal.launcher." + getDisplayedId() + ".javaMaxVersion";
        if (options.isVariableDefined(optionName)) {
            return options.getVariableValue("", optionName);
        }
        if (isUseJavaMaxVersionOverride()) {
            return getJavaMaxVersionOverride(true);
        }
        return getProjectConfig().getApplicationsSection().getEffectiveJavaMaxVersion();
    }

    /**
     * Search sequence and beta VM permission come from the project application settings; a
     * launcher keeps no value of its own for them.
     */
    @Override
    public SearchSequence getSearchSequence() {
        return getProjectConfig().getApplicationsSection().getSearchSequence();
    }

    @Override
    public boolean isAllowBetaVM() {
        return getProjectConfig().getApplicationsSection().isAllowBetaVM();
    }

    /**
     * A launcher never restricts itself to JDKs here; the answer is false for every launcher.
     */
    @Override
    public boolean isJdkOnly() {
        return false;
    }

    public LauncherConfig copy(boolean keepId) {
        LauncherConfig copy = (LauncherConfig) super.copyItem();

        // copyItem builds the copy through the base class; each owned content is then replaced by
        // the result of its copyConfig.
        copy.desktopFile = copy.desktopFile.copyConfig();
        copy.serviceFile = copy.serviceFile.copyConfig();
        copy.customScript = copy.customScript.copyConfig();
        copy.infoPlist = copy.infoPlist.copyConfig();
        copy.vmOptions = copy.vmOptions.copyConfig();

        // A fresh MelmedorProject is bound to the copy as settings source and file locator, so
        // lookups go to the copy's fields. Its values are then taken from this launcher's
        // settings.
        copy.settings = new MelmedorProject(copy, copy, ((ProjectConfig) getRoot()).getOptions(), this);
        copy.settings.copyFrom(this.settings);

        // When the ID is not kept, the copy's ID is set to this launcher's ID and its customized
        // ID is carried over.
        if (!keepId) {
            copy.setId(getId());
            copy.setCustomizedId(getCustomizedId());
        }

        return copy;
    }

    /**
     * Adds the root prefix without a builder and leaves macOS variables unresolved, so the
     * launcher settings name is used even when a custom macOS name is enabled.
     */
    public String getLauncherPath(boolean resolved) {
        return buildPath(resolved, null, true, false);
    }

    /**
     * LauncherSupport supplies a prefix only when addRoot is true. For a generated launcher, the
     * trimmed directory decides the form: empty or "." gives just the name, anything else gives
     * directory, slash and name. Example: directory "bin" and name "myapp" give "bin/myapp", while
     * directory " . " gives "myapp".
     */
    public String buildPath(boolean resolved, InstallerBuilder builder, boolean addRoot, boolean resolveMacosVariables) {
        String root = addRoot ? LauncherSupport.getExternalRootPrefix(this, builder) : "";
        if (external) {
            return root + getExternalFile(resolved);
        } else {
            ExecutableSettings launcherSettings = settings.getLauncherSettings();
            String executableDir = launcherSettings.getExecutableDir(resolved).trim();
            String executableName = getExecutableName(resolved, resolveMacosVariables);
            if ((executableDir.equals("") || executableDir.equals("."))) {
                return root + executableName;
            } else {
                // The directory is fetched again here untrimmed; the trimmed copy served only the
                // test above.
                return root + launcherSettings.getExecutableDir(resolved) + "/" + executableName;
            }
        }
    }

    /**
     * Rebases stored file paths from oldBaseDir to newBaseDir through ProjectConfig.resolvePath:
     * the external file, each icon image in place through the list iterator, the icns and
     * entitlements files, the splash image and the launcher icon. The splash image is read
     * unresolved and written back through setUrl.
     */
    @Override
    public void copyFiles(File oldBaseDir, File newBaseDir) {
        externalFile = ProjectConfig.resolvePath(externalFile, oldBaseDir, newBaseDir);
        ListIterator<String> listIterator = iconImageFiles.listIterator();
        while(listIterator.hasNext()) {
            listIterator.set(ProjectConfig.resolvePath(listIterator.next(), oldBaseDir, newBaseDir));
        }
        icnsFile = ProjectConfig.resolvePath(icnsFile, oldBaseDir, newBaseDir);
        macEntitlementsFile = ProjectConfig.resolvePath(macEntitlementsFile, oldBaseDir, newBaseDir);
        SplashScreen2 splash = settings.getBuildSettings();
        splash.setUrl(ProjectConfig.resolvePath(splash.getResolvedBitmapFile(false), oldBaseDir, newBaseDir));
        ExecutableSettings executable = settings.getLauncherSettings();
        executable.setIconFile(ProjectConfig.resolvePath(executable.getIconFile(false), oldBaseDir, newBaseDir));
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Writes an HTML ordered list for the report; the frame argument is not used.
     */
    @Override
    public void writeSummary(PrintWriter writer, ProjectFrame frame) {
        if (external) {
            writeExternalSummary(writer);
        } else {
            writeGeneratedSummary(writer);
        }
    }

    /**
     * The external file path is escaped before printing, and the menu entry comes from the same
     * helper the generated summary uses.
     */
    private void writeExternalSummary(PrintWriter writer) {
        writer.print("<ol>\n");
        writer.print(ReportExporter.listItem("Launcher type:"));
        writer.print("<b>external launcher</b>");
        writer.print("</li>");
        writer.print(ReportExporter.listItem("Executable:"));
        writer.print(HtmlUtil.escapeHtml(externalFile));
        writer.print("</li>");
        writer.print(ReportExporter.listItem("Unix mode:"));
        writer.print(unixMode);
        writer.print("</li>");
        writer.print(ReportExporter.listItem("Menu integration:"));
        writer.print(getMenuIntegrationText());
        writer.print("</li>");
        writer.print("</ol>\n");
    }

    /**
     * Starts with a check mark for whether integration is on. Example: excludeFromMenu false and
     * menuName of two blanks give the mark plus integrate with default name, because the name is
     * trimmed only for the test.
     */
    private String getMenuIntegrationText() {
        String result = ReportExporter.checkMark(!excludeFromMenu);
        if (excludeFromMenu) {
            result += " no menu integration";
        } else {
            if (menuName.trim().length() > 0) {
                result += " integrate with name '<b>" + HtmlUtil.escapeHtml(menuName) + "</b>'";
            } else {
                result += " integrate with default name";
            }
        }
        return result;
    }

    /**
     * Sections come in call order: executable info, icon, Java invocation, splash screen, each as
     * one list item.
     */
    private void writeGeneratedSummary(PrintWriter writer) {
        writer.print("<ol>\n");
        writer.print(ReportExporter.listItem("Launcher type:"));
        writer.print("<b>generated launcher</b>");
        writer.print("</li>");

        writeExecutableInfo(writer);
        writeIcon(writer);
        writeJavaInvocation(writer);
        writeSplashScreen(writer);

        writer.print("</ol>\n");
    }

    /**
     * Opens one list item that holds a key-value table and then a nested unordered list of
     * sub-sections, and closes it only at the end, after the menu integration entry.
     */
    private void writeExecutableInfo(PrintWriter writer) {
        writer.print(ReportExporter.listItem("Executable info:"));

        ExecutableSettings launcherSettings = settings.getLauncherSettings();
        ExecutableMode executableMode = launcherSettings.getExecutableMode();

        String executableType = executableMode.toString();
        String swt;
        // Only GUI launchers report the SWT flag; any other mode shows n/a.
        if (executableMode == ExecutableMode.GUI) {
            swt = ReportExporter.checkMark(swtApp);
        } else {
            swt = "n/a";
        }

        String changeDirValue;
        // The working directory is shown unresolved when changing it is on; otherwise a false
        // check mark is shown.
        if (launcherSettings.isChangeWorkingDirectory()) {
            changeDirValue = HtmlUtil.escapeHtml(launcherSettings.getWorkingDirectory(false));
        } else {
            changeDirValue = ReportExporter.checkMark(false);
        }

        ReportExporter.writeKeyValueRows(writer,
                new String[][]{{"Executable type", executableType}, {"Uses SWT", swt},
                        {"Executable name", HtmlUtil.escapeHtml(launcherSettings.getName(false))},
                        {"File set", HtmlUtil.escapeHtml(getProjectConfig().getComponentsSection().getFileSetName(fileset))},
                        {"Directory", HtmlUtil.escapeHtml(launcherSettings.getExecutableDir(false))},
                        {"Allow single instance only", ReportExporter.checkMark(launcherSettings.isSingleInstance())},
                        {"Fail on exception in main thread", ReportExporter.checkMark(launcherSettings.isFailOnStderrOutput())},
                        {"Change working directory to", changeDirValue}});

        writer.print("<br />");

        writer.print("<ul>\n");
        writer.print(ReportExporter.listItem("<b>Redirection:</b>"));

        // File and mode rows for a stream appear only when that stream is redirected, so this
        // table has between two and six rows.
        List<String[]> redirectionRows = new ArrayList<>();
        redirectionRows.add(new String[]{"Redirect stderr", ReportExporter.checkMark(launcherSettings.isRedirectStderr())});
        if (launcherSettings.isRedirectStderr()) {
            redirectionRows.add(new String[]{"File for stderr", HtmlUtil.escapeHtml(launcherSettings.getStderrFile(false))});
            redirectionRows.add(new String[]{"Redirection mode for stderr", HtmlUtil.escapeHtml(launcherSettings.getStderrMode().toString())});
        }

        redirectionRows.add(new String[]{"Redirect stdout", ReportExporter.checkMark(launcherSettings.isRedirectStdout())});
        if (launcherSettings.isRedirectStdout()) {
            redirectionRows.add(new String[]{"File for stdout", HtmlUtil.escapeHtml(launcherSettings.getStdoutFile(false))});
            redirectionRows.add(new String[]{"Redirection mode for stdout", HtmlUtil.escapeHtml(launcherSettings.getStdoutMode().toString())});
        }
        ReportExporter.writeKeyValueTable(writer, redirectionRows);

        writer.print("</li>");

        writer.print(ReportExporter.listItem("<b>Windows version info:</b>"));
        List<String[]> versionInfoRows = new ArrayList<>();
        LauncherSettings versionInfo = launcherSettings.getVersionInfo();
        versionInfoRows.add(new String[]{"Generate version info resource", ReportExporter.checkMark(versionInfo.isGenerateVersionInfo())});
        // The file version row is skipped when blank; the other three rows are added whenever
        // generation is on.
        if (versionInfo.isGenerateVersionInfo()) {
            if (versionInfo.getFileVersion(false).trim().length() > 0) {
                versionInfoRows.add(new String[]{"File version", versionInfo.getFileVersion(false)});
            }
            versionInfoRows.add(new String[]{"Internal name", versionInfo.getInternalName(false)});
            versionInfoRows.add(new String[]{"File description", versionInfo.getFileDescription(false)});
            versionInfoRows.add(new String[]{"Legal copyright", versionInfo.getLegalCopyright(false)});
        }

        ReportExporter.writeKeyValueTable(writer, versionInfoRows);

        writer.print("</li>");

        writer.print(ReportExporter.listItem("<b>Windows manifest options:</b>"));
        ReportExporter.writeKeyValueRows(writer,
                new String[][]{{"Execution level", launcherSettings.getExecutionLevel().toString()},
                        {"DPI awareness", launcherSettings.getDpiAware().toString()}});
        writer.print("</li>");

        writer.print(ReportExporter.listItem("<b>Generated vmoptions file:</b>"));
        List<String[]> vmOptionsRows = new ArrayList<>();
        // For CONTENT mode, the escaped, unresolved content follows the mode name after a line
        // break; the overwrite and file mode rows are added for every mode but NONE.
        String vmOptionsMode = vmOptions.getMode().toString();
        if (vmOptions.getMode() == VmOptionsFileMode.CONTENT) {
            vmOptionsMode += "<br/> " + HtmlUtil.escapeHtml(vmOptions.getContent(false));
        }
        vmOptionsRows.add(new String[] {".vmoptions file mode", vmOptionsMode});
        if (vmOptions.getMode() != VmOptionsFileMode.NONE) {
            vmOptionsRows.add(new String[] {"Overwrite mode", vmOptions.getOverwriteMode().toString()});
            vmOptionsRows.add(new String[] {"File mode", vmOptions.getFileMode()});
        }
        ReportExporter.writeKeyValueTable(writer, vmOptionsRows);
        writer.print("</li>");

        writeFileSection(writer, "Unix launcher script", customScript);

        writeFileSection(writer, "macOS Info.plist fragment", infoPlist);

        writer.print(ReportExporter.listItem("<b>Other macOS options:</b>"));
        // The raw fields are shown when their switch is on; otherwise a false check mark is shown.
        ReportExporter.writeKeyValueRows(writer,
                new String[][]{{"Custom bundle identifier", customMacBundleIdentifierEnabled ? macBundleIdentifier : ReportExporter.checkMark(false)},
                {"Entitlements file", addMacEntitlements ? macEntitlementsFile : ReportExporter.checkMark(false)},
                        {"Association actions for archives", getAssociationActionsText()}});
        writer.print("</li>");

        writer.print(ReportExporter.listItem("<b>Menu integration:</b>"));
        writer.print(getMenuIntegrationText());
        writer.print("</li>");


        writer.print("</ul>\n");

        writer.print("</li>");
    }

    /**
     * The content supplies its own escaped text through getEscapedContent.
     */
    private void writeFileSection(PrintWriter writer, String headline, TextContent textContent) {
        writer.print(ReportExporter.listItem("<b>" + headline + ":</b>"));
        writer.print(textContent.getEscapedContent());
        writer.print("</li>");
    }

    /**
     * Example: mode SELECTED with ids 4 and 7 gives "ID 4, ID 7"; SELECTED with no ids gives a
     * false check mark; any other mode prints its name through toString.
     */
    private String getAssociationActionsText() {
        StringBuilder macStaticAssociationActionsString = new StringBuilder();
        if (macStaticAssociationMode == AssociationMode.SELECTED) {
            macStaticAssociationActionsString.append(
                    macStaticAssociationActions.stream()
                            .map(id -> "ID " + id)
                            .collect(Collectors.joining(", "))
            );
            if (macStaticAssociationActionsString.length() == 0) {
                macStaticAssociationActionsString.append(ReportExporter.checkMark(false));
            }
        } else {
            macStaticAssociationActionsString.append(macStaticAssociationMode);
        }
        return macStaticAssociationActionsString.toString();
    }

    /**
     * Hands the icon switch, the image paths, the unresolved launcher icon file and the icns file
     * to the icon editor, which fills in the rows.
     */
    private void writeIcon(PrintWriter writer) {
        writer.print(ReportExporter.listItem("Icon:"));

        ExecutableSettings launcherSettings = settings.getLauncherSettings();

        List<String[]> rows = new ArrayList<>();
        LauncherIconEditor.addSummaryItems(rows, launcherSettings.isIconSet(), "Add icon to launcher", iconImageFiles,
                launcherSettings.getIconFile(false), icnsFile);
        ReportExporter.writeKeyValueTable(writer, rows);

        writer.print("</li>");
    }

    private void writeJavaInvocation(PrintWriter writer) {
        writer.print(ReportExporter.listItem("Java invocation:"));

        JavaSettings javaSettings = settings.getRuntimeSettings();

        List<String[]> rows = new ArrayList<>(Arrays.asList(new String[][]{
                {"Main class", HtmlUtil.escapeHtml(javaSettings.getMainClass(false))},
                {"VM parameters", HtmlUtil.escapeHtml(javaSettings.getVmParameters(false))}
        }));

        // Version-specific rows sit between VM parameters and arguments, and appear only when any
        // exist.
        String versionSpecificVmParameters = getVersionSpecificVmParameters();
        if (versionSpecificVmParameters != null) {
            rows.add(new String[]{"Version-specific VM parameters", versionSpecificVmParameters});
        }

        rows.addAll(Arrays.asList(new String[][]{
                {"Arguments", HtmlUtil.escapeHtml(javaSettings.getArguments(false))},
                {"Allow VM passthrough parameters", ReportExporter.checkMark(javaSettings.isAllowVMPassthroughParameters())},
                {"Class path", getClassPathText()}}));
        ReportExporter.writeKeyValueTable(writer, rows);

        writer.print("<ul>\n");

        writer.print(ReportExporter.listItem("<b>Native libraries:</b>"));
        // Renders each native library directory with a closed folder icon; the default renderer
        // fills in text and colors first, then the icon is set on the same component.
        DefaultListCellRenderer nativeRender  = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setIcon(CommonIcons.folderClosedIcon);
                return this;
            }
        };
        ReportExporter.writeRenderedList(writer, javaSettings.getModulesSettings().getDirectories(false), nativeRender);
        writer.print("</li>");

        writer.print(ReportExporter.listItem("<b>Preferred VM:</b>"));
        String preferredVM = javaSettings.getPreferredVM();
        // A blank or all-space preferred VM prints as (default).
        if (preferredVM.trim().length() == 0) {
            writer.print("(default)");
        } else {
            writer.print(preferredVM);
        }
        writer.print("</li>");

        // Override rows appear only when their switch is on and show the unresolved text.
        if (isUseJavaMinVersionOverride()) {
            writer.print(ReportExporter.listItem("<b>Overridden Java minimum version:</b>"));
            writer.print(getJavaMinVersionOverride(false));
            writer.print("</li>");
        }
        if (isUseJavaMaxVersionOverride()) {
            writer.print(ReportExporter.listItem("<b>Overridden Java maximum version:</b>"));
            writer.print(getJavaMaxVersionOverride(false));
            writer.print("</li>");
        }

        writer.print("</ul>\n");
        writer.print("</li>");
    }

    /**
     * Returns null when no version options exist, so writeJavaInvocation leaves out the row.
     * Otherwise it returns an HTML list with one item per option, version then line.
     */
    private String getVersionSpecificVmParameters() {
        StringWriter sWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(sWriter);

        List<VersionOption> versionOptions = settings.getRuntimeSettings().getSplashSettings().getVmOptions();
        if (versionOptions.isEmpty()) {
            return null;
        }

        writer.print("<ul>\n");
        for (VersionOption versionOption : versionOptions) {
            writer.print("<li>");
            writer.print(versionOption.getVersion(false));
            writer.println(": ");
            writer.println(versionOption.getLine(false));
            writer.print("</li>");
        }
        writer.print("</ul>\n");
        writer.flush();

        return sWriter.toString();
    }

    /**
     * Renders the class path entries into a string so the list can sit inside a table cell.
     */
    private String getClassPathText() {
        StringWriter sWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(sWriter);
        ReportExporter.writeRenderedList(writer,
                settings.getRuntimeSettings().getClasspathSettings().getElements(false),
                new EntryCellRenderer());
        writer.flush();
        return sWriter.toString();
    }

    private void writeSplashScreen(PrintWriter writer) {
        writer.print(ReportExporter.listItem("Splash screen:"));

        SplashScreen2 buildSettings = settings.getBuildSettings();
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Show splash screen", ReportExporter.checkMark(buildSettings.isShow())});
        // Image, text overlay and the two text line rows are added only when the splash screen is
        // shown.
        if (buildSettings.isShow()) {
            rows.add(new String[]{"Image file", HtmlUtil.escapeHtml(buildSettings.getResolvedBitmapFile(false))});
            rows.add(new String[]{"Show text lines", ReportExporter.checkMark(buildSettings.isTextOverlay())});
            rows.add(new String[]{"Status line", describeSplashText(buildSettings.getStatusLineItem())});
            rows.add(new String[]{"Version line", describeSplashText(buildSettings.getVersionLineItem())});
        }
        ReportExporter.writeKeyValueTable(writer, rows);

        writer.print("</li>");
    }

    /**
     * Example: text Loading at x=10, y=20, size 12, bold gives 'Loading'<br />at x=10, y=20<br
     * />12 points, bold, color ( then the color text and a closing parenthesis.
     */
    private String describeSplashText(TextLine statusLine) {
        StringWriter sWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(sWriter);
        writer.print("'");
        writer.print(HtmlUtil.escapeHtml(statusLine.getText(false)));
        writer.print("'<br />");
        writer.print("at x=");
        writer.print(statusLine.getX());
        writer.print(", y=");
        writer.print(statusLine.getY());
        writer.print("<br />");
        writer.print(statusLine.getFontSize());
        writer.print(" points, ");
        if (statusLine.isBold()) {
            writer.print("bold");
        } else {
            writer.print("regular");
        }
        writer.print(", color (");
        writer.print(statusLine.getColorText());
        writer.print(")");
        writer.flush();
        return sWriter.toString();
    }

    /**
     * Casts the root; a root of any other type throws ClassCastException.
     */
    private ProjectConfig getProjectConfig() {
        return (ProjectConfig) getRoot();
    }

}
