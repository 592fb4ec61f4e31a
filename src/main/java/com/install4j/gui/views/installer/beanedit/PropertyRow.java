/*
 * Tree-table row wrapping one BeanConfig, where every EditorKind column yields that same bean. A
 * read-only flag hides the row and disables sorting, filtering and renaming, and children are
 * reported only for enabled beans that are not add-on properties.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.treetable.EnumRow;
import com.install4j.config.actions.BeanConfig;

public class PropertyRow extends EnumRow<EditorKind> {
    private BeanConfig property;
    private boolean readOnly;
    private boolean expanded;

    public PropertyRow(BeanConfig config) {
        this(config, false, false);
    }

    /**
     * The one-argument constructor delegates here with both flags false.
     */
    public PropertyRow(BeanConfig config, boolean readOnly, boolean expanded) {
        property = config;
        this.readOnly = readOnly;
        this.expanded = expanded;
    }

    public BeanConfig getProperty() {
        return property;
    }

    @Override
    protected Object getValueFor(EditorKind col) {
        // The column is ignored; every column gets the bean object itself.
        return property;
    }

    @Override
    protected Class<EditorKind> getEnumClass() {
        return EditorKind.class;
    }

    @Override
    public boolean isVisibleRow() {
        // Read-only rows are reported as not visible.
        return !readOnly;
    }

    @Override
    public boolean isSortable() {
        return !readOnly;
    }

    @Override
    public boolean isFilterable() {
        return !readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Read-only rows cannot be renamed.
     */
    public boolean isRenamable() {
        return !readOnly;
    }

    @Override
    public boolean hasChildren() {
        // Disabled beans and add-on properties report no children even when the inherited check
        // would find some; the inherited check runs last.
        return property.isEnabled() && !PropertyTreeUtils.isAddOnProperty(property) && super.hasChildren();
    }
}
