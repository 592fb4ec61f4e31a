/*
 * Lets a selectable form component name other form components and layout groups that follow its
 * selection state. setObject loads the holder and rebuilds a CouplingTree of the form with the
 * stored ids checked. applyChanges writes the checked ids and the inverse flag back, firing a
 * change event if the ids changed. The report builder turns the stored ids into an HTML list of
 * design-time names. Subclasses supply only the wording and may widen isOwnComponent.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.installer.beaninfos.customizer.BaseCustomizer;
import com.install4j.runtime.beans.formcomponents.CoupledComponentsHolder;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class CouplingCustomizer<C extends AbstractFormComponent & CoupledComponentsHolder> extends BaseCustomizer implements ModifiedListener {

    /**
     * Property names registered on the bean info by registerProperties; they match the holder's
     * coupledComponentIds and inverseCoupling accessors.
     */
    private static final String couplingIdsProperty = "coupledComponentIds";
    private static final String inverseCouplingProperty = "inverseCoupling";

    private C holder;
    private BaseTree treeModel;
    private ThemedScrollPane treeScrollPane;
    private CouplingTree couplingTree;
    private JCheckBox inverseCheckBox;

    /**
     * Both descriptors get an empty name and description, and the customizer is placed after the
     * property list.
     */
    public static void registerProperties(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(couplingIdsProperty, beanInfo.getBeanClass(), "", ""));
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(inverseCouplingProperty, beanInfo.getBeanClass(), "", ""));
        beanInfo.setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);
    }

    protected abstract String getComponentTypeName();

    @Override
    public void modified() {
    }

    public C getFormComponent() {
        return holder;
    }

    /**
     * Skipped while the holder has no form environment. Because List.equals depends on order, the
     * same ids in a different order still fire the event. Passing null for both old and new values
     * makes PropertyChangeSupport always fire it.
     */
    @Override
    protected void applyChanges() {
        if (holder.getFormEnvironment() == null) {
            return;
        }

        List<String> ids = couplingTree.getCheckedIds();
        if (!ids.equals(holder.getCoupledComponentIds())) {
            getChangeSupport().firePropertyChange("ids", null, null);
        }

        // Written back even when unchanged, so the holder takes the tree's order.
        holder.setCoupledComponentIds(ids);
        holder.setInverseCoupling(inverseCheckBox.isSelected());
    }

    /**
     * The unchecked cast assumes the object is of this customizer's type C. The holder must have a
     * form environment here, since its component tree is read straight away.
     */
    @Override
    public void setObject(Object component) {
        this.holder = castComponent(component);

        List formComponentTree = holder.getFormEnvironment().getFormComponentTree();
        List<String> coupledIds = getCoupledIds();

        couplingTree.rebuild(formComponentTree, coupledIds);

        inverseCheckBox.setSelected(holder.isInverseCoupling());
    }

    private List<String> getCoupledIds() {
        return holder.getCoupledComponentIds();
    }

    /**
     * Compared by identity, so the holder's own node is left out of the tree and a component
     * cannot couple to itself.
     */
    public boolean isOwnComponent(FormComponent component) {
        return component == holder;
    }

    private C castComponent(Object component) {
        return (C) component;
    }

    /**
     * The tree model is created first because the BaseTree view wraps it and the model then needs
     * that view back to expand paths.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        couplingTree = new CouplingTree(this);

        treeModel = new BaseTree(couplingTree);
        couplingTree.setTreeView(treeModel);
        treeModel.setShowsRootHandles(true);
        // The root is an empty placeholder, so it is hidden, and root handles let top-level groups
        // be folded.
        treeModel.setRootVisible(false);
        treeScrollPane = new ThemedScrollPane(treeModel);
        inverseCheckBox = new JCheckBox("Inverse coupling");
    }

    @Override
    protected void initView() {
        super.initView();
        addTab("Coupled Form Components", createPanel());
    }

    private JPanel createPanel() {

        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(
                new HintLabel("You can couple other form components with the selection state of this " + getComponentTypeName() + ". If the " +
                        getComponentTypeName() +" is selected, those components will be enabled, otherwise they will be disabled. No checks are done for disabled components and they are ignored by console installers."),
                "growx");
        panel.add(new JLabel("Coupled form components:"), "newline para");
        panel.add(treeScrollPane, "grow, push");
        PanelFactory.addComponentRow(inverseCheckBox, panel, "If selected, the coupling of other form components will be inverted with respect to the selection state of the " + getComponentTypeName() + ".");

        return panel;
    }

    /**
     * Returns null when no ids are stored or none resolves. Each id is looked up as a form
     * component first, then as a layout group. For example, ids ["a","b"] where only "a" resolves
     * to a component named Name give "<ul><li>Name</li></ul>".
     */
    private String buildCoupledComponentsReport() {
        List<String> coupledComponentIds = getCoupledIds();
        if (coupledComponentIds.size() == 0) {
            return null;
        }
        boolean hasEntries = false;
        FormEnvironment environment = holder.getFormEnvironment();
        StringBuilder sb = new StringBuilder();
        sb.append("<ul>");
        for (String id : coupledComponentIds) {
            String s = null;
            FormComponent component = environment.getFormComponentById(id);
            if (component != null) {
                s = environment.getDesignTimeName(component);
            } else {
                LayoutGroup group = environment.getLayoutGroupById(id);
                if (group != null) {
                    s = environment.getDesignTimeName(group);
                }
            }
            if (s != null) {
                hasEntries = true;
                sb.append("<li>");
                // Names are HTML-escaped because they go into report markup.
                sb.append(HtmlUtil.escapeHtml(s));
                sb.append("</li>");
            }
        }
        sb.append("</ul>");
        if (!hasEntries) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Reads the checkbox rather than the holder, so the inverse row shows the current widget
     * state. It is blanked when the list is empty, since inversion means nothing without coupled
     * components.
     */
    @Override
    public ProjectReportProperty[] getProjectReportProperties() {
        ProjectReportProperty coupledProperty = new ProjectReportProperty("Coupled components", buildCoupledComponentsReport());
        ProjectReportProperty inverseProperty = new ProjectReportProperty("Inverse coupling", inverseCheckBox.isSelected() ? ReportExporter.checkMark(true) : null);
        if (coupledProperty.getReportValue() == null) {
            inverseProperty.setReportValue(null);
        }
        return new ProjectReportProperty[]{coupledProperty, inverseProperty};
    }
}
