/*
 * Renders screen nodes in the configuration tree with a fixed screen icon in one of two sizes and
 * appends a bold count of each screen's actions. It shows the id only for startup screens.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.application.ConfigTreeBuilder;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class ScreenTreeCellRenderer extends IconSource2 {
    /**
     * Loaded once at class initialization and shared by every renderer instance.
     */
    public static final Icon smallIcon = InstallerGui.loadIcon("screen_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("screen_24.png");

    public ScreenTreeCellRenderer(boolean useLargeIcons, IdVisibilityProvider idVisibilityProvider) {
        super(useLargeIcons, idVisibilityProvider);
    }

    @Override
    public Icon getIcon(boolean useLargeIcons, Object userObject, BeanConfig config) {
        return useLargeIcons ? largeIcon : smallIcon;
    }

    @Override
    protected void addExtraLabel(StyledLabelBuilder builder, PropertyRow row, int notificationCount) {
        // A notification count below zero suppresses the action count, while zero still lets it
        // show.
        if (notificationCount > -1) {
            int actionCount = ConfigTreeBuilder.countActions(row);
            if (actionCount > 0) {
                StringBuilder buf = new StringBuilder();
                buf.append(" (");
                buf.append(actionCount);
                // The singular is used for exactly one action, giving " (1 action)"; three give "
                // (3 actions)", and zero adds nothing.
                if (actionCount == 1) {
                    buf.append(" action");
                } else {
                    buf.append(" actions");
                }
                buf.append(")");
                builder.add(buf.toString(), Font.BOLD);
            }
        }
    }

    @Override
    protected boolean shouldShowId(BeanConfig config) {
        // Tests the bean returned by getOrInstantiateBean, so only beans that are StartupScreen
        // instances show their id.
        return config.getOrInstantiateBean() instanceof StartupScreen;
    }
}
