/*
 * Renders one application configuration as an HTML report section. writeReport emits a heading and
 * the general properties, then walks screens, actions, styles, form components and their groups
 * recursively, writing one table row per enabled entry. For each entry, writeEntryRow primes a
 * cell renderer on a dummy JTable to get the icon and label, and uses a property panel from the
 * editors held as fields to list the properties. It prints only values that differ from a freshly
 * recreated default bean. The writer keeps shared state: currentItem must be set by writeReport
 * before any panel is queried, and the form component editor is reconfigured for each list it
 * renders.
 */
package com.install4j.config;

import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.actions.ActionList2;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.icon.AbstractIconPanel;
import com.install4j.gui.views.icon.IconSettings;
import com.install4j.gui.views.installer.actions.ActionIconProvider;
import com.install4j.gui.views.installer.application.ApplicationListItem;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.application.LinkCellRenderer;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.GroupLabelRenderer;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.install4j.gui.views.installer.formcomponent.FormEnvironmentImpl;
import com.install4j.gui.views.installer.formcomponent.FormComponentIcon;
import com.install4j.gui.views.installer.formcomponent.FormComponentLabel;
import com.install4j.gui.views.installer.formcomponent.FormComponentsEditor;
import com.install4j.gui.views.installer.screens.ScreenTreeCellRenderer;
import com.install4j.gui.views.installer.style.StylesStep;
import com.install4j.gui.views.installer.style.StyleRenderer;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanInfo;
import java.beans.Customizer;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Helper class to write a HTML summary of the project settings
 */
public class ConfigReportWriter implements IdVisibilityProvider  {

    /**
     * Editor container used as a source of property panels; the override makes
     * application-dependent panels see currentItem, the application writeReport is currently
     * reporting.
     */
    private ScreensAndActionsPanel beanEditors = new ScreensAndActionsPanel(null) {
        @Override
        public ApplicationConfig getSelectedApplication() {
            return currentItem;
        }
    };

    /**
     * Headless editors that supply the style panel and the form component detail panel;
     * writeFormComponents reconfigures formEditors before its detail panel is used.
     */
    private StylesStep styleEditors = new StylesStep(null);

    private FormComponentsEditor formEditors = new FormComponentsEditor(null, null);




    /**
     * Each renderer gets this writer as its IdVisibilityProvider, and isShowIds returns false, so
     * rendered labels carry no IDs; the report appends IDs itself when context.isEnabled() is
     * true.
     */
    private ApplicationListItem applicationRenderer = new ApplicationListItem(true, this);
    private ScreenTreeCellRenderer screenRenderer = new ScreenTreeCellRenderer(false, this);
    private ActionIconProvider actionRenderer = new ActionIconProvider(false, this);
    private FormComponentIcon formComponentRenderer = new FormComponentIcon(false, this);
    private StyleRenderer styleRenderer = new StyleRenderer(false, this, null);
    private LinkCellRenderer propertyRenderer = new LinkCellRenderer(false, this);
    private FormComponentLabel formGroupRenderer = new FormComponentLabel(false, this);
    private GroupLabelRenderer groupRenderer = new GroupLabelRenderer(false, this);

    /**
     * Only serves as the table argument to getTableCellRendererComponent, so that a renderer
     * configures its icon and label for a row.
     */
    private JTable table = new JTable();
    private WizardState context;

    /**
     * Implemented by customizers that need the wizard state; writeCustomizerProperties hands the
     * context to any customizer that implements it.
     */
    public interface ContextAware {
        void setContext(WizardState context);
    }

    @Override
    public boolean isShowIds() {
        return false;
    }

    /**
     * Application being reported; it is read by the beanEditors override, so it must be assigned
     * before any property panel is fetched.
     */
    private ApplicationConfig currentItem;

    public ConfigReportWriter(WizardState context) {
        this.context = context;
    }

