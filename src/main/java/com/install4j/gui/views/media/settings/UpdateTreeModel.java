/*
 * Builds the tree of installer applications, screens, actions, groups and links used to pick
 * excluded elements. Each node is checked when its element's ID is in the given list. During the
 * build, the parent of any checked node whose parent is unchecked is queued, and reload expands
 * those paths once the tree is complete. getCheckedIds collects every checked ID, and reset
 * empties the tree.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.tree.ProjectTreeModel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class UpdateTreeModel extends ProjectTreeModel {
    /**
     * Filled while addNodes runs and used by expandAll; reload clears it first so paths from an
     * older tree are not reused.
     */
    private List<UpdateTreeNode> nodesToExpand;
    /**
     * When false, only applications of type CUSTOM are added.
     */
    private boolean showAll;

    public UpdateTreeModel(ModifiedListener listener, boolean showAll) {
        super(new DefaultMutableTreeNode(), listener);
        this.showAll = showAll;
        nodesToExpand = new ArrayList<UpdateTreeNode>();
    }
    
    /**
     * A tree view must already be set, because expandAll goes through getTreeView().
     */
    public void reload(List<ApplicationConfig> applications, List<String> checkedIds) {
        nodesToExpand.clear();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        root.removeAllChildren();
        addNodes(root, applications, checkedIds);
        nodeStructureChanged(root);
        expandAll();
    }

    /**
     * expandPath also opens every ancestor, so a checked element nested deep inside unchecked
     * nodes becomes visible.
     */
    private void expandAll() {
        for (UpdateTreeNode treeNode : nodesToExpand) {
            getTreeView().expandPath(new TreePath(treeNode.getPath()));
        }
    }

    private void addNodes(DefaultMutableTreeNode parentTreeNode,
                          List<ApplicationConfig> applications, List<String> checkedIds) {
        for (ApplicationConfig application : applications) {
            // Skipped applications are left out entirely, children included.
            if (!showAll && ApplicationType.fromId(application.getId()) != ApplicationType.CUSTOM) {
                continue;
            }
            UpdateTreeNode applicationTreeNode = new UpdateTreeNode(this, application, checkedIds.contains(application.getId()));
            parentTreeNode.add(applicationTreeNode);

            // The startup screen gets a node only when it has actions, and it is placed before the
            // regular screens.
            ScreenConfig startupScreen = application.getStartupScreen();
            if (startupScreen.getActions().size() > 0) {
                addGroupNode(startupScreen, applicationTreeNode, checkedIds);
            }
            addChildren(applicationTreeNode, checkedIds, application.getScreens());
        }
    }

    /**
     * Screens become group nodes, containers recurse, and links become leaves. Any other element
     * type at this level throws IllegalStateException.
     */
    private void addChildren(UpdateTreeNode parentTreeNode, List<String> checkedIds, List<BeanConfig> children) {
        for (BeanConfig child : children) {
            if (child instanceof ScreenConfig) {
                addGroupNode((ScreenConfig) child, parentTreeNode, checkedIds);
            } else if (child instanceof BeanContainer) {
                BeanContainer container = (BeanContainer) child;
                UpdateTreeNode childTreeNode = addBeanNode(container, parentTreeNode, checkedIds);
                addChildren(childTreeNode, checkedIds, container.getBeanConfigs());
            } else if (child instanceof LinkConfig) {
                addLeafNode((LinkConfig) child, parentTreeNode, checkedIds);
            } else {
                throw new IllegalStateException(child.toString());
            }
        }
    }

    /**
     * The expansion check runs before the container's children are added. The node is returned so
     * the caller can recurse into it.
     */
    private UpdateTreeNode addBeanNode(BeanContainer beanContainer, UpdateTreeNode parentTreeNode, List<String> checkedIds) {
        UpdateTreeNode beanTreeNode = new UpdateTreeNode(this, beanContainer, checkedIds.contains(beanContainer.getId()));
        parentTreeNode.add(beanTreeNode);
        expandIfNeeded(beanTreeNode);
        return beanTreeNode;
    }

    /**
     * Expansion checks are made per node against its direct parent, so adding the actions before
     * checking the screen gives the same result.
     */
    private void addGroupNode(ScreenConfig screen, UpdateTreeNode parentTreeNode, List<String> checkedIds) {
        UpdateTreeNode screenTreeNode = new UpdateTreeNode(this, screen, checkedIds.contains(screen.getId()));
        parentTreeNode.add(screenTreeNode);
        addBeanChildren(screenTreeNode, checkedIds, screen.getActions());
        expandIfNeeded(screenTreeNode);
    }

    private void addLeafNode(LinkConfig linkConfig, UpdateTreeNode parentTreeNode, List<String> checkedIds) {
        UpdateTreeNode linkTreeNode = new UpdateTreeNode(this, linkConfig, checkedIds.contains(linkConfig.getId()));
        parentTreeNode.add(linkTreeNode);
        expandIfNeeded(linkTreeNode);
    }

    /**
     * Inside a screen, containers recurse and every other element becomes a leaf; no type is
     * rejected here.
     */
    private void addBeanChildren(UpdateTreeNode parentTreeNode, List<String> checkedIds, List<BeanConfig> children) {
        for (BeanConfig child : children) {
            if(child instanceof BeanContainer) {
                BeanContainer container = (BeanContainer)child;
                UpdateTreeNode childTreeNode = addBeanNode(container, parentTreeNode, checkedIds);
                addBeanChildren(childTreeNode, checkedIds, container.getBeanConfigs());
            } else {
                UpdateTreeNode node = new UpdateTreeNode(this, child, checkedIds.contains(child.getId()));
                parentTreeNode.add(node);
                expandIfNeeded(node);
            }
        }
    }

    /**
     * Example: a checked action under an unchecked screen queues the screen, and expanding it
     * shows the action. If the screen is also checked, nothing is queued, so an excluded screen
     * stays collapsed. The parent cast means this must only be called for nodes below an
     * application node, never for application nodes under the root.
     */
    private void expandIfNeeded(UpdateTreeNode beanTreeNode) {
        UpdateTreeNode parent = (UpdateTreeNode)beanTreeNode.getParent();
        if (beanTreeNode.isChecked() && !parent.isChecked()) {
            nodesToExpand.add(parent);
        }
    }

    public List<String> getCheckedIds() {
        ArrayList<String> list = new ArrayList<String>();
        collectCheckedIds(list);
        return list;
    }

    /**
     * The walk is post-order, so child IDs come before their parent's ID. The root is skipped by
     * the instanceof test, and checked nodes under checked parents are collected too.
     */
    private void collectCheckedIds(ArrayList<String> list) {
        Enumeration enumeration = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            Object node = enumeration.nextElement();
            if (node instanceof UpdateTreeNode) {
                UpdateTreeNode updateTreeNode = (UpdateTreeNode) node;
                BeanConfig element = updateTreeNode.getElement();
                if (updateTreeNode.isChecked()) {
                    list.add(element.getId());
                }
            }
        }
    }

    /**
     * Clears the tree and the expansion queue.
     */
    public void reset() {
        reload(Collections.<ApplicationConfig>emptyList(),
                Collections.<String>emptyList());
    }
}
