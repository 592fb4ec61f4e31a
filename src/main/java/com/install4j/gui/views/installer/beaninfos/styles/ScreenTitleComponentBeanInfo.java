/*
 * Describes the screen title component as a multiline label. It adds a title type property and
 * then the shared multiline label properties from the base class, and sets its icons.
 */
package com.install4j.gui.views.installer.beaninfos.styles;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.formcomponents.AbstractMultilineLabelComponentBeanInfo;
import com.install4j.runtime.beans.styles.ScreenTitleComponent;

import javax.swing.Icon;

@InheritedBeanInfo
public class ScreenTitleComponentBeanInfo extends AbstractMultilineLabelComponentBeanInfo {

    private static final Icon smallIcon = InstallerGui.loadIcon("title_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("title_24.png");

    private static final String titleTypePropertyName = "titleType";

    public ScreenTitleComponentBeanInfo() {
        super("Screen Title", "Display a screen title, either the main title or the subtitle.", null, null, ScreenTitleComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(titleTypePropertyName, getBeanClass(), "Title type", "The type of the title that should be displayed."));
        // Called after the title type descriptor, so the title type is added ahead of the shared
        // label properties.
        addCommonProperties();

        setIcons(smallIcon, largeIcon);
    }
}
