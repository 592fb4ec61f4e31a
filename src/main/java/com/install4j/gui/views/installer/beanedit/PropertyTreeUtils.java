/*
 * Static helpers over property tree rows: a null-safe child list, the add-on test, an ancestor
 * test, and a recursive count of rows whose bean matches an item kind.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.ProjectConfig;
import com.install4j.config.InstallerType;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.gui.views.installer.application.ConfigTreeBuilder;
import com.jidesoft.grid.ExpandableRow;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PropertyTreeUtils {

    private PropertyTreeUtils() {
    }

    public static List<PropertyRow> getChildRows(ExpandableRow parentRow) {
        // A row whose getChildren returns null yields an empty list instead, so callers can always
        // iterate.
        return Objects.requireNonNullElse(parentRow.getChildren(), Collections.emptyList());
    }

    /**
     * True only when the project's installer type is ADD_ON, the bean is an ApplicationConfig, and
     * its id does not map to the INSTALL application type; the bean's root is cast to
     * ProjectConfig.
     */
    public static boolean isAddOnProperty(BeanConfig bean) {
        return ((ProjectConfig) bean.getRoot()).getStylesSection().getInstallerType() == InstallerType.ADD_ON
            && bean instanceof ApplicationConfig && ApplicationType.fromId(bean.getId()) != ApplicationType.INSTALL;
    }

    /**
     * Walks up the parent chain using identity comparison; a row counts as its own ancestor.
     */
    public static boolean isAncestor(ExpandableRow current, ExpandableRow ancestor) {
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            current = (ExpandableRow) current.getParent();
        }
        return false;
    }

    /**
     * A null row counts 0. A link is followed to its target among the row's siblings, so a target
     * that is not found counts 0. Containers and beans of another editor kind sum the counts of
     * their children, while a matching bean counts 1 unless read-only, without counting its own
     * children. For example, a container with two editable matching children and one read-only
     * match gives 2.
     */
    public static int countMatchingRows(PropertyRow row, ItemKind kind) {
        if (row == null) {
            return 0;
        }
        BeanConfig bean = row.getProperty();
        if (bean instanceof LinkConfig) {
            PropertyRow target = ConfigTreeBuilder.findNodeInSiblings(((LinkConfig) bean).getTargetId(), row);
            return countMatchingRows(target, kind);
        } else if (bean instanceof BeanContainer || bean.createEditorModel() != kind) {
            int childCount = 0;
            for (PropertyRow child : getChildRows(row)) {
                childCount += countMatchingRows(child, kind);
            }
            return childCount;
        }
        return row.isReadOnly() ? 0 : 1;
    }

}
