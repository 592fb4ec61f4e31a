/*
 * Builds the property sheet and extra tabs for an application item in the installer configuration.
 * The base class supplies the bean's own properties, and onPropertiesLoaded appends fixed
 * properties: a macOS entitlements file, a Unix script fragment, an Info.plist fragment and the
 * executable icon. Custom applications also get a file set property and a launcher integration
 * tab. initComponents must create the two page panels before initBean, onPropertiesLoaded or
 * refresh touch them, or those calls fail with a NullPointerException. The added properties read
 * and write through getCurrentItem, so their values follow whichever item is selected, and the
 * host must be a ScreensAndActionsPanel because several casts depend on it.
 */
package com.install4j.gui.views.installer.application;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ElevationType;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.editors.FileChooserButtonSupport;
import com.install4j.gui.views.icon.IconSettings;
import com.install4j.gui.views.installer.panels.integration.LauncherIntegrationPanel;
import com.install4j.gui.views.installer.beanedit.BaseConfigProperties;
import com.install4j.gui.views.installer.beanedit.EditorRendererRegistry;
import com.install4j.gui.views.installer.beanedit.ExternalFileProperty;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.install4j.gui.views.installer.editors.FileTypeOption;
import com.install4j.gui.views.installer.editors.FileLocation;
import com.install4j.gui.views.installer.icon.IconEditorFactory;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ApplicationConfigPane extends BaseConfigProperties {
    /**
     * Public name of the file set property, so code outside this pane can recognise that row.
     */
    public static final String FILESET_PROPERTY_NAME = "__install4j$fileset";

    private static final Icon VARIABLES_ICON = InstallerGui.loadIcon("variable_24.png");
    private static final Icon LAUNCHER_ICON = InstallerGui.loadIcon("launcher_integration_24.png");

    public static final String VARIABLES_TITLE = "Installer Variables";
    public static final String LAUNCHER_TITLE = "Launcher Integration";

    /**
     * Created in initComputers, given the config in initBean and always added as a tab in
     * onPropertiesLoaded.
     */
    private PredefinedVariablesPanel variablesPage;

    /**
     * Created alongside the variables page but shown as a tab only when the item's bean is a
     * CustomApplication.
     */
    private LauncherIntegrationPanel launcherPage;

    public ApplicationConfigPane(ScreensAndActionsPanel applicationContext) {
        super(applicationContext);
    }

    /**
     * Unchecked cast used by wrapBean; any other BeanConfig type throws ClassCastException here.
     */
    protected ApplicationConfig castConfig(BeanConfig beanConfig) {
        return (ApplicationConfig) beanConfig;
    }

    @Override
    public void initBean(BeanConfig beanConfig) {
        ApplicationConfig applicationConfig = (ApplicationConfig) beanConfig;
        // Both pages receive the config before the base class initialises the bean, so they are
        // not left pointing at the previously selected item.
        variablesPage.setConfig(applicationConfig);
        launcherPage.setConfig(applicationConfig);
        super.initBean(beanConfig);
    }

    @Override
    public ItemKind getRootConfig() {
        return ItemKind.APPLICATION;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // One host context is shared by both pages.
        InstallerContext2 installerContext2 = this.getHost();
        this.variablesPage = new PredefinedVariablesPanel(installerContext2);
        this.launcherPage = new LauncherIntegrationPanel(installerContext2);
    }

    @Override
    protected void registerEditors() {
        super.registerEditors();
        // The icon editor factory casts the context to ScreensAndActionsPanel, so this pane must be
        // built with one, as the constructor requires.
        getEditorRegistry().registerEditor(IconSettings.class,
                () -> new IconEditorFactory((ScreensAndActionsPanel) getHost()), EditorContext.DEFAULT_CONTEXT);
    }

    @Override
    protected void onPropertiesLoaded(List fixedPropertyList) {
        // The base properties must be loaded first, because the file set property is nested under
        // the createExecutable property that comes from them.
        super.onPropertiesLoaded(fixedPropertyList);
        configureAllEditors(fixedPropertyList);
        addStyleProperties(fixedPropertyList);
        addInfoPlistProperty(fixedPropertyList);
        addIconProperty(fixedPropertyList);
        // The variables tab is added for every application, while the file set property and
        // launcher tab below are added only for custom applications.
        addTab(VARIABLES_TITLE, VARIABLES_ICON, variablesPage);
        if (isCustomApplication()) {
            addFilesetProperty(fixedPropertyList);
            addTab(LAUNCHER_TITLE, LAUNCHER_ICON, launcherPage);
        }
    }

    private boolean isCustomApplication() {
        // May instantiate the bean in order to test its runtime type; the answer decides which
        // properties and tabs appear.
        return ((ApplicationConfig) getCurrentItem()).getOrInstantiateBean() instanceof CustomApplication;
    }

    @Override
    protected void onCustomizerChanged(JComponent customizer) {
        super.onCustomizerChanged(customizer);
        // Compared by identity, so each page is reloaded only when it is the customizer that
        // became active.
        if (customizer == variablesPage) {
            variablesPage.refresh();
        } else if (customizer == launcherPage) {
            launcherPage.loadLaunchers();
        }
    }

    private void configureAllEditors(List<Property> fixedPropertyList) {
        // Reads the stored entitlements path from the current item with the false flag and writes
        // edits back through setMacEntitlementsFile.
        ExternalFileProperty macEntitlementsFileProperty = new ExternalFileProperty("__install4j$entitlements") {

            @Override
            protected String getPathText() {
                return "";
            }

            @Override
            protected String getDefaultPathText() {
                return ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).getMacEntitlementsFile(false);
            }

            @Override
            protected void setPathText(String newValue) {
                ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).setMacEntitlementsFile(newValue);
            }
        };
        // The chooser picks external files only, with the all-files filter.
        macEntitlementsFileProperty.setEditorContext(new FileTypeOption(FileLocation.EXTERNAL,
                FileSelectionMode.FILES_ONLY.getJFileChooserMode(), "All files", FileChooserButtonSupport.ALL_FILES_FILTER, FileContentType.OTHER, false, ""));
        macEntitlementsFileProperty.setDisplayName("macOS entitlements file");
        macEntitlementsFileProperty.setDescription("If you have configured code signing for macOS, an entitlements file can unlock certain features on macOS, " +
                "such as iCloud storage or push notifications.");
        macEntitlementsFileProperty.setCategory("macOS");
        fixedPropertyList.add(macEntitlementsFileProperty);
    }

    private void addStyleProperties(List<Property> fixedPropertyList) {
        // The typed currentValue, defaultValue and applyValue do the work, and the Object
        // overrides below connect them to the property grid; setCurrentValue casts to String, so
        // any other value type throws ClassCastException.
        TypedProperty customScriptFragmentProperty = new TypedProperty("__install4j$scriptFragment", String.class) {
            public String defaultValue() {
                return "";
            }

            public void applyValue(String newValue) {
                ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).getCustomScript().setContent(newValue);
            }

            public String currentValue() {
                // Reads the custom script content of whichever item is current at the moment the
                // grid asks.
                return ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).getCustomScript().getContent(false);
            }

            @Override
            public void setCurrentValue(Object value) {
                applyValue((String) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentValue();
            }

            @Override
            public Object getDefaultValue() {
                return defaultValue();
            }
        };
        customScriptFragmentProperty.setEditorContext(EditorRendererRegistry.multilineContext);
        customScriptFragmentProperty.setDisplayName("Custom script fragment");
        customScriptFragmentProperty.setDescription("On Unix and Linux, the JVM for an installer application is launched by a shell script. To add your own code to the shell script," +
                " you can specify a script fragment that is added immediately before the java invocation takes place.");
        customScriptFragmentProperty.setCategory("Unix");
        fixedPropertyList.add(customScriptFragmentProperty);
    }

    private void addInfoPlistProperty(List<Property> fixedPropertyList) {
        // Follows the same pattern as the script fragment but stores its text in the item's
        // Info.plist content.
        TypedProperty infoPlistFragmentProperty = new TypedProperty("__install4j$infoPlistFragment", String.class) {
            public String defaultValue() {
                return "";
            }

            public void applyValue(String newValue) {
                ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).getInfoPlist().setContent(newValue);
            }

            public String currentValue() {
                return ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).getInfoPlist().getContent(false);
            }

            @Override
            public void setCurrentValue(Object value) {
                applyValue((String) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentValue();
            }

            @Override
            public Object getDefaultValue() {
                return defaultValue();
            }
        };
        infoPlistFragmentProperty.setEditorContext(EditorRendererRegistry.multilineContext);
        infoPlistFragmentProperty.setDisplayName("Custom fragment for Info.plist");
        infoPlistFragmentProperty.setDescription("On macOS, you may want to add additional elements to the Info.plist file of the application bundle in order to customize its " +
                "behavior in ways that are not directly supported by install4j.");
        infoPlistFragmentProperty.setCategory("macOS");
        fixedPropertyList.add(infoPlistFragmentProperty);
    }

    private void addFilesetProperty(List<Property> fixedPropertyList) {
        // The null third argument is passed as it stands; the editor context is set afterwards to
        // FILESET_CONTEXT.
        Property filesetProperty = new TypedProperty(FILESET_PROPERTY_NAME, String.class, null) {

            // The grid's default for this property is always an empty string.
            public String defaultValue() {
                return "";
            }

            public void applyValue(String fileSet) {
                ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).setFileset(fileSet);
            }

            public String currentValue() {
                // Reads and writes the file set straight on the current ApplicationConfig.
                return ((ApplicationConfig) ApplicationConfigPane.this.getCurrentItem()).getFileset();
            }

            @Override
            public void setCurrentValue(Object value) {
                applyValue((String) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentValue();
            }

            @Override
            public Object getDefaultValue() {
                return defaultValue();
            }
        };
        // FILESET_CONTEXT is inherited from the base class and chooses the editor for this row.
        filesetProperty.setEditorContext(FILESET_CONTEXT);
        filesetProperty.setCategory("Executable");
        filesetProperty.setDisplayName("File set");
        filesetProperty.setDescription("Choose the file set to which the installer application is added. File sets can be defined on the Files->" +
                "Define Distribution Tree step.");
        // This method is called only for custom applications, so the property always becomes a
        // child of createExecutable; if that property is missing, IllegalStateException is thrown.
        addPropertyToList(filesetProperty, fixedPropertyList);
    }

    private void addIconProperty(List<Property> fixedPropertyList) {
        // The value is read from the ScreensAndActionsPanel's icon settings; applyValue is empty, so
        // the icon editor is responsible for any change.
        Property iconProperty = new TypedProperty("__install4j$icon", IconSettings.class, null) {
            public IconSettings defaultValue() {
                // Each call returns a new IconSettings instance.
                return new IconSettings();
            }

            public void applyValue(IconSettings settings) {
            }

            public IconSettings currentValue() {
                // The value is rebuilt on every read from the host's createIconInfo, and a host of
                // any other type throws ClassCastException.
                return ((ScreensAndActionsPanel) ApplicationConfigPane.this.getHost()).createIconInfo();
            }

            @Override
            public void setCurrentValue(Object value) {
                // Casts to IconSettings and then does nothing, so edits made in the grid are not
                // stored through this property.
                applyValue((IconSettings) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentValue();
            }

            @Override
            public Object getDefaultValue() {
                return defaultValue();
            }
        };
        iconProperty.setCategory("Executable");
        iconProperty.setDisplayName("Executable icon");
        iconProperty.setDescription("By default, a standard installer icon is used for the executable. To customize the icon, press the customizer button in the configuration pane.");
        fixedPropertyList.add(iconProperty);
    }

    private void addPropertyToList(Property property, List<Property> fixedPropertyList) {
        // Custom applications get the property nested under createExecutable; all other
        // applications get it at the top level of the list.
        if (isCustomApplication()) {
            findExecutableProperty(fixedPropertyList).addChild(property);
        } else {
            fixedPropertyList.add(property);
        }
    }

    private Property findExecutableProperty(List<Property> fixedPropertyList) {

        for (Property property : fixedPropertyList) {
            // Matches the exact name and returns the first hit.
            if (property.getName().equals("createExecutable")) {
                return property;
            }
        }
        throw new IllegalStateException("Property createExecutable not found");
    }

    @Override
    protected String checkVisibilityChanges() {
        // Always returns this fixed label, whatever the item's state.
        return "Default style";
    }

    @Override
    protected Object[] addPropertiesTab() {
        // Supplies the two elevation values ELEVATE and NONE, in that order.
        return new Object[]{ElevationType.ELEVATE, ElevationType.NONE};
    }

    @Override
    protected BeanConfig wrapBean(BeanConfig beanConfig) {
        // Returns the same object cast to ApplicationConfig, with no wrapper.
        return castConfig(beanConfig);
    }

    @Override
    protected void handlePropertyChange(PropertyChangeEvent event, PropertyDescriptor descriptor) {
        // The base handling runs first, and the tree refresh below is only an extra step.
        super.handlePropertyChange(event, descriptor);
        String propertyName = event.getPropertyName();
        // A change to the executable name or directory redraws the tree rows, so any row that
        // shows it is updated.
        if (propertyName.equals("executableName") || propertyName.equals("executableDirectory")) {
            getHost().getSettings().updateAllRows();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The variables page is reset only while it is on screen, and a hidden page keeps its
        // state until it is shown.
        if (variablesPage.isShowing()) {
            variablesPage.reset();
        }
    }

    public void markModified() {
        // Closes the variables page and clears the launcher page.
        variablesPage.close();
        launcherPage.clear();
    }
}
