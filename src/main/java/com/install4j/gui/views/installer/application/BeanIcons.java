/*
 * Renders a BeanConfig off-screen through the table cell renderer that matches its type, and
 * returns either the icon or the whole styled label. All seven renderers are created once and
 * share one ShowIdsOption. The showIds value set by getRenderedLabel therefore stays in effect for
 * later getIcon2 calls too. Rendering wraps the bean in a PropertyRow and uses row and column 0 of
 * a private JTable that is never added to a component in this code.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.gui.views.editors.ShowIdsOption;
import com.install4j.gui.views.installer.actions.ActionIconProvider;
import com.install4j.gui.views.installer.beanedit.GroupLabelRenderer;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.formcomponent.FormComponentIcon;
import com.install4j.gui.views.installer.screens.ScreenTreeCellRenderer;
import com.install4j.gui.views.installer.style.StyleRenderer;
import com.jidesoft.swing.StyledLabel;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BeanIcons {

    private static ApplicationListItem applicationRenderer;
    private static ScreenTreeCellRenderer screenRenderer;
    private static ActionIconProvider actionRenderer;
    private static GroupLabelRenderer containerRenderer;
    private static LinkCellRenderer linkRenderer;
    private static FormComponentIcon mergedRenderer;
    private static StyleRenderer miscRenderer;

    /**
     * This one options object is handed to every renderer, so a single setShowIds call changes the
     * output of all of them.
     */
    private static ShowIdsOption renderOptions = new ShowIdsOption(false);

    /**
     * This table exists only to satisfy the renderer signature.
     */
    private static JTable table = new JTable();

    static {
        applicationRenderer = new ApplicationListItem(false, renderOptions);
        screenRenderer = new ScreenTreeCellRenderer(false, renderOptions);
        actionRenderer = new ActionIconProvider(false, renderOptions);
        containerRenderer = new GroupLabelRenderer(false, renderOptions);
        linkRenderer = new LinkCellRenderer(false, renderOptions);
        mergedRenderer = new FormComponentIcon(false, renderOptions);
        miscRenderer = new StyleRenderer(false, renderOptions, null);
    }

    private BeanIcons() {
    }

    /**
     * Shows IDs or not according to whatever value getRenderedLabel last set.
     */
    public static Icon getIcon2(BeanConfig beanConfig) {
        return renderLabel(beanConfig).getIcon();
    }

    /**
     * The flag is left set after rendering and is not restored.
     */
    public static StyledLabelUtil.LabelContent getRenderedLabel(BeanConfig beanConfig, boolean showIds) {
        renderOptions.setShowIds(showIds);
        return new StyledLabelUtil.LabelContent(renderLabel(beanConfig));
    }

    private static StyledLabel renderLabel(BeanConfig beanConfig) {
        // Renders as unselected and unfocused. The cast assumes every renderer listed below
        // returns a StyledLabel component.
        return (StyledLabel) getRenderer(beanConfig).getTableCellRendererComponent(table, new PropertyRow(beanConfig), false, false, 0, 0);
    }

    /**
     * The first matching instanceof wins, so this order decides the renderer for a bean that
     * implements more than one of these types. Any other type gets an IllegalArgumentException.
     */
    private static TableCellRenderer getRenderer(BeanConfig beanConfig) {
        if (beanConfig instanceof ApplicationConfig) {
            return applicationRenderer;
        }
        if (beanConfig instanceof ScreenConfig) {
            return screenRenderer;
        }
        if (beanConfig instanceof ActionConfig) {
            return actionRenderer;
        }
        if (beanConfig instanceof BeanContainer) {
            return containerRenderer;
        }
        if (beanConfig instanceof LinkConfig) {
            return linkRenderer;
        }
        if (beanConfig instanceof FormComponentItem) {
            return mergedRenderer;
        }
        if (beanConfig instanceof StyleConfig) {
            return miscRenderer;
        }
        throw new IllegalArgumentException();
    }

}
