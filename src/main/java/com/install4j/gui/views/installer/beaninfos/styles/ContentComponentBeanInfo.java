/*
 * Registers the "Screen content" form component that styles use for a screen's own content. It
 * loads a small and a large icon once, into static fields, when the class initializes, and
 * attaches them in the constructor.
 */
package com.install4j.gui.views.installer.beaninfos.styles;

import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.formcomponents.SystemFormComponentBeanInfo;
import com.install4j.runtime.beans.styles.ContentComponent;

import javax.swing.Icon;

@InheritedBeanInfo
public class ContentComponentBeanInfo extends SystemFormComponentBeanInfo {
    /**
     * Static so the icon files are loaded once and shared by every instance of this bean info.
     */
    private static final Icon smallIcon = InstallerGui.loadIcon("screen_content_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("screen_content_24.png");

    public ContentComponentBeanInfo() {
        super("Screen content", "Contains the actual content of the screen", null, false, null, ContentComponent.class, null);
        setIcons(smallIcon, largeIcon);
    }
}
