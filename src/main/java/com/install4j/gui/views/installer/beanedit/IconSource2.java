/*
 * Draws a bean as a styled label with an icon in a table cell, for a cell value that is a
 * PropertyRow, whose property is used, or a BeanConfig. Subclasses supply the fallback icon
 * through getIcon and may change the label text, add an extra label for rows, and control the ID
 * suffix through the protected hooks. The large flag picks 24 or 16 pixel icons and can be changed
 * with setLarge between renders.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.welneria.internal.util.BeanUtils;
import com.install4j.InstallerGui;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JTable;

public abstract class IconSource2 extends HighlightCellRenderer {
    public static final int iconTextGap = 8;
    public static final Icon errorIcon24 = InstallerGui.loadIcon("error_24.png");
    public static final Icon errorIcon16 = InstallerGui.loadIcon("error_16.png");

    private boolean large;
    private IdVisibilityProvider displayOptions;

    protected IconSource2(boolean large, IdVisibilityProvider displayOptions) {
        this.large = large;
        this.displayOptions = displayOptions;
        // The gap between icon and text is set once here, to 8 pixels.
        setIconTextGap(iconTextGap);
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    /**
     * Gives the default icon; customizeStyledLabel calls it on every render of an instantiated
     * bean, even when the descriptor holds its own icon attribute.
     */
    public abstract Icon getIcon(boolean large, Object bean, BeanConfig beanConfig);

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        // The renderer is reused across cells, so style ranges from the previous cell are cleared
        // first and the enabled state is set again for each cell.
        clearStyleRanges();
        StyledLabelBuilder builder = new StyledLabelBuilder();
        BeanConfig beanConfig = null;
        PropertyRow propertyRow = null;
        if (value instanceof PropertyRow) {
            propertyRow = (PropertyRow) value;
            beanConfig = propertyRow.getProperty();
        } else if (value instanceof BeanConfig) {
            beanConfig = (BeanConfig) value;
        }
        Icon icon;
        if (beanConfig != null) {
            Bean bean = beanConfig.getOrInstantiateBean();
            setEnabled(beanConfig.isEnabled());

            // When the bean cannot be instantiated the label reads "Error instantiating " plus the
            // class name and the error icon of the current size is used.
            if (bean == null) {
                builder.add("Error instantiating ");
                builder.add(beanConfig.getBeanClassName());
                icon = large ? errorIcon24 : errorIcon16;
            } else {
                addLabelText(builder, beanConfig);
                // Uses the descriptor's icon24x24 or icon16x16 attribute when present, otherwise
                // the icon from getIcon.
                icon = BeanUtils.getAttribute(
                        beanConfig.getBeanInfo().getBeanDescriptor(),
                        large ? "icon24x24" : "icon16x16",
                        getIcon(large, bean, beanConfig),
                        Icon.class);
            }
            if (propertyRow != null) {
                addExtraLabel(builder, propertyRow, row);
            }
            // The ID is appended when IDs are shown and shouldShowId returns false; with the
            // default hook, which returns false, every bean gets the suffix whenever IDs are
            // shown.
            if (displayOptions.isShowIds() && !shouldShowId(beanConfig)) {
                builder.add(" [ID " + beanConfig.getDisplayedId() + "]", IdVisibilityProvider.DEFAULT_COLOR);
            }
        } else {
            // Values that are neither a PropertyRow nor a BeanConfig get the error icon with no
            // text and are drawn enabled.
            icon = large ? errorIcon24 : errorIcon16;
            setEnabled(true);
        }
        builder.configure(this);
        setIcon(icon);
    }

    protected void addLabelText(StyledLabelBuilder builder, BeanConfig beanConfig) {
        builder.add(beanConfig.toString());
    }

    protected boolean shouldShowId(BeanConfig beanConfig) {
        return false;
    }

    protected void addExtraLabel(StyledLabelBuilder builder, PropertyRow propertyRow, int row) {
    }

}
