/*
 * Holds the installer GUI part of a project: the list of installer applications, the tree of
 * styles with its default style ID, the installer type, add-on and auto-update settings, and the
 * look-and-feel, custom code and auto-update option sub-objects. readXml and writeXml move all of
 * this to and from an installerGui XML element, adding the built-in install and uninstall
 * applications and the template styles when the data lacks them. Setters report changes through
 * the inherited fire*Change methods before storing the new value, while a separate
 * PropertyChangeSupport carries a coarse beanChanged event. Style lookups walk nested containers
 * recursively, and lookups that cross projects go through the ProjectConfig root.
 */
package com.install4j.config;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;
import com.install4j.api.styles.Style;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ConfigItemUtils;
import com.install4j.config.actions.CustomCode;
import com.install4j.config.actions.GroupConfigItem;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.actions.StyleableAction;
import com.install4j.config.screens.defaults.InstallerScreenFactory;
import com.install4j.config.screens.defaults.UninstallerScreenFactory;
import com.install4j.config.settings.AutoUpdate;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.InstallerView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

@BeanAnnotation
public class ConfigSettings extends ConfigComponent {
    private static final String INSTALLER_TYPE_KEY = "installerType";
    private static final String ADD_ON_APP_ID_KEY = "addOnAppId";
    private static final String SUGGEST_PREVIOUS_LOCATIONS_KEY = "suggestPreviousLocations";
    private static final String AUTO_UPDATE_DESCRIPTOR_URL_KEY = "autoUpdateDescriptorUrl";
    private static final String USE_AUTO_UPDATE_BASE_URL_KEY = "useAutoUpdateBaseUrl";
    private static final String AUTO_UPDATE_BASE_URL_KEY = "autoUpdateBaseUrl";
    private static final String DEFAULT_STYLE_ID_KEY = "defaultStyleId";
    private static final String INSTALLER_GUI_ELEMENT = "installerGui";
    private static final String APPLICATIONS_ELEMENT = "applications";
    private static final String STYLES_ELEMENT = "styles";
    /**
     * Name of the coarse event sent through propertyChangeSupport; it carries null old and new
     * values, so listeners learn only that something changed.
     */
    public static final String BEAN_CHANGED_PROPERTY = "beanChanged";
    private static final InstallerType DEFAULT_INSTALLER_TYPE = InstallerType.REGULAR;
    /**
     * Top-level applications; after readXml the built-in install and uninstall applications are
     * present unless the root project is in template mode.
     */
    private List<ApplicationConfig> applications = new ArrayList<>();
    /**
     * Top-level style entries, each either a StyleConfig or a container such as a group whose
     * children are searched recursively.
     */
    private List<BeanConfig> styles = new ArrayList<>();
    /**
     * Empty until readXml or loadDefaultStyles sets it; printStyleSummary resolves it with
     * findStyleByQualifiedId, so it may take the mergedProjectId:styleId form.
     */
    private String defaultStyleId = "";
    private LookAndFeelSettings lookAndFeelSettings;
    private InstallerType installerType;
    private CustomCode autoUpdateConfig;

    private AutoUpdate autoUpdateOptions;
    /**
     * Kept apart from the listeners handled by addListeners: only addPropertyChangeListener
     * registers here, and only beanChanged events go through it.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Every scalar setting starts at its DEFAULT_ constant, which readXml then keeps as the
     * fallback when an attribute is absent.
     */
    public ConfigSettings(VersionedConfig root) {
        super(root);
        propertyChangeSupport = new PropertyChangeSupport(this);
        lookAndFeelSettings = new LookAndFeelSettings(getRoot());
        installerType = DEFAULT_INSTALLER_TYPE;
        suggestPreviousProgramGroup = DEFAULT_SUGGEST_PREVIOUS_PROGRAM_GROUP;
        addOnAppId = DEFAULT_ADD_ON_APP_ID;
        suggestPreviousLocations = DEFAULT_SUGGEST_PREVIOUS_LOCATIONS;
        autoUpdateDescriptorUrl = DEFAULT_AUTO_UPDATE_DESCRIPTOR_URL;
        useAutoUpdateBaseUrl = DEFAULT_USE_AUTO_UPDATE_BASE_URL;
        autoUpdateBaseUrl = DEFAULT_AUTO_UPDATE_BASE_URL;
        autoUpdateConfig = new CustomCode(getRoot());
        autoUpdateOptions = new AutoUpdate(root);
    }

