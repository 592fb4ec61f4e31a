/*
 * Options tab of the component editor, with four checkboxes that each map to one boolean of the
 * component node. refresh copies the node's flags into the boxes, and any click goes through
 * notifyModified, which writes all four boxes back to the node. buildContent places each box on
 * its own row with an HTML help text.
 */
package com.install4j.gui.views.components.editors;

import com.welneria.internal.gui.PanelFactory;
import com.install4j.config.component.ComponentNode;
import com.install4j.gui.views.tree2.MigFormPanel;
import com.install4j.gui.views.components.ComponentPanel;
import com.install4j.gui.views.components.ComponentTree;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ComponentOptionsPanel extends MigFormPanel<ComponentNode, ComponentTree> {

    /**
     * Component names given to the checkboxes through setName, so each box can be found by name in
     * the component hierarchy.
     */
    public static final String SELECTED_CHECKBOX = "selectedCheckBox";
    public static final String CHANGEABLE_CHECKBOX = "changeableCheckBox";
    public static final String HIDDEN_CHECKBOX = "hiddenCheckBox";
    public static final String DOWNLOADABLE_CHECKBOX = "downloadableCheckBox";

    private JCheckBox selectedCheckBox;
    private JCheckBox changeableCheckBox;
    private JCheckBox hiddenCheckBox;
    private JCheckBox downloadableCheckBox;

    public ComponentOptionsPanel(ComponentPanel parentController) {
        super(parentController);
    }

    @Override
    public void refresh() {
        super.refresh();
        ComponentNode componentNode = getParentValue();
        // setSelected fires no action events, so loading values here does not write them back.
        selectedCheckBox.setSelected(componentNode.isSelected());
        // The "changeable" box reads and writes the mandatory property, both here and in
        // notifyModified, so the round trip stays consistent.
        changeableCheckBox.setSelected(componentNode.isMandatory());
        hiddenCheckBox.setSelected(componentNode.isHidden());
        downloadableCheckBox.setSelected(componentNode.isDownloadable());
    }

    @Override
    protected void notifyModified() {
        // Base handling runs first and then every box is written, so one click also rewrites the
        // three untouched flags with their current state.
        super.notifyModified();
        ComponentNode component = getParentValue();
        component.setSelected(selectedCheckBox.isSelected());
        component.setMandatory(changeableCheckBox.isSelected());
        component.setHidden(hiddenCheckBox.isSelected());
        component.setDownloadable(downloadableCheckBox.isSelected());
    }

    @Override
    protected void initState() {
        super.initState();
        selectedCheckBox = new JCheckBox("Initially selected for installation");
        selectedCheckBox.setName(SELECTED_CHECKBOX);
        changeableCheckBox = new JCheckBox("User can change selection state");
        changeableCheckBox.setName(CHANGEABLE_CHECKBOX);
        hiddenCheckBox = new JCheckBox("Initially hidden");
        hiddenCheckBox.setName(HIDDEN_CHECKBOX);
        downloadableCheckBox = new JCheckBox("Downloadable component");
        downloadableCheckBox.setName(DOWNLOADABLE_CHECKBOX);
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        // Rows appear top to bottom in the order of these calls.
        PanelFactory.addAlignedRowNoGroup(selectedCheckBox, this, "This setting determines whether the installation component will be installed by default. The selection state can be changed by the user in an installation component selector or programmatically with calls to <tt>context</tt>&#8203;<tt>.getInstallationComponentById(\"&lt;ID&gt;\")</tt>&#8203;<tt>.setSelected(...)</tt>.");
        PanelFactory.addAlignedRowNoGroup(changeableCheckBox, this, "If selected, the user can change the selection state of the installation component in the installation component selector, otherwise the checkbox is disabled.<p>The selection state can still be changed programmatically, regardless of this setting.");
        PanelFactory.addAlignedRowNoGroup(hiddenCheckBox, this, "If selected, the installation component will not be displayed in the installation component selector.<p>The selection state can still be changed programmatically, regardless of this setting.");
        PanelFactory.addAlignedRowNoGroup(downloadableCheckBox, this, "Whether the currently selected component should be externalized for installers whose <a href=\"install4j.concepts.mediaFiles\">data file type</a> is set to \"Downloadable\".<p> These components can then be placed on a web server and are downloaded on demand if the users selects them.");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // One shared listener serves all four boxes; none of them is handled separately.
        ActionListener listener = event -> notifyModified();
        selectedCheckBox.addActionListener(listener);
        changeableCheckBox.addActionListener(listener);
        hiddenCheckBox.addActionListener(listener);
        downloadableCheckBox.addActionListener(listener);
    }
}
