/*
 * Supplies the form component icon for bean lists and trees, picking one of two preloaded sizes by
 * the largeIcon flag passed to getIcon.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.IconSource2;

import javax.swing.Icon;

public class FormComponentIcon extends IconSource2 {

    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    public static final Icon ICON_SMALL = InstallerGui.loadIcon("formcomponent_16.png");
    private final static Icon ICON_LARGE = InstallerGui.loadIcon("formcomponent_24.png");

    public FormComponentIcon(boolean largeIcon, IdVisibilityProvider idProvider) {
        super(largeIcon, idProvider);
    }

    @Override
    public Icon getIcon(boolean largeIcon, Object componentModel, BeanConfig item) {
        return largeIcon ? ICON_LARGE : ICON_SMALL;
    }
}