    public List<ApplicationConfig> getApplications() {
        return applications;
    }

    /**
     * Does nothing if the list is empty.
     */
    public void setApplications(List<ApplicationConfig> applications) {
        if (applications.size() == 0) {
            return;
        }
        // The event is fired with null values before the list is swapped, so it only says that the
        // applications changed.
        fireChange(APPLICATIONS_ELEMENT, null, null);
        this.applications = applications;
    }

    public List<BeanConfig> getStyles() {
        return styles;
    }

    public void setStyles(List<BeanConfig> styles) {
        fireChange(STYLES_ELEMENT, null, null);
        this.styles = styles;
    }

    /**
     * Resolves either a plain style ID within this section's style tree or a qualified ID of the
     * form mergedProjectId:styleId. For example, "p1:s7" loads the project referenced by merged
     * entry p1 and asks its styles section for "s7". An unknown merged entry or an IOException
     * while loading is reported on standard error and yields null. A plain ID returns the first
     * depth-first match or null.
     */
    public StyleConfig findStyleByQualifiedId(String styleId) {
        if (styleId.contains(":")) {
            String[] styleIdParts = styleId.split(":");
            String mergedProjectId = styleIdParts[0];
            String actualStyleId = styleIdParts[1];
            MergedProject mergedProject = ((ProjectConfig) getRoot()).getApplicationsSection().getMergedProjects().getEntry(mergedProjectId);
            if (mergedProject == null) {
                System.err.println("Merged project with ID " + mergedProjectId + " not found");
                return null;
            }
            try {
                ProjectConfig projectConfig = ((ProjectConfig) getRoot()).loadReferencedProject(mergedProject);
                return projectConfig.getStylesSection().findStyleByQualifiedId(actualStyleId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return findFirstStyle(styles, style -> style.getId().equals(styleId));
        }
    }

    /**
     * Matches getName(false) by exact equality; the first match in depth-first order wins.
     */
    public StyleConfig findStyleByName(String qualifiedName) {
        return findFirstStyle(styles, style -> style.getName(false).equals(qualifiedName));
    }

    /**
     * Depth-first search: a StyleConfig is tested directly, a BeanContainer is searched before the
     * remaining siblings, and other entries are skipped. Unlike collectStyles, this search does
     * not check isEnabled, so a disabled style can be returned.
     */
    private StyleConfig findFirstStyle(List<BeanConfig> configs, Predicate<StyleConfig> stylePredicate) {
        for (BeanConfig config : configs) {
            if (config instanceof StyleConfig) {
                StyleConfig styleConfig = (StyleConfig) config;
                if (stylePredicate.test(styleConfig)) {
                    return styleConfig;
                }

            } else if (config instanceof BeanContainer) {
                StyleConfig found = findFirstStyle(((BeanContainer) config).getBeanConfigs(), stylePredicate);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A style counts as standalone only when its bean can be obtained and reports isStandalone; a
     * null bean excludes it.
     */
    public List<StyleConfig> getStandaloneStyles() {
        return collectStyles(style -> {
            Style bean = style.getOrInstantiateBean();
            return bean != null && bean.isStandalone();
        });
    }

    public List<StyleConfig> getAllStyles() {
        return collectStyles(styleConfig -> true);
    }

    /**
     * Starts the recursive collection at the top-level styles list and returns a new list on each
     * call.
     */
    private List<StyleConfig> collectStyles(@NotNull Predicate<StyleConfig> filter) {
        List<StyleConfig> result = new ArrayList<>();
        collectStyles(result, styles, filter);
        return result;
    }

    /**
     * Collects in depth-first order; disabled styles are dropped before the filter runs, so even
     * getAllStyles returns only enabled ones.
     */
    private void collectStyles(List<StyleConfig> result, List<BeanConfig> configs, @NotNull Predicate<StyleConfig> filter) {
        for (BeanConfig config : configs) {
            if (config instanceof StyleConfig) {
                StyleConfig styleConfig = (StyleConfig) config;
                if (styleConfig.isEnabled() && filter.test(styleConfig)) {
                    result.add(styleConfig);
                }
            } else if (config instanceof BeanContainer) {
                collectStyles(result, ((BeanContainer) config).getBeanConfigs(), filter);
            }
        }
    }

    public String getDefaultStyleId() {
        return defaultStyleId;
    }

    public void setDefaultStyleId(String defaultID) {
        fireStringChange(DEFAULT_STYLE_ID_KEY, defaultStyleId, defaultID);
        defaultStyleId = defaultID;
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Removes every listener added through addPropertyChangeListener, then detaches the custom
     * code class loaders; listeners added with addListeners are not touched here.
     */
    public void removeAllListeners() {
        PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
        for (PropertyChangeListener listener : listeners) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
        autoUpdateConfig.detachClassLoaders();
    }

    /**
     * Rebases file paths from oldRoot to newRoot in custom code, auto-update options, applications
     * and styles. Only the application and style results decide whether beanChanged is fired, and
     * |= keeps the styles from being skipped once applications report a change.
     */
    public void makePathsRelative(File oldRoot, File newRoot) {
        autoUpdateConfig.updateRoot(oldRoot, newRoot);
        autoUpdateOptions.remapFiles(oldRoot, newRoot);
        boolean changed = makeListPathsRelative(applications, oldRoot, newRoot);
        changed |= makeListPathsRelative(styles, oldRoot, newRoot);
        if (changed) {
            firePropertyChanged();
        }
    }

    public void firePropertyChanged() {
        propertyChangeSupport.firePropertyChange(BEAN_CHANGED_PROPERTY, null, null);
    }

    /**
     * Uses |= rather than || so every config is rebased even after an earlier one reports a
     * change.
     */
    private boolean makeListPathsRelative(List<? extends BeanConfig> configs, File oldRoot, File newRoot) {
        boolean result = false;
        for (BeanConfig config : configs) {
            result |= config.makeAllPathsRelative(oldRoot, newRoot);
        }
        return result;
    }

    /**
     * Registers one listener on this component and on the look-and-feel and custom code
     * sub-objects; removeListeners must get the same listener to undo all three registrations.
     */
    public void addListeners(PropertyChangeListener listener) {
        addChangeListener(listener);
        lookAndFeelSettings.addChangeListener(listener);
        autoUpdateConfig.addChangeListener(listener);
    }

    public void removeListeners(PropertyChangeListener listener) {
        removeChangeListener(listener);
        lookAndFeelSettings.removeChangeListener(listener);
        autoUpdateConfig.removeChangeListener(listener);
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    /**
     * beanChanged is fired only when the type differs, but fireChange always receives the old and
     * new values before the field is stored.
     */
    public void setInstallerType(InstallerType installerType) {
        if (this.installerType != installerType) {
            firePropertyChanged();
        }
        fireChange(INSTALLER_TYPE_KEY, this.installerType, installerType);
        this.installerType = installerType;
    }

    public boolean isSuggestPreviousLocations() {
        return suggestPreviousLocations;
    }

    public void setSuggestPreviousLocations(boolean suggestPreviousLocations) {
        fireBooleanChange(SUGGEST_PREVIOUS_LOCATIONS_KEY, this.suggestPreviousLocations, suggestPreviousLocations);
        this.suggestPreviousLocations = suggestPreviousLocations;
    }

    /**
     * forEditing is passed through to resolveInRoot, which decides what the stored value turns
     * into; the other OrDefault getters work the same way.
     */
    public String getAddOnAppIdOrDefault(boolean forEditing) {
        return resolveInRoot(addOnAppId, forEditing);
    }

    public void setAddOnAppId(String addOnAppId) {
        fireStringChange(ADD_ON_APP_ID_KEY, this.addOnAppId, addOnAppId);
        this.addOnAppId = addOnAppId;
    }

    public String getAutoUpdateDescriptorUrlOrDefault(boolean forEditing) {
        return resolveInRoot(autoUpdateDescriptorUrl, forEditing);
    }

    public void setAutoUpdateDescriptorUrl(String autoUpdateDescriptorUrl) {
        fireStringChange(AUTO_UPDATE_DESCRIPTOR_URL_KEY, this.autoUpdateDescriptorUrl, autoUpdateDescriptorUrl);
        this.autoUpdateDescriptorUrl = autoUpdateDescriptorUrl;
    }

    public boolean isUseAutoUpdateBaseUrl() {
        return useAutoUpdateBaseUrl;
    }

    public void setUseAutoUpdateBaseUrl(boolean useAutoUpdateBaseUrl) {
        fireBooleanChange(USE_AUTO_UPDATE_BASE_URL_KEY, this.useAutoUpdateBaseUrl, useAutoUpdateBaseUrl);
        this.useAutoUpdateBaseUrl = useAutoUpdateBaseUrl;
    }

    public String getAutoUpdateBaseUrlOrDefault(boolean forEditing) {
        return resolveInRoot(autoUpdateBaseUrl, forEditing);
    }

    public void setAutoUpdateBaseUrl(String autoUpdateBaseUrl) {
        fireStringChange(AUTO_UPDATE_BASE_URL_KEY, this.autoUpdateBaseUrl, autoUpdateBaseUrl);
        this.autoUpdateBaseUrl = autoUpdateBaseUrl;
    }

    public AutoUpdate getAutoUpdateOptions() {
        return autoUpdateOptions;
    }

    private boolean suggestPreviousProgramGroup;
    private static final boolean DEFAULT_SUGGEST_PREVIOUS_PROGRAM_GROUP = false;

    private String addOnAppId;
    private static final String DEFAULT_ADD_ON_APP_ID = "";
    private boolean suggestPreviousLocations;
    private static final boolean DEFAULT_SUGGEST_PREVIOUS_LOCATIONS = true;
    private String autoUpdateDescriptorUrl;
    private static final String DEFAULT_AUTO_UPDATE_DESCRIPTOR_URL = "";
    private boolean useAutoUpdateBaseUrl;
    private static final boolean DEFAULT_USE_AUTO_UPDATE_BASE_URL = false;
    private String autoUpdateBaseUrl;
    private static final String DEFAULT_AUTO_UPDATE_BASE_URL = "";

    /**
     * Looks the application up by the type's ID, so a built-in type finds the application carrying
     * that ID.
     */
    public ApplicationConfig findApplication(ApplicationType applicationType) {
        return findApplicationById(applicationType.getId());
    }

    /**
     * Linear search by exact ID equality; returns the first match or null.
     */
    public ApplicationConfig findApplicationById(String id) {
        for (ApplicationConfig applicationConfig : applications) {
            if (applicationConfig.getId().equals(id)) {
                return applicationConfig;
            }
        }
        return null;
    }

    public ApplicationConfig findApplicationInMerged(String appId) {
        return ((ProjectConfig) getRoot()).findInProject(appId, (projectConfig, id) -> projectConfig.getStylesSection().findApplicationById(id));
    }

    public LookAndFeelSettings getAutoUpdateOptionsBean() {
        return this.lookAndFeelSettings;
    }

    public CustomCode getCustomCodeConfig() {
        return this.autoUpdateConfig;
    }


    /**
     * In template mode the scalar settings and sub-objects are left out and only applications and
     * styles are written. Each scalar goes through an IfChanged writer together with its DEFAULT_
     * constant, and the installerGui element is attached through addIfNotEmpty.
     */
    @Override
    public void writeXml(Element parentElement) {
        Element installerGuiElem = new Element(INSTALLER_GUI_ELEMENT);
        if (!isInstallerGuiDisabled()) {
            writeEnumIfChanged(installerGuiElem, INSTALLER_TYPE_KEY, this.installerType, DEFAULT_INSTALLER_TYPE);
            writeStringIfChanged(installerGuiElem, ADD_ON_APP_ID_KEY, this.addOnAppId, DEFAULT_ADD_ON_APP_ID);
            writeBooleanIfChanged(installerGuiElem, SUGGEST_PREVIOUS_LOCATIONS_KEY, this.suggestPreviousLocations, DEFAULT_SUGGEST_PREVIOUS_LOCATIONS);
            writeStringIfChanged(installerGuiElem, AUTO_UPDATE_DESCRIPTOR_URL_KEY, this.autoUpdateDescriptorUrl, DEFAULT_AUTO_UPDATE_DESCRIPTOR_URL);
            writeBooleanIfChanged(installerGuiElem, USE_AUTO_UPDATE_BASE_URL_KEY, this.useAutoUpdateBaseUrl, DEFAULT_USE_AUTO_UPDATE_BASE_URL);
            writeStringIfChanged(installerGuiElem, AUTO_UPDATE_BASE_URL_KEY, this.autoUpdateBaseUrl, DEFAULT_AUTO_UPDATE_BASE_URL);

            this.lookAndFeelSettings.writeXml(installerGuiElem);

            this.autoUpdateConfig.writeXml(installerGuiElem);

            autoUpdateOptions.writeXml(installerGuiElem);
        }

        writeApplicationsAndStyles(installerGuiElem);

        addIfNotEmpty(installerGuiElem, parentElement);
    }

    /**
     * Applications and styles each get their own child element; the default style ID is written on
     * the styles element before the style entries.
     */
    private void writeApplicationsAndStyles(Element installerGuiElem) {
        Element applicationsElem = new Element(APPLICATIONS_ELEMENT);
        for (ApplicationConfig application : applications) {
            application.writeXml(applicationsElem);
        }
        addIfNotEmpty(applicationsElem, installerGuiElem);

        Element stylesElem = new Element(STYLES_ELEMENT);
        writeString(stylesElem, DEFAULT_STYLE_ID_KEY, defaultStyleId);
        for (BeanConfig style : styles) {
            style.writeXml(stylesElem);
        }
        addIfNotEmpty(stylesElem, installerGuiElem);
    }

    @Override
    public void readXml(Element parentElem) {
        final Element installerGuiElem = parentElem.getChild(INSTALLER_GUI_ELEMENT);

        // Without an installerGui element the applications are reset to just the built-in ones and
        // the styles list is emptied, while the scalar settings keep their current values.
        if (installerGuiElem == null) {
            applications.clear();
            addDefaultApplications();
            styles.clear();
            return;
        }
        // Each read passes the current value as fallback, so an absent attribute keeps the
        // constructor default or the value from an earlier read.
        this.installerType = (InstallerType) readEnum(installerGuiElem, INSTALLER_TYPE_KEY, this.installerType);
        this.addOnAppId = readString(installerGuiElem, ADD_ON_APP_ID_KEY, this.addOnAppId);
        this.suggestPreviousLocations = readBoolean(installerGuiElem, SUGGEST_PREVIOUS_LOCATIONS_KEY, this.suggestPreviousLocations);
        this.autoUpdateDescriptorUrl = readString(installerGuiElem, AUTO_UPDATE_DESCRIPTOR_URL_KEY, this.autoUpdateDescriptorUrl);
        this.useAutoUpdateBaseUrl = readBoolean(installerGuiElem, USE_AUTO_UPDATE_BASE_URL_KEY, this.useAutoUpdateBaseUrl);
        this.autoUpdateBaseUrl = readString(installerGuiElem, AUTO_UPDATE_BASE_URL_KEY, this.autoUpdateBaseUrl);

        this.lookAndFeelSettings.readXml(installerGuiElem);

        this.autoUpdateConfig.readXml(installerGuiElem);

        autoUpdateOptions.readXml(installerGuiElem);

        // The lists are rebuilt inside runAndWaitOnEdt, so this call blocks until the event
        // dispatch thread has replaced them; disableStyles runs last so style names resolve
        // against the freshly read styles.
        UiStyles.runAndWaitOnEdt(() -> {
            readApplications(installerGuiElem);
            readStyles(installerGuiElem);

            disableStyles();
        });
    }

    private void readApplications(Element installerGuiElem) {
        Element applicationsElem = installerGuiElem.getChild(APPLICATIONS_ELEMENT);
        // The list is cleared before reading, so the built-in applications added afterwards are
        // inserted only when the file does not already carry them.
        applications.clear();
        if (applicationsElem != null) {
            // Only children named "application" are read. The bean info is resolved after readXml so each
            // item sees its own data.
            for (Element applicationElement : (List<Element>) applicationsElem.getChildren("application")) {
                ApplicationConfig applicationConfig = new ApplicationConfig(getRoot());
                applicationConfig.readXml(applicationElement);
                applicationConfig.getBeanInfo();
                applications.add(applicationConfig);
            }
        }
        addDefaultApplications();
    }

    /**
     * Only style and group children become entries; other child names are skipped. A missing
     * styles element loads the template styles instead, while a present but empty one leaves the
     * list empty.
     */
    private void readStyles(Element installerGuiElem) {
        Element stylesElem = installerGuiElem.getChild(STYLES_ELEMENT);
        styles.clear();
        if (stylesElem != null) {
            defaultStyleId = readString(stylesElem, DEFAULT_STYLE_ID_KEY, defaultStyleId);
            for (Element element : stylesElem.getChildren()) {
                BeanConfig styleOrGroup;
                switch (element.getName()) {
                    case "style":
                        styleOrGroup = new StyleConfig(getRoot());
                        break;
                    case "group":
                        styleOrGroup = new GroupConfigItem(getRoot());
                        break;
                    default:
                        continue;
                }
                styleOrGroup.readXml(element);
                styleOrGroup.getBeanInfo();
                styles.add(styleOrGroup);
            }
        } else {
            loadDefaultStyles();
        }
    }

    /**
     * Deep-copies the template project's styles into this root, then translates the template's
     * default style ID into the matching ID among the copies via findIdByName. A null result
     * throws IllegalStateException instead of leaving the default unset.
     */
    public void loadDefaultStyles() {
        ConfigSettings templates = ProjectConfig.getTemplates().getStylesSection();
        styles = ConfigItemUtils.deepCopy(templates.getStyles(), getRoot());
        defaultStyleId = ConfigItemUtils.findIdByName(templates.getDefaultStyleId(), styles);
        if (defaultStyleId == null) {
            throw new IllegalStateException("Default style ID " + templates.getDefaultStyleId() + " not found in application templates");
        }
        disableStyles();
    }

    /**
     * Uses findConfig only as a traversal: the matcher always returns false, so nothing matches
     * and updateStyleName runs on every StyleableAction visited in the applications; styles are
     * not searched.
     */
    public void enableEditing() {
        findConfig(new BeanConfig.ConfigMatcher() {
            @Override
            public boolean matches(BeanConfig configItem) {
                if (configItem instanceof StyleableAction) {
                    ((StyleableAction) configItem).updateStyleName();
                }
                return false;
            }
        }, false);
    }

    /**
     * Same traversal as enableEditing but calls resolveStyleName; readXml and loadDefaultStyles
     * call it after the styles are replaced.
     */
    public void disableStyles() {
        findConfig(new BeanConfig.ConfigMatcher() {
            @Override
            public boolean matches(BeanConfig configItem) {
                if (configItem instanceof StyleableAction) {
                    ((StyleableAction) configItem).resolveStyleName();
                }
                return false;
            }
        }, false);
    }

    /**
     * Template mode of the root project turns off writing the scalar installer GUI settings and
     * adding the built-in applications.
     */
    private boolean isInstallerGuiDisabled() {
        return ((ProjectConfig) getRoot()).isTemplateMode();
    }


    /**
     * Install is added before uninstall, so starting from an empty list they end up in that order.
     */
    private void addDefaultApplications() {
        if (!isInstallerGuiDisabled()) {
            addDefaultApplication(new ApplicationConfig(getRoot(), ApplicationType.INSTALL, new InstallerScreenFactory()));
            addDefaultApplication(new ApplicationConfig(getRoot(), ApplicationType.UNINSTALL, new UninstallerScreenFactory()));
        }
    }

    // Inserts the application after the built-in applications unless one with the same ID exists
    private void addDefaultApplication(ApplicationConfig newApplication) {
        int index = 0;

        // The index counts every existing application whose ID maps to an ApplicationType,
        // wherever it sits. For example, with [install, customA], adding uninstall gives index 1
        // and the list becomes [install, uninstall, customA]; an ID already present returns before
        // anything is inserted.
        for (ApplicationConfig existingApp : applications) {
            String id = existingApp.getId();
            if (id.equals(newApplication.getId())) return;
            ApplicationType existingAppType = ApplicationType.fromId(id);
            if (existingAppType != null) {
                index++;
            }
        }
        applications.add(index, newApplication);
    }


    /**
     * Writes the installer view report as one table: each enabled application, then the styles,
     * look and feel, custom code, update and auto-update sections, each closed with endSection.
     */
    public void printSummary(PrintWriter w, ProjectFrame frame, WizardState wizardState) {
        ReportExporter.writeViewHeader(w, frame.getViewManager().getView(InstallerView.class));
        ReportExporter.beginSpacedTable(w);

        ConfigReportWriter reportWriter = new ConfigReportWriter(wizardState);
        for (ApplicationConfig config : applications) {
            if (config.isEnabled()) {
                reportWriter.writeReport(w, config);
            }
        }

        ReportExporter.writeSectionHeading(w, "Styles", null);
        printStyleSummary(w);
        reportWriter.writeEntries(w, styles);
        ReportExporter.endSection(w);

        ReportExporter.writeSectionHeading(w, "Look and Feel", null);
        this.lookAndFeelSettings.printSummary(w);
        ReportExporter.endSection(w);

        ReportExporter.writeSectionHeading(w, "Custom Code & Resources", null);
        this.autoUpdateConfig.writeDocumentation(w);
        ReportExporter.endSection(w);

        ReportExporter.writeSectionHeading(w, "Update options", null);
        printInstallerTypeSummary(w);
        ReportExporter.endSection(w);

        ReportExporter.writeSectionHeading(w, "Auto-update options", null);
        List<String[]> summary = new ArrayList<>();
        // The descriptor URL is HTML-escaped directly, while the base URL goes through
        // valueOrNotSet together with its use flag.
        summary.add(new String[]{"URL for updates.xml", HtmlUtil.escapeHtml(autoUpdateDescriptorUrl)});
        summary.add(new String[]{"Base URL", ReportExporter.valueOrNotSet(useAutoUpdateBaseUrl, autoUpdateBaseUrl)});
        autoUpdateOptions.writeSummary(w, summary);
        ReportExporter.endSection(w);

        ReportExporter.endTable(w);
        ReportExporter.writeHorizontalRule(w);
    }

    /**
     * Reads the default style through the root's styles section rather than through this instance,
     * and shows <not found> when the qualified lookup yields null.
     */
    private void printStyleSummary(PrintWriter out) {
        List<String[]> summary = new ArrayList<>();
        ConfigSettings stylesSection = ((ProjectConfig) getRoot()).getStylesSection();
        StyleConfig defaultStyle = stylesSection.findStyleByQualifiedId(stylesSection.getDefaultStyleId());
        summary.add(new String[]{"Default style", defaultStyle == null ? "<not found>" : defaultStyle.toString()});
        ReportExporter.writeKeyValueTable(out, summary);
    }

    /**
     * The application ID comes from the applications section. The installer type row is added
     * before the type-specific rows even though those are built first, and only REGULAR and ADD_ON
     * add extra rows.
     */
    private void printInstallerTypeSummary(PrintWriter out) {
        List<String[]> summary = new ArrayList<>();
        summary.add(new String[]{"Application ID", ((ProjectConfig) getRoot()).getApplicationsSection().getApplicationId(false)});

        List<String[]> subSummary = new ArrayList<>();
        switch (installerType) {
            case REGULAR:
                subSummary.add(new String[]{"Suggest previous installation directory", ReportExporter.checkMark(suggestPreviousLocations)});
                subSummary.add(new String[]{"Suggest previous program group", ReportExporter.checkMark(suggestPreviousProgramGroup)});
                break;
            case ADD_ON:
                subSummary.add(new String[]{"Add-on target application ID", HtmlUtil.escapeHtml(addOnAppId)});
                break;
        }
        summary.add(new String[]{"Installer type", installerType.toString()});
        summary.addAll(subSummary);

        ReportExporter.writeKeyValueTable(out, summary);
    }

    /**
     * Releases the bean instance of every config; beans loaded by the system class loader are kept.
     * |= keeps later items from being skipped. Returns true if any release reported a change.
     */
    public boolean unloadBeans() {
        boolean updated = false;
        for (ApplicationConfig applicationConfig : applications) {
            updated |= checkListChanges(applicationConfig.getScreens());
            // The startup screen is released next to the screens list; checkItemChanges also
            // descends into a screen's actions and form components.
            updated |= checkItemChanges(applicationConfig.getStartupScreen());
        }
        updated |= checkListChanges(styles);
        return updated;
    }

    private boolean checkListChanges(List<? extends BeanConfig> configs) {
        boolean updated = false;
        for (BeanConfig config : configs) {
            updated |= checkItemChanges(config);
        }
        return updated;
    }

    /**
     * Screens also check their actions and their form component configs.
     */
    private boolean checkItemChanges(BeanConfig config) {
        boolean updated = false;
        updated |= config.releaseBeanInstance(true);
        if (config instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) config;
            updated |= checkListChanges(screenConfig.getActions());
            updated |= checkListChanges(screenConfig.getFormComponentConfigs());
        }
        return updated;
    }

    /**
     * Searches the applications only, matching by the bean class name.
     */
    public <C extends Bean> BeanConfig<C> findBeanConfig(Class<C> beanClass) {
        return BeanConfig.findMatching(new BeanConfig.ClassNameMatcher(beanClass), applications);
    }

    /**
     * Applications are searched first; styles are searched only when searchStyles is true and
     * nothing matched.
     */
    public BeanConfig findConfig(BeanConfig.ConfigMatcher matcher, boolean searchStyles) {
        BeanConfig result = BeanConfig.findMatching(matcher, applications);
        if (result == null && searchStyles) {
            result = BeanConfig.findMatching(matcher, styles);
        }
        return result;
    }

    public BeanConfig findStyleById(String id) {
        return BeanConfig.findMatching(new BeanConfig.IdMatcher(id), applications);
    }

    /**
     * Returns the first application whose tree holds an item with the same ID as itemConfig, or
     * null.
     */
    public ApplicationConfig findApplicationOf(BeanConfig itemConfig) {
        for (ApplicationConfig app : applications) {
            if (app.findMatch(new BeanConfig.IdMatcher(itemConfig.getId())) != null) {
                return app;
            }
        }
        return null;
    }

    /**
     * Gathers the merged project IDs that non-local link configs target, in first-seen order, with
     * duplicates dropped by the LinkedHashSet.
     */
    public Set<String> getSelectedInstallerIds() {
        Set<String> result = new LinkedHashSet<String>();
        for (ApplicationConfig application : applications) {
            collectInstallerIds(application.getScreens(), result);
        }
        return result;
    }

    /**
     * LinkConfig is tested first, so a link is never descended into; a local target adds nothing.
     * Containers are searched recursively, screens through their actions, and any other config is
     * skipped.
     */
    private void collectInstallerIds(List<BeanConfig> configs, Set<String> result) {
        for (BeanConfig config : configs) {
            if (config instanceof LinkConfig) {
                LinkConfig linkConfig = (LinkConfig) config;
                if (!linkConfig.isLocalTarget()) {
                    result.add(linkConfig.getMergedProjectId());
                }
            } else if (config instanceof BeanContainer) {
                collectInstallerIds(((BeanContainer) config).getBeanConfigs(), result);
            } else if (config instanceof ScreenConfig) {
                collectInstallerIds(((ScreenConfig) config).getActions(), result);
            }
        }
    }
}
