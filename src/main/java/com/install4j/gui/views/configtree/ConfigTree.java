/*
 * Renders configuration trees as single-selection quick-search trees with a hidden root. The cell
 * renderer gives label nodes their own icon or folder icons, and gives config nodes a
 * type-specific icon, or a bullet if there is none, plus a label that can carry the item's ID when
 * the owner asks for IDs. getSelectedConfig turns the selection back into a component.
 * ConfigTreePathMapper lets a saved selection state be replayed on a rebuilt model by matching
 * label text and item IDs.
 */
package com.install4j.gui.views.configtree;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.TreeUtils;
import com.welneria.internal.gui.quicksearch.QuickSearchTree;
import com.welneria.internal.gui.quicksearch.QuickSearchTreeRenderer;
import com.melmedor.config.ConfigComponent;
import com.install4j.InstallerGui;
import com.install4j.config.CustomIdItem;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.files.FileSet;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.application.BeanIcons;
import com.install4j.gui.views.installer.beaninfos.installationtype.InstallationTypeIcons;
import com.install4j.gui.views.launchers.LauncherCellRenderer;
import com.install4j.gui.views.components.ComponentTreeRenderer;
import com.install4j.gui.views.fileset.ContentTreeRenderer;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConfigTree extends QuickSearchTree {

    public static final String COMPONENT_TREE_NAME = "configComponentTree";

    private static final Icon BULLET_ICON = InstallerGui.loadIcon("bullet_16.png");

    private IdVisibilityProvider owner;
    /**
     * One label shared by every ID-annotated row. Its style ranges are cleared before each build
     * so earlier rows leave no styling behind.
     */
    private StyledLabel label = new StyledLabel();

    public ConfigTree(TreeModel treeModel, IdVisibilityProvider owner) {
        super(treeModel);
        this.owner = owner;
        // The root is hidden but root handles stay visible, so top-level nodes can still be
        // expanded. Single selection keeps getSelectionPath the only selection.
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(createCellRenderer());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setName(COMPONENT_TREE_NAME);
    }

    protected ConfigTreeCellRenderer createCellRenderer() {
        return new ConfigTreeCellRenderer();
    }

    /**
     * Returns null when nothing is selected and also when the selected node is a LabelNode or any
     * other non-ConfigObjectNode.
     */
    public ConfigComponent getSelectedConfig() {
        TreePath selectionPath = getSelectionPath();
        if (selectionPath == null) {
            return null;
        }
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        if (treeNode instanceof ConfigObjectNode) {
            return ((ConfigObjectNode) treeNode).getConfigObject();
        } else {
            return null;
        }
    }

    public TreeUtils.TreeSelectionState getViewState() {
        return new TreeUtils.TreeSelectionState(this);
    }

    /**
     * A BeanConfig always gets its label from BeanIcons, which is passed the ID flag. Any other
     * IdentifiedItem gets a label only while IDs are shown: an item named Welcome with displayed
     * ID 12 becomes "Welcome [ID 12]", with the bracket part in the default ID colour. A null
     * result tells the renderer to show the node itself.
     */
    protected Object getDisplayValue(ConfigObjectNode node) {
        ConfigComponent configObject = node.getConfigObject();
        if (configObject instanceof BeanConfig) {
            return BeanIcons.getRenderedLabel((BeanConfig) configObject, isShowingIds());
        } else if ((configObject instanceof IdentifiedItem && isShowingIds())) {
            IdentifiedItem item = (IdentifiedItem) node.getConfigObject();
            StyledLabelBuilder builder = new StyledLabelBuilder();
            builder.add(item.getName(false));
            String dispId;
            if (item instanceof CustomIdItem) {
                // A CustomIdItem shows its displayed ID instead of its raw ID.
                dispId = ((CustomIdItem) item).getDisplayedId();
            } else {
                dispId = item.getId();
            }
            builder.add(" [ID " + dispId + "]", IdVisibilityProvider.DEFAULT_COLOR);
            label.clearStyleRanges();
            builder.configure(label);
            return new StyledLabelUtil.LabelContent(label);
        } else {
            return null;
        }
    }

    protected boolean isShowingIds() {
        return owner.isShowIds();
    }

    /**
     * The checks run in order and the first type that matches decides the icon; a null result
     * makes the renderer use the bullet icon.
     */
    protected Icon getIcon(ConfigObjectNode node) {
        ConfigComponent configObject = node.getConfigObject();
        if (configObject instanceof BeanConfig) {
            return BeanIcons.getIcon2((BeanConfig) configObject);
        } else if (configObject instanceof FileSet) {
            return ContentTreeRenderer.fileSetExtraIcon;
        } else if (configObject instanceof ConfigNode) {
            return ComponentTreeRenderer.ICON;
        } else if (configObject instanceof LauncherConfig) {
            return LauncherCellRenderer.getLauncherIcon((LauncherConfig) configObject, false);
        } else if (configObject instanceof ConfigTreeModel.InstallationTypeNode) {
            return InstallationTypeIcons.getIcon(((ConfigTreeModel.InstallationTypeNode) configObject).getInstallationType(), false);
        } else {
            return null;
        }
    }

    protected class ConfigTreeCellRenderer extends QuickSearchTreeRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value instanceof LabelNode) {
                LabelNode labelNode = (LabelNode) value;
                Icon icon = labelNode.getIcon();
                if (icon != null) {
                    // All three icon slots are set on every call because the renderer is reused
                    // across rows and would otherwise keep the previous row's icons.
                    setClosedIcon(icon);
                    setOpenIcon(icon);
                    setLeafIcon(icon);
                } else {
                    setClosedIcon(CommonIcons.folderClosedIcon);
                    setOpenIcon(CommonIcons.folderOpenIcon);
                    setLeafIcon(CommonIcons.folderOpenIcon);
                }
            } else {
                Object displayValue = value;
                // Every node that is not a LabelNode is treated as a ConfigObjectNode.
                ConfigObjectNode node = (ConfigObjectNode) value;
                Object displayValue2 = ConfigTree.this.getDisplayValue(node);
                if (displayValue2 != null) {
                    displayValue = displayValue2;
                }
                Icon icon = ConfigTree.this.getIcon(node);
                if (icon == null) {
                    icon = BULLET_ICON;
                }
                setClosedIcon(icon);
                setOpenIcon(icon);
                setLeafIcon(icon);
                // The display value replaces the node, so the superclass passes it on to
                // customizeStyledLabel below.
                value = displayValue;
            }
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }

        @Override
        protected void customizeStyledLabel(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value instanceof StyledLabelUtil.LabelContent) {
                StyledLabelUtil.LabelContent labelInfo = (StyledLabelUtil.LabelContent) value;
                // The plain text is set through the superclass first, and the style ranges are
                // applied afterwards so they belong to that text.
                super.customizeStyledLabel(tree, labelInfo.getText(), sel, expanded, leaf, row, hasFocus);
                setStyleRanges(labelInfo.getStyleRanges());
            } else if (value instanceof LabelNode) {
                clearStyleRanges();
                // Label text goes through StyledLabelBuilder's parser, so any style markup in the
                // label text is interpreted rather than shown literally.
                StyledLabelBuilder.setStyledText(this, value.toString());
            } else {
                super.customizeStyledLabel(tree, value, sel, expanded, leaf, row, hasFocus);
            }
        }
    }

    // Maps a stored tree path onto the matching nodes of a rebuilt model.
    protected static class ConfigTreePathMapper implements TreeUtils.PathResolver {
        @Override
        public TreePath resolve(TreePath vmPath, TreeModel model) {
            // Element 0 is always the new model's root. Each later element is looked up among the
            // current parent's children. For example, [root, "Actions" label, item with ID 7]
            // first finds the child label whose text is "Actions", then its child with ID 7. The
            // method returns null as soon as one step finds no match.
            Object[] path = vmPath.getPath();
            Object[] newPath = new Object[path.length];
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) model.getRoot();
            newPath[0] = parentNode;
            for (int i = 1; i < path.length; i++) {
                DefaultMutableTreeNode child = findChild(parentNode, (DefaultMutableTreeNode) path[i]);
                if (child == null) {
                    return null;
                }
                newPath[i] = child;
                parentNode = child;
            }
            return new TreePath(newPath);
        }

        private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode vmCandidate) {
            // Children are scanned in order and the first match wins. A LabelNode matches a
            // LabelNode with equal text. A ConfigObjectNode matches by ID when both components are
            // IdentifiedItems, and by identity otherwise. Candidates of any other node type never
            // match.
            int childCount = parentNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
                if (vmCandidate instanceof LabelNode) {
                    if (child instanceof LabelNode && vmCandidate.toString().equals(child.toString())) {
                        return child;
                    }
                } else if (vmCandidate instanceof ConfigObjectNode) {
                    ConfigComponent configObject = ((ConfigObjectNode) child).getConfigObject();
                    ConfigComponent vmConfigObject = ((ConfigObjectNode) vmCandidate).getConfigObject();
                    if (configObject instanceof IdentifiedItem && vmConfigObject instanceof IdentifiedItem) {
                        if (((IdentifiedItem) configObject).getId().equals(((IdentifiedItem) vmConfigObject).getId())) {
                            return child;
                        }
                    } else if (configObject == vmConfigObject) {
                        return child;
                    }
                }
            }
            return null;
        }
    }
}
