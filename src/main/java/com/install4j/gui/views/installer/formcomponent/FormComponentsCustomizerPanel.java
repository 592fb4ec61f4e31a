/*
 * Shows a strip on a screen or style page with a bold count of the node's form components and two
 * buttons. Configure opens the form component editor and Preview opens a preview dialog. load
 * supplies the ConfigNode and style that both buttons act on; before that the summary stays blank.
 * The editor dialog is cached per ProjectFrame in a weak map that the subclass supplies. After the
 * dialog closes, the node gets either the pre-edit copies or the editor's new configs. The host's
 * detail view is then rebuilt and the count recomputed.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.welneria.internal.gui.ResponsiveButton;
import com.welneria.internal.gui.ValidatingPanel;
import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.StyleableAction;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.embedded.PreviewDialog;
import com.welneria.internal.gui.tree.TreeItem;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public abstract class FormComponentsCustomizerPanel extends ValidatingPanel {
    public final static Icon EDIT_ICON = InstallerGui.loadIcon("form_edit_16.png");
    public final static Icon PREVIEW_ICON = InstallerGui.loadIcon("form_preview_16.png");

    public final static String PANEL_NAME = "formComponentsCustomizerPanel";

    private FormComponentHost screenHost;
    private ConfigNode configNode;
    private StyleableAction style;

    private StyledLabel statusLabel;
    private JButton configureButton;
    private JButton previewButton;

    /**
     * createComponents must run before layoutComponents and registerListeners, which use the label
     * and buttons it creates. It calls the abstract getTypeName during construction, before
     * subclass fields are assigned.
     */
    public FormComponentsCustomizerPanel(FormComponentHost screenHost) {
        this.screenHost = screenHost;
        createComponents();
        layoutComponents();
        registerListeners();
        setName(PANEL_NAME);
    }

    public abstract String getComponentTitle();

    protected abstract String getTypeName();

    protected abstract boolean isPreviewSupported();

    /**
     * Keyed weakly by frame, so an editor dialog is dropped along with its ProjectFrame; values
     * may be null and are skipped in load.
     */
    protected abstract WeakHashMap<ProjectFrame, FormComponentsPanel> getEditorDialogs();

    public void load(ConfigNode configNode, StyleableAction style) {
        this.configNode = configNode;
        this.style = style;
        // Every cached editor is reset so none keeps state from the previously loaded node before
        // it is opened again.
        for (FormComponentsPanel formComponentsPanel : getEditorDialogs().values()) {
            if (formComponentsPanel != null) {
                formComponentsPanel.reset();
            }
        }
        updateSummary();
    }

    public ConfigNode getFormConfig() {
        return configNode;
    }

    /**
     * The given items are handed to the editor to preselect; the Configure button passes null
     * instead.
     */
    public void editComponents(List<TreeItem> componentsToSelect) {
        openComponentEditor(componentsToSelect);
    }

    private void createComponents() {
        statusLabel = new StyledLabel();
        configureButton = new ResponsiveButton("Configure Form Components", "Configure", EDIT_ICON, statusLabel);
        previewButton = new ResponsiveButton("Preview " + getTypeName(), "Preview", PREVIEW_ICON, statusLabel);
    }

    private void layoutComponents() {
        // The first column grows, so the label takes the spare width and both buttons keep their
        // natural size.
        setLayout(new MigLayout("insets unrel", "[grow][][]"));

        setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(0, 0, 4, 0), UIManager.getBorder("ScrollPane.border")));
        add(statusLabel, "growx");
        add(configureButton);
        add(previewButton);
        setOpaque(false);
    }

    private void updateSummary() {
        if (configNode != null) {
            // The count includes containers as well as their contents, e.g. two top-level
            // components plus a group holding three gives 2 + 1 + 3 = 6.
            int componentCount = countComponents(configNode.getFormComponentConfigs());

            StringBuilder summary = new StringBuilder();
            summary.append("Contains ");
            if (componentCount > 0) {
                // The braces with ":b" are styled-label markup that renders the count in bold,
                // e.g. 1 gives "Contains {1 form component:b}" and 3 gives "Contains {3 form
                // components:b}".
                summary.append("{");
                summary.append(componentCount);
                summary.append(" form component");
                summary.append(componentCount != 1 ? "s" : "");
                summary.append(":b}");
            } else {
                summary.append("no form components");
            }
            StyledLabelBuilder.setStyledText(statusLabel, summary.toString());
        }
    }

    /**
     * Counts each config in the list, then adds the recursive count of each container's children,
     * e.g. [A, Group[B, C]] gives 2 + 2 = 4.
     */
    private int countComponents(List<BeanConfig> configs) {
        int componentCount = configs.size();
        for (BeanConfig config : configs) {
            if (config instanceof BeanContainer) {
                componentCount += countComponents(((BeanContainer) config).getBeanConfigs());
            }
        }
        return componentCount;
    }

    private void registerListeners() {
        configureButton.addActionListener(e -> openComponentEditor(null));
        previewButton.addActionListener(e -> openPreview());
    }

    private void openComponentEditor(List<TreeItem> componentsToSelect) {
        InstallerContext2 context = getScreenHost();

        // The host is refreshed before its frame is read and before the node's configs are copied.
        context.refreshAll();
        ProjectFrame installerConfig = context.getFrame();

        // One editor dialog per frame, created on first use and reused on later openings.
        FormComponentsPanel componentsEditor = getEditorDialogs().computeIfAbsent(installerConfig, installerConfig1 -> new FormComponentsPanel(installerConfig1, screenHost));

        // Duplicates are taken before the dialog runs so they hold the state from before any
        // editing.
        List<BeanConfig> configsCopy = copyComponents();

        StyleableAction currentStyle = screenHost.getHost().getSettings().getNearestNamedGroup();

        componentsEditor.loadConfiguration(configNode, currentStyle, componentsToSelect);
        // The outcome is read only after setVisible returns.
        componentsEditor.setVisible(true);

        // a canceled dialog puts back the copies taken before editing
        if (componentsEditor.copyItems()) {
            configNode.setFormComponentConfigs(configsCopy);
        } else if (componentsEditor.isModified()) {
            List<BeanConfig> newConfigs = componentsEditor.getConfigs();
            configNode.setFormComponentConfigs(newConfigs);
            context.modified();
        }

        refreshAfterEdit(context);
    }

    private void refreshAfterEdit(InstallerContext2 context) {
        BeanPropertyPanel detailEditor = context.getDetailEditor();
        // The tab count is read before the detail view is cleared and reactivated, then passed to
        // selectTabIndex.
        int selectedIndex = detailEditor.getTabCount();
        context.showNoSelection();
        context.onActivated();
        detailEditor.selectTabIndex(selectedIndex);

        updateSummary();
    }

    private InstallerContext2 getScreenHost() {
        return screenHost.getHost();
    }

    /**
     * Each config is duplicated into a new list, so later edits to the node's own configs do not
     * reach these copies.
     */
    private List<BeanConfig> copyComponents() {
        List<BeanConfig> configs = new ArrayList<>();
        for (BeanConfig beanConfig : configNode.getFormComponentConfigs()) {
            configs.add(beanConfig.duplicate());
        }
        return configs;
    }

    private void openPreview() {
        // The detail view is refreshed before the preview reads the node's configs, and the view
        // is rebuilt again afterwards.
        screenHost.getHost().refreshDetail();
        PreviewDialog.show(configNode.getFormComponentConfigs(), configNode, style, screenHost, getScreenHost().getFrame());
        refreshAfterEdit(getScreenHost());
    }
}