    /**
     * currentItem is set first so that application-scoped panels resolve against this application.
     * The method then writes the heading and the general properties with writeName false, since
     * the heading already names the application. After that come the variable table and the
     * launcher integration, and last the startup screen actions and the screens in one table
     * before the section closes.
     */
    public void writeReport(PrintWriter out, ApplicationConfig application) {
        currentItem = application;
        // The application is rendered into applicationRenderer only to configure it, so that
        // getIcon below returns this application's icon.
        applicationRenderer.getTableCellRendererComponent(table, new PropertyRow(application), false, false, 0, 0);
        // A null extra means the heading carries no ID suffix.
        String extra = context.isEnabled() ? " <font color=\"#888888\">[ID " + application.getDisplayedId() + "]</font>" : null;
        ReportExporter.writeSectionHeadingWithExtra(out, application.toString(), applicationRenderer.getIcon(), extra);

        out.print("<small>Note: only properties with non-default values are shown<br/><br/></small>");

        out.print("<br/><b>General properties:</b><br/><br/>");
        writeEntryRow(out, application, false);

        out.print("<br/><b>Pre-defined installer variables:</b><br/><br/>");

        ReportExporter.writeSettingsTable(out, application.getVariableTable().getVariables(), "no variables defined");

        out.print("</br>");

        // Launcher integration is listed only when the instantiated bean is a CustomApplication
        // and automatic integration is switched on.
        if (application.getOrInstantiateBean() instanceof CustomApplication) {
            if (application.isAutomaticLauncherIntegration()) {
                out.print("<br/><b>Automatic launcher integration:</b><br/><br/>");
                ReportExporter.writeKeyValueRows(out, new String[][]{
                        {"Launch schedule", application.getLaunchSchedule().toString()},
                        {"Launch mode", application.getLaunchMode().toString()},
                        {"Launch in a new process", ReportExporter.checkMark(application.isLaunchInNewProcess())},
                        {"For launchers", describeLaunchers(application)}
                });
            }
        }

        out.print("<br/><b>Screens and actions:</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeEntries(out, application.getStartupScreen().getActions());
        writeScreens(out, application.getScreens());
        out.print("</table>");
        ReportExporter.endSection(out);
    }

    /**
     * Disabled entries are skipped, and the rest are dispatched on type: styles get their own rows
     * plus form components, containers become nested groups, and links get a single row. Entries
     * of any other type write nothing.
     */
    public void writeEntries(PrintWriter out, List<BeanConfig> configs) {
        for (BeanConfig o : configs) {
            if (!o.isEnabled()) {
                continue;
            }

            if (o instanceof StyleConfig) {
                StyleConfig config = (StyleConfig) o;
                writeStyle(out, config);
            } else if (o instanceof BeanContainer) {
                BeanContainer<?> beanContainer = (BeanContainer<?>) o;
                writeStyleGroup(out, beanContainer);
            } else if (o instanceof LinkConfig) {
                writeEntryRow(out, o, true);
            }
        }
    }

    /**
     * Writes the group's own row, then opens a new row whose second cell holds a nested table of
     * the group's children. It recurses through writeEntries, so nested groups produce nested
     * tables to the same depth.
     */
    private void writeStyleGroup(PrintWriter out, BeanContainer<?> beanContainer) {
        writeEntryRow(out, beanContainer, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>Styles in group:</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeEntries(out, beanContainer.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * writeEntryRow leaves its last row open, so this method closes the row after appending form
     * components; when writeEntryRow returns false, nothing more is written for this style.
     */
    private void writeStyle(PrintWriter out, StyleConfig config) {
        if (!writeEntryRow(out, config, true)) {
            return;
        }
        writeFormComponents(out, config);
        out.print("</td></tr>");
    }

    /**
     * Returns a fixed marker when all launchers apply. Otherwise it builds an HTML list of
     * launcher names, resolving each stored id through the project's launcher section and dropping
     * ids with no match; for example, ids [a, b] where only a resolves give one list item.
     */
    private String describeLaunchers(ApplicationConfig application) {
        if (application.isAllLaunchers()) {
            return "[All launchers]";
        } else {
            StringBuilder result = new StringBuilder("<ul>");
            LauncherList launchersConfig = ((ProjectConfig) application.getRoot()).getActionsSection();
            for (String launcherId : application.getLauncherIds()) {
                LauncherConfig launcherConfig = launchersConfig.findLauncher(launcherId);
                if (launcherConfig != null) {
                    result.append("<li>");
                    result.append(launcherConfig.getName(false));
                    result.append("</li>");
                }
            }
            result.append("</ul>");
            return result.toString();
        }
    }

    /**
     * Mirrors writeEntries for the screen tree: disabled entries are skipped, screens and links
     * get rows, and containers recurse through writeScreenGroup.
     */
    private void writeScreens(PrintWriter out, List<BeanConfig> screens) {
        for (BeanConfig o : screens) {
            if (!o.isEnabled()) {
                continue;
            }

            if (o instanceof ScreenConfig) {
                ScreenConfig config = (ScreenConfig) o;
                writeScreen(out, config);
            } else if (o instanceof BeanContainer) {
                BeanContainer<?> beanContainer = (BeanContainer<?>) o;
                writeScreenGroup(out, beanContainer);
            } else if (o instanceof LinkConfig) {
                writeEntryRow(out, o, true);
            }
        }
    }

    /**
     * Same layout as writeStyleGroup, recursing through writeScreens.
     */
    private void writeScreenGroup(PrintWriter out, BeanContainer<?> beanContainer) {
        writeEntryRow(out, beanContainer, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>Screens in group:</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeScreens(out, beanContainer.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Same layout as writeStyleGroup, recursing through writeActions.
     */
    private void writeActionGroup(PrintWriter out, BeanContainer<?> beanContainer) {
        writeEntryRow(out, beanContainer, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>Actions in group:</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeActions(out, beanContainer.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Same layout as writeStyleGroup; the children share the parent's form environment.
     */
    private void writeFormComponentGroup(PrintWriter out, FormEnvironmentImpl parentEditor, BeanContainer<?> beanContainer) {
        writeEntryRow(out, beanContainer, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>Form components in group:</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeFormComponentList(out, parentEditor, beanContainer.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Actions are listed before form components, each in its own nested table, and the action
     * heading is left out when the screen has none.
     */
    private void writeScreen(PrintWriter out, ScreenConfig config) {
        if (!writeEntryRow(out, config, true)) {
            return;
        }

        List<BeanConfig> actions = config.getActions();
        if (actions.size() > 0) {
            out.print("<br/><b>Actions:</b><br/><br/>");
            out.print("<table border=\"0\">");
            writeActions(out, actions);
            out.print("</table>");
        }

        writeFormComponents(out, config);
        out.print("</td></tr>");
    }

    /**
     * Points the shared formEditors at this list and resets its detail panel before creating the
     * environment, because editorFor returns that detail panel for every form component written
     * below. An empty list writes nothing.
     */
    private void writeFormComponents(PrintWriter out, ConfigNode entryContainer) {
        List<BeanConfig> formComponentItems = entryContainer.getFormComponentConfigs();
        if (formComponentItems.size() > 0) {
            formEditors.setConfigs(formComponentItems);
            formEditors.resetDetail();
            FormEnvironmentImpl formEnv = new FormEnvironmentImpl(formEditors);
            out.print("<br/><b>Form components:</b><br/><br/>");
            out.print("<table border=\"0\">");
            writeFormComponentList(out, formEnv, formComponentItems);
            out.print("</table>");
        }
    }

    /**
     * Every enabled entry that is not a container is written as a row, with no filtering by type;
     * containers recurse through writeActionGroup.
     */
    private void writeActions(PrintWriter out, List<BeanConfig> configs) {
        for (BeanConfig o : configs) {
            if (!o.isEnabled()) {
                continue;
            }

            if (o instanceof BeanContainer) {
                BeanContainer<?> beanContainer = (BeanContainer<?>) o;
                writeActionGroup(out, beanContainer);
            } else {
                writeEntryRow(out, o, true);
            }
        }
    }

    /**
     * Each form component receives the environment before its row is written, so formatting during
     * writeEntryRow sees the current form editors; containers pass the same environment on to
     * their children.
     */
    private void writeFormComponentList(PrintWriter out, FormEnvironmentImpl parentEditor, List<BeanConfig> configs) {
        for (BeanConfig o : configs) {
            if (!o.isEnabled()) {
                continue;
            }

            if (o instanceof BeanContainer) {
                BeanContainer<?> beanContainer = (BeanContainer<?>) o;
                writeFormComponentGroup(out, parentEditor, beanContainer);
            } else if (o instanceof FormComponentItem) {
                FormComponentItem formComponentItem = (FormComponentItem) o;
                formComponentItem.getFormComponent().setFormEnvironment(parentEditor);
                writeEntryRow(out, o, true);
            }
        }
    }

    /**
     * Writes one entry and returns false only when the bean cannot be recreated for comparison;
     * otherwise it returns true, even if no property differs from its default.
     */
    public boolean writeEntryRow(PrintWriter out, BeanConfig config, boolean writeName) {
        Bean bean = null, defaultBean = null;

        BeanInfo beanInfo = config.getBeanInfo();

        // The live bean supplies the current values and recreate supplies a default instance to
        // compare against, so unchanged properties are left out.
        if (config.supportsBeanInstantiation()) {
            bean = config.getOrInstantiateBean();
            defaultBean = config.recreate();
            if (defaultBean == null) {
                return false;
            }
        }

        StyledTableCellRenderer cellRenderer = rendererFor(config);


        if (writeName) {
            out.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
            // Priming the renderer with this entry makes getIcon and writeLabelText reflect it;
            // the icon is saved through saveIconImage and referenced by an img tag.
            cellRenderer.getTableCellRendererComponent(table, new PropertyRow(config), false, false, 0, 0);
            Icon icon = cellRenderer.getIcon();
            HtmlUtil.writeImgTag(out, ReportExporter.saveIconImage(icon), icon.getIconWidth(), icon.getIconHeight(),  false);
            out.print("</td><td style=\"padding-top:5 padding-bottom:5\"><b>");

            HtmlUtil.writeLabelText(cellRenderer, out);

            out.print("</b>");
            // IDs are added only when context.isEnabled() is true, and never for the startup
            // screen's bean.
            if (context.isEnabled() && !(bean instanceof StartupScreen)) {
                out.print("<font color=\"#808080\"> [ID ");
                out.print(config.getDisplayedId());
                out.print("]</font>");
            }
            out.print("</tr>\n");
        }

        // Tracks whether the property table has been opened; each writer below opens it on its
        // first row and receives the flag, so the table opens at most once.
        boolean written = false;

        if (config.supportsBeanInstantiation()) {
            BeanPropertyPanel<?> propertiesPanel = editorFor(config);
            // Loads this config into the shared panel so that its property list and formatting
            // reflect the entry being written.
            initEditor(propertiesPanel, config);

            // This row stays open; writeScreen, writeStyle and the group writers append content
            // after it and close it.
            out.print("<tr><td>&nbsp;</td><td>");

            List<Property> propertyList = propertiesPanel.getProperties();

            if (config.isCommentSet()) {
                // The comment is compared against an empty string, so an empty comment produces no
                // row.
                written |= writeRow(out, null, config.getComment(), "", written, "Comment", propertiesPanel);
            }

            for (Property property : propertyList) {
                written |= writeProperty(out, property, propertiesPanel, bean, defaultBean, written);
            }

            // Values provided by a customizer come last, after the bean's own properties.
            written |= writeCustomizerProperties(out, beanInfo, bean, propertiesPanel, written);

            if (written) {
                out.print("\n</table>\n");
            }
        } else {
            // Entries without an instantiable bean get an empty placeholder row and no properties.
            out.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
        }

        return true;
    }

    /**
     * Instantiates the bean's customizer through its no-argument constructor, and only
     * CustomizerCallback customizers contribute rows. Each row is passed a null default, so any
     * non-null report value is written. Any exception is printed, and the flag as accumulated so
     * far is returned.
     */
    private boolean writeCustomizerProperties(PrintWriter out, BeanInfo beanInfo, Bean bean, BeanPropertyPanel<?> propertiesPanel, boolean written) {
        Class<?> customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass == null) {
            return written;
        }

        try {
            Customizer customizer = (Customizer) customizerClass.getDeclaredConstructor().newInstance();
            if (customizer instanceof CustomizerCallback) {
                CustomizerCallback customizerCallback = (CustomizerCallback) customizer;
                // The parent window, the bean and the optional context are all set before the
                // report properties are requested.
                customizerCallback.setParentWindow(context.getOwner());
                customizer.setObject(bean);
                if (customizer instanceof ContextAware) {
                    ContextAware ca = (ContextAware) customizer;
                    ca.setContext(context);
                }
                ProjectReportProperty[] projectReportProperties = customizerCallback.getProjectReportProperties();
                if (projectReportProperties != null && projectReportProperties.length > 0) {
                    for (ProjectReportProperty prop : projectReportProperties) {
                        written |= writeRowValue(out, null, prop.getReportValue(), null, written, prop.getPropertyName(), propertiesPanel, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return written;

    }

    /**
     * A null file is described as an empty string.
     */
    private String describeFile(File f) {
        if (f == null) {
            return "";
        }
        return f.getPath();
    }

    private void initEditor(BeanPropertyPanel<?> propertiesPanel, BeanConfig config) {
        // A null panel is tolerated and left untouched.
        if (propertiesPanel != null) {
            propertiesPanel.initBean(config);
        }
    }

    /**
     * Returns whether any row was written; blank display names and properties whose read throws
     * yield false and no row. The current value is read before readPropertyValue, which briefly
     * points the property at the default bean.
     */
    private boolean writeProperty(PrintWriter out, Property p, BeanPropertyPanel<?> propertiesPanel, Bean bean, Bean defaultBean, boolean written) {
        String displayName = p.getDisplayName();
        if (displayName.trim().length() == 0) {
            return false;
        }
        try {
            Object value = p.getValue();

            Object defaultValue = readPropertyValue(p, bean, defaultBean);
            // Icon settings expand to several summary rows, one per image description pair from
            // AbstractIconPanel, instead of a single value.
            if (value instanceof IconSettings && !valuesEqual(value, defaultValue)) {
                IconSettings iconSettings = (IconSettings) value;
                List<String> imageDescriptions = new ArrayList<>();
                for (File image : iconSettings.getFiles()) {
                    imageDescriptions.add(describeFile(image));
                }
                List<String[]> summaryItems = new ArrayList<>();
                AbstractIconPanel.addSummaryItems(summaryItems, iconSettings.isCustomized(), displayName, imageDescriptions, iconSettings.getWindowsIcon(), iconSettings.getMacIcon());
                for (String[] summaryItem : summaryItems) {
                    // Each summary item is a label and value pair, written unescaped against an
                    // empty default; written turns true after the first item, so later items reuse
                    // the open table.
                    writeRowValue(out, null, summaryItem[1], "", written, summaryItem[0], propertiesPanel, false);
                    written = true;
                }
                return true;
            }
            return writeRow(out, p.getName(), value, defaultValue, written, displayName, propertiesPanel);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the default used for comparison. A BeanProperty is pointed at the default bean for the
     * read and then back at the live bean, so later reads still see current values. A
     * TypedProperty reports its own default, and any other property yields null, which makes every
     * non-null value count as changed.
     */
    private Object readPropertyValue(Property p, Bean bean, Bean defaultBean) {

        if (p instanceof BeanProperty) {
            BeanProperty beanProp = (BeanProperty) p;
            beanProp.setInstance(defaultBean);
            Object resultValue = beanProp.getValue();
            beanProp.setInstance(bean);
            return resultValue;
        }
        if (p instanceof TypedProperty) {
            TypedProperty typedProperty = (TypedProperty) p;
            return typedProperty.getDefaultValue();
        }
        return null;
    }

    private boolean writeRow(PrintWriter out, String propertyName, Object value, Object defaultValue, boolean written, String label, BeanPropertyPanel<?> p) {
        return writeRowValue(out, propertyName, value, defaultValue, written, label, p, true);
    }

    /**
     * Skips the row when the value equals its default, except for action lists, which are always
     * expanded. A null label is looked up from the panel by property name, and the entry is
     * skipped if none exists. Properties of a script type are wrapped in pre so their line breaks
     * survive.
     */
    private boolean writeRowValue(PrintWriter out, String propertyName, Object value, Object defaultValue, boolean written, String label, BeanPropertyPanel<?> p, boolean writePropertyName) {
        if (!(value instanceof ActionList) && valuesEqual(value, defaultValue)) {
            return false;
        }

        if (label == null) {
            label = p.getDisplayName(propertyName);
            if (label == null) {
                return false;
            }
        }

        Class<?> itemType = p.getPropertyType(propertyName);
        boolean isScriptItem = itemType != null && ScriptProperty.class.isAssignableFrom(itemType);

        if (!written) {
            out.print("<table border=\"0\" cellspacing=\"3\">\n");
        }

        out.print("<tr><td valign=\"top\">");

        out.print("<nobr>");
        out.print(label);
        out.print("</nobr>");

        out.print(":</td><td valign=\"top\">");

        if (isScriptItem) {
            out.print("<pre>");
        }

        writeValue(out, propertyName, value, p, writePropertyName);

        if (isScriptItem) {
            out.print("</pre>");
        }

        out.print("</td></tr>\n");
        return true;
    }

    /**
     * Booleans become check marks. Action lists are resolved by id through the current item's
     * property table and rendered as nested action rows, or as [not found]. Other values use the
     * panel's formatting when it yields text, else toString, escaped unless writePropertyName is
     * false; null prints [null].
     */
    private void writeValue(PrintWriter out, String propertyName, Object value, BeanPropertyPanel<?> p, boolean writePropertyName) {
        if (value instanceof Boolean) {
            Boolean b = (Boolean) value;
            out.print(ReportExporter.checkMark(b));
        } else if (value instanceof ActionList) {
            ActionList actionList = (ActionList) value;
            ActionList2 action = p.getCurrentItem().getPropertyTable().findList(actionList.getId());
            if (action != null) {
                out.print("<table border=\"0\">");
                writeActions(out, action.getActions());
                out.print("</table>");
            } else {
                out.print("[not found]");
            }
        } else {
            String vt = p.formatValue(propertyName, value);
            if (vt != null) {
                out.print(HtmlUtil.escapeHtml(vt));
            } else if (value != null) {
                if (writePropertyName) {
                    out.print(HtmlUtil.escapeHtml(value.toString()));
                } else {
                    out.print(value.toString());
                }
            } else {
                out.print("[null]");
            }
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a single null is unequal to anything, e.g.
     * (null, "") gives false.
     */
    private boolean valuesEqual(Object value, Object defaultValue) {
        if (value == null && defaultValue == null) {
            return true;
        }
        if (value != null && defaultValue != null) {
            return value.equals(defaultValue);
        }
        return false;
    }

    /**
     * Links use propertyRenderer, and containers use formGroupRenderer when their kind is
     * FORM_COMPONENT and groupRenderer otherwise. Other entries are chosen by kind, and an
     * unhandled kind throws AssertionError.
     */
    private StyledTableCellRenderer rendererFor(BeanConfig config) {
        if (config instanceof LinkConfig) {
            return propertyRenderer;
        }
        if (config instanceof BeanContainer) {
            if (config.createEditorModel() == ItemKind.FORM_COMPONENT) {
                return formGroupRenderer;
            }
            return groupRenderer;
        }
        switch (config.createEditorModel()) {
            case APPLICATION:
                return applicationRenderer;
            case SCREEN:
                return screenRenderer;
            case ACTION:
                return actionRenderer;
            case FORM_COMPONENT:
                return formComponentRenderer;
            case STYLE:
                return styleRenderer;
            default:
                throw new AssertionError(config.createEditorModel());
        }
    }

    /**
     * Every container shares the group editor, and form components use the detail panel of
     * formEditors, which writeFormComponents prepares; an unhandled kind throws AssertionError.
     */
    private BeanPropertyPanel<?> editorFor(BeanConfig config) {
        if (config instanceof BeanContainer) {
            return beanEditors.getGroupEditor();
        }
        switch (config.createEditorModel()) {
            case APPLICATION:
                return beanEditors.getApplicationPanel();
            case SCREEN:
                return beanEditors.getScreenPanel();
            case ACTION:
                return beanEditors.getActionPanel();
            case FORM_COMPONENT:
                return formEditors.getDetailPanel();
            case STYLE:
                return styleEditors.getStyleEditor();
            default:
                throw new AssertionError(config.createEditorModel());
        }
    }


}
