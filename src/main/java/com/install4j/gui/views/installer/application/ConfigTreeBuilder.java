/*
 * Turns application configs into PropertyRow trees and answers lookups on them. An application row
 * gets its startup screen row first, then one row per screen-level entry. Screens receive rows for
 * their actions, and containers recurse into their children. Before a link row is created, its
 * target is looked up near the parent, and a link whose target leads back to that parent is left
 * out, so the tree has no cycles. An optional PropertyModifier sees each bean just before its row
 * is made. Counting is delegated to PropertyTreeUtils.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.treetable3.RowGroup;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Utility methods for building and querying the application/screen/action
 * tree structure backing the "Screens &amp; Actions" page.
 */
public class ConfigTreeBuilder {

    private ConfigTreeBuilder() {
    }

    // --- Application node construction ---

    public static void addApplicationNodes(PropertyRow appRow, ApplicationConfig application) {
        // Same as the three-argument form with no modifier.
        addApplicationNodes(appRow, application, null);
    }

    public static void addApplicationNodes(PropertyRow appRow, ApplicationConfig application, @Nullable PropertyModifier modifier) {
        List<BeanConfig> children = application.getScreens();
        // The startup screen row is added before the loop, so it is always the application's first
        // child.
        addApplicationScreenNode(appRow, application, modifier);
        for (BeanConfig child : children) {
            addEntryNodes(appRow, child, modifier);
        }
    }

