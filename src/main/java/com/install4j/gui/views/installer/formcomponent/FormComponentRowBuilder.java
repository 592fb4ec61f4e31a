/*
 * Builds a tree of PropertyRow objects mirroring a bean and, recursively, the beans inside any
 * container, optionally passing each bean through a modifier before its row is made.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.gui.views.installer.beanedit.PropertyRow;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FormComponentRowBuilder {
    private FormComponentRowBuilder() {
    }

    public static void addBeanRow(PropertyRow parent, BeanConfig item, @Nullable PropertyModifier modifier) {
        buildBeanRows(parent, item, null, modifier);
    }

    public static void addBeanRowToList(PropertyRow parent, BeanConfig item, List<PropertyRow> rows) {
        buildBeanRows(parent, item, rows, null);
    }

    /**
     * A null parent means the new row is appended to rows, which must then be non-null; with a
     * parent, rows is ignored. Children are always attached under their container's row through
     * addBeanRow, so only the top bean can land in the list.
     */
    public static void buildBeanRows(PropertyRow parent, BeanConfig item, List<PropertyRow> rows, @Nullable PropertyModifier modifier) {
        if (modifier!=null) modifier.modify(item);
        PropertyRow row = new PropertyRow(item);
        if (parent!=null) {
            parent.addChild(row);
        } else {
            rows.add(row);
        }
        if (item instanceof BeanContainer) {
            for (BeanConfig config : (List<BeanConfig>) ((BeanContainer) item).getBeanConfigs()) {
                addBeanRow(row, config, modifier);
            }
        }
    }
}
