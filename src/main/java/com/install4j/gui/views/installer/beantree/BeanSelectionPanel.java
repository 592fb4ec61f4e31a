/*
 * Dialog that lists the available beans in a tree, limited to the given bean classes, and lets the
 * user pick one, with an "Insert after selection" checkbox. Construction stores the item kind,
 * installation type and class filter and computes the title from them before the inherited init()
 * runs. The checkbox is created in onAdd and placed by wrapWithToolBar. onItemSelected enables it
 * only for beans without a sortKey. Subclasses supply the tree's section title and the icon source
 * that serves as the default leaf icon.
 */
package com.install4j.gui.views.installer.beantree;

import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.TreeSelectionPanel;
import com.welneria.internal.gui.tree2.ValueNode;
import com.welneria.internal.util.BeanUtils;
import com.welneria.internal.util.Strings;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.awt.Component;
import java.beans.BeanDescriptor;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;

public abstract class BeanSelectionPanel extends TreeSelectionPanel<Bean> implements IdVisibilityProvider {
    private ItemKind installation;
    private ApplicationType installationType;
    private Class[] beanClasses;
    private String defaultTitle;
    private JCheckBox insertCheckBox;
    private String customTitle;

    /**
     * A non-null customTitle replaces the phase label that createModel would otherwise take from
     * the item kind.
     */
    protected BeanSelectionPanel(InstallerContext2 context, ItemKind installation, ApplicationType installationType, Class[] beanClasses, String customTitle) {
        super(context.getWindow());
        this.customTitle = customTitle;
        init(installation, installationType, beanClasses);
    }

    /**
     * The fields must be set before buildDefaultTitle, which reads installation and
     * installationType, and before the inherited init().
     */
    private void init(ItemKind installation, ApplicationType installationType, Class[] beanClasses) {
        this.installation = installation;
        this.installationType = installationType;
        this.beanClasses = beanClasses;
        defaultTitle = buildDefaultTitle();
        init();
    }

    /**
     * Returns the class filter array given at construction.
     */
    public Class[] getSelectedNode() {
        return beanClasses;
    }

    @Override
    protected boolean isCompactFilter() {
        return true;
    }

    /**
     * Adds the "<html>" prefix when it is missing, so Swing renders the text as HTML: "Runs a
     * <b>script</b>" becomes "<html>Runs a <b>script</b>".
     */
    @Override
    protected String formatDescription(String text) {
        if (!text.startsWith("<html>")) {
            text = "<html>" + text;
        }
        return text;
    }

    /**
     * Its result becomes the section title passed to BeanTreeModel.
     */
    protected abstract String getSelectedDescription();

    /**
     * Supplies the fallback icon for bean leaves that have no "icon16x16" attribute.
     */
    protected abstract IconSource2 getSelectedItem2();

    /**
     * A null type gives "Select a …". INSTALL and CUSTOM both give "Select an Installation …", and
     * UNINSTALL gives "Select an Uninstallation …". Each is followed by the kind's label with its
     * words capitalized. Any other enum constant throws AssertionError.
     */
    protected String buildDefaultTitle() {
        if (installationType == null) {
            return "Select a " + Strings.capitalizeWords(installation.getLabel(false));
        }
        switch (installationType) {
            case INSTALL:
            case CUSTOM:
                return "Select an Installation " + Strings.capitalizeWords(installation.getLabel(false));
            case UNINSTALL:
                return "Select an Uninstallation " + Strings.capitalizeWords(installation.getLabel(false));
            default:
                throw new AssertionError(installationType);
        }
    }

    /**
     * Relies on onAdd having created the checkbox; the field is null before that.
     */
    public boolean isInsertAfterSelection() {
        return insertCheckBox.isSelected();
    }

    @Override
    protected String getDialogTitle() {
        return defaultTitle;
    }

    @Override
    public boolean isShowIds() {
        return false;
    }

    @Override
    protected PathTreeModel createModel() {
        String phaseLabel = customTitle != null ? customTitle : installation.getPhaseLabel(installationType);
        return new BeanTreeModel(getSelectedDescription(), phaseLabel, beanClasses);
    }

    /**
     * With no node selected the checkbox is enabled. A selected bean that carries any sortKey
     * attribute disables it, because BeanNode.compareOrder fixes the position of such beans.
     */
    @Override
    protected void onItemSelected(ValueNode<Bean> node) {
        super.onItemSelected(node);
        if (node == null) {
            insertCheckBox.setEnabled(true);
        } else {
            final BeanDescriptor beanDescriptor = ((BeanNode)node).getBeanInfo().getBeanDescriptor();
            insertCheckBox.setEnabled(BeanUtils.getAttribute(beanDescriptor, "sortKey", null, Object.class) == null);
        }
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // The checkbox has to exist before wrapWithToolBar adds it and before onItemSelected
        // enables or disables it.
        insertCheckBox = new JCheckBox("Insert after selection");
    }

    @Override
    protected void wrapWithToolBar(JPanel toolbarPanel) {
        super.wrapWithToolBar(toolbarPanel);
        toolbarPanel.add(insertCheckBox);
    }

    @Override
    protected FolderNode createCellRenderer() {
        return new BeanTreeCellRenderer();
    }

    /**
     * Cell renderer that gives each bean leaf its own icon.
     */
    private class BeanTreeCellRenderer extends FolderNode {

        private IconSource2 iconSource;

        public BeanTreeCellRenderer() {
            // The icon source is fetched once, when the renderer is built, through the subclass
            // hook.
            iconSource = getSelectedItem2();
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean selected,
                                                      boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean hasFocus) {
            if (value instanceof BeanNode) {
                // Uses the descriptor's "icon16x16" attribute, or the icon source's icon when that
                // attribute is absent. The fallback icon is computed on every call, even when the
                // attribute exists.
                final Icon iconToDisplay = BeanUtils.getAttribute(((BeanNode) value).getBeanInfo().getBeanDescriptor(), "icon16x16", iconSource.getIcon(false, null, null), Icon.class);
                setLeafIcon(iconToDisplay);
            }
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }
}
