/*
 * Edits how an installation type picks its components. Three exclusive radio buttons choose all,
 * default or specific components, a checkable tree lists the project's components, and a check box
 * sets whether the user may customize the selection. load copies the dialog's current config into
 * these controls, and save writes them back and reports whether anything differed. The tree is
 * enabled only while the specific button is selected, and that state is refreshed after load and
 * on every click of the three buttons.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.views.media.settings.ComponentTreeModel;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ComponentsSelectionPanel extends InstallationTypeTabPanel implements ModifiedListener, ActionListener {
    private JRadioButton allButton;
    private JRadioButton defaultButton;
    private JRadioButton specificButton;
    private ButtonGroup buttonGroup;
    private ComponentTreeModel componentSelector;
    private BaseTree componentTree;
    private ThemedScrollPane componentTreeScroll;
    private JCheckBox customizeCheckBox;

    public ComponentsSelectionPanel(InstallationTypeDialog dialog) {
        super(dialog);
    }

    /**
     * Only the three radio buttons are registered with this listener in addListeners, so this
     * check matches every event the panel receives.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Object s = actionEvent.getSource();
        if (s == allButton || s == defaultButton || s == specificButton) {
            updateTreeEnabled();
        }
    }

    /**
     * Does nothing; save reads the checked ids straight from the tree model instead of tracking
     * each edit.
     */
    public void modified() {
    }

    public void load() {
        InstallationTypeConfig config = getConfig();
        // The tree is rebuilt on each load from the project's full component list, with the
        // config's stored ids checked, so a reused panel shows the current project components.
        List nodes = getProject().initWindow().getComponentsSection().getComponents();
        componentSelector.reload(nodes, getSelectedIds());
        // Any value other than ALL or DEFAULT, null included, selects the specific button, so
        // exactly one button is always on after load.
        ComponentsSelectionType componentsSelectionType = config.getComponentsSelectionType();
        if (componentsSelectionType == ComponentsSelectionType.ALL) {
            allButton.setSelected(true);
        } else if (componentsSelectionType == ComponentsSelectionType.DEFAULT) {
            defaultButton.setSelected(true);
        } else {
            specificButton.setSelected(true);
        }
        customizeCheckBox.setSelected(config.isUserCanCustomize());
        // Must follow the button selection above, because the tree's enabled state is read from
        // specificButton.
        updateTreeEnabled();
    }

    private List<String> getSelectedIds() {
        InstallationTypeConfig currentConfig = getConfig();
        return currentConfig.getSelectedComponentIds();
    }

    public boolean save() {
        InstallationTypeConfig currentConfig = getConfig();
        ComponentsSelectionType newType;
        if (allButton.isSelected()) {
            newType = ComponentsSelectionType.ALL;
        } else if (defaultButton.isSelected()) {
            newType = ComponentsSelectionType.DEFAULT;
        } else {
            newType = ComponentsSelectionType.SPECIFIC;
        }
        // The checked ids are stored even when ALL or DEFAULT is chosen, so a later load shows the
        // same ticks if the user switches back to specific.
        List list = componentSelector.getCheckedIds();
        // Computed before the setters run, because afterwards the config would always match the
        // controls. The id lists are compared with List.equals, so the same ids in a different
        // order count as a change.
        boolean modified = newType != currentConfig.getComponentsSelectionType() || !currentConfig.getSelectedComponentIds().equals(list) || currentConfig.isUserCanCustomize() != customizeCheckBox.isSelected();
        currentConfig.setComponentsSelectionType(newType);
        currentConfig.setSelectedComponentIds(list);
        currentConfig.setUserCanCustomize(customizeCheckBox.isSelected());
        return modified;
    }

    protected void createComponents() {
        super.createComponents();
        allButton = new JRadioButton("All installation components");
        defaultButton = new JRadioButton("Default installation components");
        specificButton = new JRadioButton("Specific installation components:");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(allButton);
        buttonGroup.add(defaultButton);
        buttonGroup.add(specificButton);
        // The model gets this panel as its listener and is linked to the tree right after the tree
        // is built, so it must exist before the tree.
        componentSelector = new ComponentTreeModel(this);
        componentTree = new BaseTree(componentSelector);
        componentSelector.setTreeView(componentTree);
        // With the root hidden and root handles shown, the top-level components appear as the
        // expandable roots.
        componentTree.setRootVisible(false);
        componentTree.setShowsRootHandles(true);
        componentTreeScroll = new ThemedScrollPane(componentTree);
        customizeCheckBox = new JCheckBox("User can customize component selection in \"Installation Components\" screen");
    }

    protected void layoutComponents() {
        super.layoutComponents();
        // One column. The fourth row, which holds the tree's scroll pane, is the only row that
        // grows.
        setLayout(new MigLayout("wrap", "[grow]",
                "[][][][grow][]"));

        add(allButton);
        add(defaultButton);
        add(specificButton);
        add(componentTreeScroll, "grow");
        add(customizeCheckBox);
    }

    protected void addListeners() {
        super.addListeners();
        allButton.addActionListener(this);
        defaultButton.addActionListener(this);
        specificButton.addActionListener(this);
    }

    private void updateTreeEnabled() {
        componentTree.setEnabled(specificButton.isSelected());
    }
}
