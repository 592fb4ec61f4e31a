/*
 * Customizer for an installation type screen. setObject takes the screen and fills the list panel
 * with its configs, applyChanges writes the list's items back, and the name and ID uniqueness
 * checks serve the type dialog. It also renders the configured types as HTML for the project
 * report: one icon row per type, with its description flags and selected components. Component
 * names are looked up in the project's components section.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.HintLabel;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.config.FilesConfig;
import com.install4j.config.component.ConfigNode;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.CustomIdDialog;
import com.install4j.gui.views.installer.beaninfos.customizer.BaseCustomizer;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InstallationTypesPanel extends BaseCustomizer implements CustomIdDialog.CustomIdValidator {

    private InstallationTypeListPanel listPanel;
    /**
     * Null until setObject runs; getConfigs returns an empty list until then.
     */
    private InstallationTypeScreen screen;

    protected void applyChanges() {
        screen.setInstallationTypeConfigs(listPanel.copyItems());
    }

    public void setObject(Object object) {
        // Throws ClassCastException for any object that is not an InstallationTypeScreen.
        this.screen = (InstallationTypeScreen) object;
        listPanel.replaceAll(getConfigs());
    }

    /**
     * The item being edited is skipped by reference, so a type keeps its own ID without a
     * conflict.
     */
    public boolean isUniqueId(String id, Object excluded) {
        for (InstallationTypeConfig config : listPanel.copyItems()) {
            if ((config != excluded) && config.getCustomizedId().equals(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same reference-based exclusion as isUniqueId and compares names exactly, so "Full"
     * and "full" count as different.
     */
    public boolean isUniqueName(String name, Object excluded) {
        for (InstallationTypeConfig config : listPanel.copyItems()) {
            if ((config != excluded) && config.getName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    public List<InstallationTypeConfig> getConfigs() {
        if (screen == null) {
            return new ArrayList<>();
        }
        return screen.getInstallationTypeConfigs();
    }

    protected void initComponents() {
        super.initComponents();
        listPanel = new InstallationTypeListPanel(this);
    }

    protected void initView() {
        super.initView();
        addTab("Installation types", InstallationTypeIcons.DEFAULT_ICON_LARGE, createTabPanel());
    }

    private JPanel createTabPanel() {
        JPanel tabPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        tabPanel.add(new HintLabel("Installation types are defined by a configurable set of components. The first installation type is selected by default. "), "growx");
        tabPanel.add(listPanel, "grow");
        return tabPanel;
    }

    public void fireInstallationTypesChanged() {
        getChangeSupport().firePropertyChange("installationTypes", null, null);
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        return new ProjectReportProperty[]{new ProjectReportProperty("Installation types", getProjectReportText())};
    }

    private String getProjectReportText() {
        List<InstallationTypeConfig> configs = getConfigs();
        // With no types, the report text is null rather than an empty string.
        if (configs.size() == 0) {
            return null;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Each type writes one icon row: its title and small icon, then its detail rows, then the
        // row end.
        for (InstallationTypeConfig config : configs) {
            ReportExporter.writeIconRow(printWriter, buildTitle(config), InstallationTypeIcons.getIcon(config, false));
            writeDetails(printWriter, config);
            ReportExporter.endIconRow(printWriter);
        }
        // Flushed before reading so that everything printed reaches the StringWriter.
        printWriter.flush();
        return writer.toString();
    }

    private String buildTitle(InstallationTypeConfig config) {
        StringBuilder builder = new StringBuilder();
        builder.append("<b>");
        builder.append(HtmlUtil.escapeHtml(config.getName()));
        builder.append("</b>");
        // The ID is shown only while the customizer's component is enabled, and it uses getId
        // rather than the displayed ID the list shows.
        if (getComponent().isEnabled()) {
            builder.append("<font color=\"#808080\"> [ID ");
            builder.append(config.getId());
            builder.append("]</font>");
        }
        return builder.toString();
    }

    private void writeDetails(PrintWriter printWriter, InstallationTypeConfig currentConfig) {
        // The name and description are HTML-escaped because the report text is HTML, while the
        // check marks come from ReportExporter.
        ReportExporter.writeKeyValueRowsWithStyle(printWriter, new String[][]{
                {"Description", HtmlUtil.escapeHtml(currentConfig.getDescription())},
                {"Display description", ReportExporter.checkMark(currentConfig.isDisplayDescription())},
                {"User can customize components", ReportExporter.checkMark(currentConfig.isUserCanCustomize())},
                {"Selected components", getSelectedComponentsText(currentConfig)}
        }, false);
    }

    private String getSelectedComponentsText(InstallationTypeConfig currentConfig) {
        ComponentsSelectionType componentsSelectionType = currentConfig.getComponentsSelectionType();
        if (componentsSelectionType == ComponentsSelectionType.ALL) {
            return "All components";
        } else if (componentsSelectionType == ComponentsSelectionType.DEFAULT) {
            return "Default selected components";
        } else {
            StringBuilder componentsBuilder = new StringBuilder();
            FilesConfig viewManager = getParentFrame().initWindow().getComponentsSection();
            // Ids not found in the components section are skipped. For example, ids [a, b] with
            // only a found yield a one-item list, and ids that are all unknown give an empty list.
            List selectedComponentIds = currentConfig.getSelectedComponentIds();
            // An empty id list reads "(none selected)" instead of an empty HTML list.
            if (selectedComponentIds.size() == 0) {
                componentsBuilder.append("(none selected)");
            } else {
                componentsBuilder.append("<ul>");
                for (Object selectedComponentId : selectedComponentIds) {
                    String selectedId = (String) selectedComponentId;
                    ConfigNode componentNode = viewManager.findComponent(selectedId);
                    if (componentNode != null) {
                        componentsBuilder.append("<li>");
                        componentsBuilder.append(HtmlUtil.escapeHtml(componentNode.getName(false)));
                        componentsBuilder.append("</li>");
                    }
                }
                componentsBuilder.append("</ul>");
            }
            return componentsBuilder.toString();
        }
    }

}
