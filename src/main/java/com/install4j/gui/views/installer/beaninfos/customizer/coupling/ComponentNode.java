/*
 * Tree node for one form component in the coupling tree; its label and id come from the tree's
 * form environment.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.gui.views.installer.formcomponent.FormComponentIcon;

import javax.swing.Icon;

public class ComponentNode extends CouplingNode {

    private final FormComponent component;

    public ComponentNode(CouplingTree tree, FormComponent component, boolean checked) {
        super(tree, checked);
        this.component = component;
    }

    public FormComponent getComponent() {
        return component;
    }

    /**
     * Every form component node uses the same small form component icon, whatever its type.
     */
    @Override
    public Icon getLeafIcon() {
        return FormComponentIcon.ICON_SMALL;
    }

    @Override
    protected String getLabel() {
        return getCouplingTree().getFormEnvironment().getDesignTimeName(component);
    }

    /**
     * This id is what CouplingTree.getCheckedIds collects and stores as a coupled id.
     */
    @Override
    public String getComponentId() {
        return getCouplingTree().getFormEnvironment().getId(component);
    }
}
