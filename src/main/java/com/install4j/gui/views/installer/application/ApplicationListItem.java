/*
 * Supplies the icon and an extra bold label for application rows. Both icons are loaded once into
 * shared static fields, and getIcon picks one by size alone. addExtraLabel appends the number of
 * screens that ConfigTreeBuilder counts for the row, but only when the caller passes a
 * non-negative screenCount.
 */
package com.install4j.gui.views.installer.application;

import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class ApplicationListItem extends IconSource2 {
    public static final Icon smallIcon = InstallerGui.loadIcon("application_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("application_24.png");

    public ApplicationListItem(boolean smallIcon, IdVisibilityProvider idVisibilityProvider) {
        // Inside this constructor the boolean parameter hides the static smallIcon field and is
        // passed to the superclass unchanged.
        super(smallIcon, idVisibilityProvider);
    }

    @Override
    protected void addExtraLabel(StyledLabelBuilder builder, PropertyRow row, int screenCount) {
        // A negative screenCount leaves the label unchanged; a non-negative one is only a signal,
        // since the number shown comes from ConfigTreeBuilder instead.
        if (screenCount > -1) {
            // The count comes from the row itself, so a row with 0 screens adds nothing even when
            // the signal is set.
            int screens = ConfigTreeBuilder.countScreens(row);
            if (screens > 0) {
                StringBuilder varText = new StringBuilder();
                varText.append(" (");
                varText.append(screens);
                // A count of 1 gives " (1 screen)", and 3 gives " (3 screens)".
                if (screens == 1) {
                    varText.append(" screen");
                } else {
                    varText.append(" screens");
                }
                varText.append(")");
                builder.add(varText.toString(), Font.BOLD);
            }
        }
    }

    @Override
    public Icon getIcon(boolean large, Object item, BeanConfig beanConfig) {
        // The item and beanConfig are ignored, so every application row gets the same icon for a
        // given size.
        return large ? largeIcon : smallIcon;
    }
}
