/*
 * Supplies the same generic action icon for every action and picks the large or small image only
 * from the large flag, ignoring the bean and its config. Both icons are loaded once, when the
 * class is initialized, and shared through the public constants.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.IconSource2;

import javax.swing.Icon;

public class ActionIconProvider extends IconSource2 {
    public static final Icon SMALL_ICON = InstallerGui.loadIcon("action_16.png");
    public static final Icon LARGE_ICON = InstallerGui.loadIcon("action_24.png");

    public ActionIconProvider(boolean large, IdVisibilityProvider visibilityProvider) {
        super(large, visibilityProvider);
    }

    @Override
    public Icon getIcon(boolean large, Object bean, BeanConfig beanConfig) {
        return large ? LARGE_ICON : SMALL_ICON;
    }
}
