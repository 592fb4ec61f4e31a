/*
 * Provides a dialog for configuring a config node's form components, with the editor placed below
 * a label and a preview button. loadConfiguration gives the editor the node's configs, resets it,
 * clears the modified flag and restores an optional tree selection. The preview button writes back
 * and validates the current edits, opens the modal PreviewDialog, then re-applies form
 * environments and reloads the detail panel. initDialog validates in the same way, refreshes rows
 * and detaches every form component from its context and environment. Cancelling asks before
 * discarding edits.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.InstallerGui;
import com.install4j.Install4JApplication;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.StyleableAction;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.embedded.PreviewDialog;
import com.welneria.internal.gui.tree.TreeItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FormComponentsPanel extends OptionDialog {

    private static final String FORM_COMPONENTS_KEY = "install4j.beans.formComponents";
    public static final int DEFAULT_WIDTH = 1000;
    public static final int DEFAULT_HEIGHT = 800;
    public static final String PREVIEW_BUTTON_NAME = "preview";

    private ProjectFrame frame;
    private FormComponentHost context;
    private FormComponentsEditor editor;
    private JButton previewButton;
    private ConfigNode configuration;
    private StyleableAction projectEnvironment;

    public FormComponentsPanel(ProjectFrame frame, FormComponentHost context) {
        super(frame);
        this.frame = frame;
        this.context = context;
        init();
    }

    public FormComponentHost createListView() {
        return context;
    }

    public ConfigNode getConfiguration() {
        return configuration;
    }

    public ApplicationType getProjectSettings() {
        return context.getParentContext();
    }

    /**
     * Only the preview button is handled here; every other source goes to the base dialog.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == previewButton) {
            showPreview();
        } else {
            super.actionPerformed(e);
        }
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public boolean isModified() {
        return editor.isModified();
    }

    @Override
    protected String getHelpKey() {
        return FORM_COMPONENTS_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Form Components";
    }

    /**
     * The editor and the preview button are created here rather than in the constructor.
     * previewButton must exist before addListeners and getAddActionName use it.
     */
    @Override
    protected void onAdd() {
        super.onAdd();
        editor = new FormComponentsEditor(getFrame(), this);
        // The label names the host editor's type, as in "Preview " followed by that type name.
        previewButton = new JButton("Preview " + context.getEditor().getTypeName(), FormComponentScreenEditor.PREVIEW_ICON);
        previewButton.setName(PREVIEW_BUTTON_NAME);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        previewButton.addActionListener(this);
    }

    @Override
    protected JComponent getAddActionName() {
        // The label and the preview button share the first row, with the button pushed to the
        // right. The editor takes the row below and grows with the dialog.
        final JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));
        panel.add(new JLabel("Form components:"), "gapleft 8, aligny bottom, split");
        panel.add(previewButton, "gapleft push, gapright 8, wrap 0");
        panel.add(editor, "grow, push");
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return Install4JApplication.isScreencast() ? DEFAULT_WIDTH : DEFAULT_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        // A screencast only shortens the dialog by 20 pixels, for example 800 becomes 780; the
        // width is the same either way.
        return Install4JApplication.isScreencast() ? DEFAULT_HEIGHT - 20 : DEFAULT_HEIGHT;
    }

    public void loadConfiguration(ConfigNode configNode, StyleableAction projectEnvironment, List<TreeItem> selection) {
        this.configuration = configNode;
        this.projectEnvironment = projectEnvironment;
        List configs = configNode.getFormComponentConfigs();
        // Order matters: setConfigs stores the list, resetDetail pushes it into the tree and
        // applies the environments, and clearModified runs last so that loading itself does not
        // count as an edit.
        editor.setConfigs(configs);
        editor.resetDetail();
        editor.clearModified();
        if (selection != null) {
            editor.getSettings().accept(selection);
        }
    }

    public List<BeanConfig> getConfigs() {
        return editor.getSelectedFeatures();
    }

    @Override
    protected void initDialog() {
        // Detail edits are written back and validated first. An invalid state returns before the
        // base step runs.
        editor.refreshDetail();
        if (!editor.getValidator()) return;

        super.initDialog();
        editor.refreshRows();

        // Each top-level row's components are released, recursing into containers.
        for (PropertyRow row : editor.getRows()) {
            releaseComponents(row.getProperty());
        }
    }

    @Override
    protected void cancel() {
        // ask before discarding unsaved edits
        if (editor.isModified() && !InstallerGui.confirmDiscardChanges()) return;
        super.cancel();
    }

    /**
     * Unlike PreviewDialog.restoreComponents, this walk does not skip disabled configs.
     */
    private void releaseComponents(BeanConfig configNode) {
        if (configNode instanceof FormComponentItem) {
            FormComponent component = (FormComponent) ((FormComponentItem) configNode).getOrInstantiateBean();
            component.setContext(null);
            component.setFormEnvironment(null);
        } else if (configNode instanceof BeanContainer) {
            for (BeanConfig childConfig : (List<BeanConfig>) ((BeanContainer) configNode).getBeanConfigs()) {
                releaseComponents(childConfig);
            }
        }
    }

    private void showPreview() {
        // Rows and details are refreshed so the preview shows unsaved edits. Nothing opens if
        // validation fails.
        editor.refreshRows();
        editor.refreshDetail();
        if (!editor.getValidator()) return;

        // Blocks until the modal preview closes. Its cleanup has cleared the form environments, so
        // they are re-applied and the detail panel reloads its bean.
        PreviewDialog.showInWindow(getConfigs(), configuration, projectEnvironment, this, context, getFrame());
        final BeanPropertyPanel detailPanel = editor.getDetailEditor();
        editor.applyFormEnvironments();
        if (detailPanel != null) {
            detailPanel.reloadBean();
        }
    }

    @Override
    protected String getScrollPane() {
        return "FormComponentsDialog";
    }

    /**
     * Drops the configuration and empties the editor's tree through the null branch of setConfigs.
     */
    public void reset() {
        configuration = null;
        editor.setConfigs((List<BeanConfig>) null);
    }
}