    /**
     * Screen-level builder. A ScreenConfig gets action rows through addScreenChildNodes, and a
     * BeanContainer recurses here for each child. A skipped circular link gets neither a row nor a
     * modifier call.
     */
    public static void addEntryNodes(PropertyRow parent, BeanConfig child, @Nullable PropertyModifier modifier) {
        if (isCircularLink(child, parent)) {
            return;
        }
        if (modifier != null) {
            // The modifier runs before the row exists, so it sees the bean and not the row.
            modifier.modify(child);
        }
        PropertyRow row = new PropertyRow(child);
        parent.addChild(row);
        if (child instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) child;
            addScreenChildNodes(row, screenConfig, modifier);
        } else if (child instanceof BeanContainer) {
            BeanContainer container = (BeanContainer) child;
            for (BeanConfig grandchild : (List<BeanConfig>) container.getBeanConfigs()) {
                addEntryNodes(row, grandchild, modifier);
            }
        }
    }

    /**
     * Returns true if the link has no target or if the target row leads back
     * to the parent row, directly or through other links.
     */
    public static boolean isUnresolvableLink(BeanConfig child, PropertyRow parent) {
        if (child instanceof LinkConfig) {
            BeanConfig target = ((LinkConfig) child).getTargetConfig();
            if (target == null) {
                return true;
            }
            // If the target id is not found near the parent, found is null and isReferencedBy
            // returns false.
            PropertyRow found = findNodeInSiblings(target.getId(), parent);
            if (isReferencedBy(found, parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the link's target row leads back to the parent row,
     * directly or through other links. A missing target does not count.
     */
    public static boolean isCircularLink(BeanConfig child, PropertyRow parent) {
        if (child instanceof LinkConfig) {
            BeanConfig target = ((LinkConfig) child).getTargetConfig();
            if (target == null) {
                return false;
            }
            // The search starts from the parent row's level. For example, for a link added under
            // an application row it covers that application's whole subtree.
            PropertyRow found = findNodeInSiblings(target.getId(), parent);
            if (isReferencedBy(found, parent)) {
                return true;
            }
        }
        return false;
    }

    private static void addApplicationScreenNode(PropertyRow parent, ApplicationConfig application, PropertyModifier modifier) {
        ScreenConfig startupScreenConfig = application.getStartupScreen();
        // The two true flags take the positions that getRows in ScreensAndActionsPanel passes as
        // alwaysShown and expanded.
        PropertyRow row = new PropertyRow(startupScreenConfig, true, true);
        parent.addChild(row);
        addScreenChildNodes(row, startupScreenConfig, modifier);
    }

    public static void addScreenChildNodes(PropertyRow parent, ScreenConfig screenConfig, @Nullable PropertyModifier modifier) {
        List<BeanConfig> actionConfigs = screenConfig.getActions();
        for (BeanConfig actionConfig : actionConfigs) {
            // Actions go through createNode, which treats only containers specially and creates no
            // screen children.
            createNode(parent, actionConfig, modifier);
        }
    }

    public static PropertyRow addNode(PropertyRow parent, BeanConfig config) {
        return createNode(parent, config, null);
    }

    /**
     * Action-level builder. It returns null for a skipped circular link, otherwise the new row
     * after its container children, if any, have been attached.
     */
    public static PropertyRow createNode(PropertyRow parent, BeanConfig actionConfig, @Nullable PropertyModifier modifier) {
        if (isCircularLink(actionConfig, parent)) {
            return null;
        }
        if (modifier != null) {
            modifier.modify(actionConfig);
        }
        PropertyRow childRow = new PropertyRow(actionConfig);
        if (parent != null) {
            parent.addChild(childRow);
        }
        if (actionConfig instanceof BeanContainer) {
            BeanContainer container = (BeanContainer) actionConfig;
            List<BeanConfig> beanConfigs = (List<BeanConfig>) container.getBeanConfigs();
            for (BeanConfig beanConfig : beanConfigs) {
                createNode(childRow, beanConfig, modifier);
            }
        }
        return childRow;
    }

    // --- Counting ---

    public static int countScreens(PropertyRow parent) {
        // Counts rows of kind SCREEN in parent's subtree through PropertyTreeUtils.
        return PropertyTreeUtils.countMatchingRows(parent, ItemKind.SCREEN);
    }

    public static int countActions(PropertyRow parent) {
        return PropertyTreeUtils.countMatchingRows(parent, ItemKind.ACTION);
    }

    // --- Lookup ---

    public static PropertyRow findNodeById(String id, TreeTableModel tableModel) {
        // Searching starts at the model root, which must be an ExpandableRow. The root itself can
        // only match if it is a PropertyRow.
        return findNodeInSubtree(id, (ExpandableRow) tableModel.getRoot());
    }

    public static PropertyRow findNodeInSiblings(String id, ExpandableRow node) {
        // A node without a parent returns null at once.
        if (node.getParent() == null) {
            return null;
        }
        RowGroup group = RowGroup.of(node);
        // The parent of the first row in node's RowGroup becomes the search root. The search
        // therefore covers node's whole level and everything below it, not only node's own
        // subtree.
        ExpandableRow anySibling = group.getRows()[0];
        return findNodeInSubtree(id, (ExpandableRow) anySibling.getParent());
    }

    /**
     * Depth-first pre-order search in which the first match wins. It calls equals on each
     * PropertyRow's property id, so those ids must not be null.
     */
    private static PropertyRow findNodeInSubtree(String id, ExpandableRow node) {
        if (node instanceof PropertyRow) {
            PropertyRow row = (PropertyRow) node;
            if (row.getProperty().getId().equals(id)) {
                return row;
            }
        }
        for (int i = 0; i < node.getChildrenCount(); i++) {
            ExpandableRow child = (ExpandableRow) node.getChildAt(i);
            PropertyRow found = findNodeInSubtree(id, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Determines if the candidate "points toward" destination, directly
     * or indirectly through another link.
     */
    public static boolean isReferencedBy(PropertyRow candidate, ExpandableRow destination) {
        // A null candidate means a lookup found nothing, and that does not count as a reference.
        if (candidate == null) {
            return false;
        }
        if (candidate.getProperty() instanceof LinkConfig) {
            LinkConfig linkConfig = (LinkConfig) candidate.getProperty();
            // A link is followed through its target id, found from destination's level. A chain of
            // links is therefore followed link by link until a non-link row or a missing target is
            // reached.
            String id = linkConfig.getTargetId();
            PropertyRow found = findNodeInSiblings(id, destination);
            if (isReferencedBy(found, destination)) {
                return true;
            }
        } else {
            // For a non-link row, PropertyTreeUtils.isAncestor decides the direct relation.
            // Otherwise every child row is checked, so a link anywhere inside candidate's subtree
            // that leads to destination also counts.
            if (PropertyTreeUtils.isAncestor(destination, candidate)) {
                return true;
            }
            List<PropertyRow> children = PropertyTreeUtils.getChildRows(candidate);
            for (PropertyRow child : children) {
                if (isReferencedBy(child, destination)) {
                    return true;
                }
            }
        }
        return false;
    }
}
