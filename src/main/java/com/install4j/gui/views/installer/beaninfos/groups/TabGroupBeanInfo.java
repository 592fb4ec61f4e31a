/*
 * Describes a single tab for the editor and validates it. The layout-group base registers the
 * shared layout, image, color and border properties, and the constructor then adds four properties
 * under a "Tab" category and sets the icons. Because the class implements BeanValidator,
 * validateBean requires the title to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;
import com.install4j.runtime.beans.groups.TabGroup;

import javax.swing.Icon;

public class TabGroupBeanInfo extends LayoutManagerGroupBeanInfo implements BeanValidator {
    public static final Icon ICON_16 = InstallerGui.loadIcon("layout_single_tab_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("layout_single_tab_24.png");

    private static final String TITLE = "title";
    private static final String ICON_FILE = "iconFile";
    private static final String TOOLTIP_TEXT = "tooltipText";
    private static final String ACTIVATION_SCRIPT = "activationScript";

    public TabGroupBeanInfo() {
        super("Single tab", "A single tab can be added to a tabbed pane group. It can contain any kind of form components", TabGroup.class);
        // The title is the only property that validateBean checks; its description is extended
        // with mnemonic help for a "title" on a "tab".
        addPropertyDescriptor(categoryTab(Install4JPropertyDescriptor.create(TITLE, getBeanClass(), "Tab title", "The title that is displayed on the tab." + FormComponentUtil.getMnemonicHelp("title", "tab"))));
        addPropertyDescriptor(categoryTab(FilePropertyDescriptor.create(ICON_FILE, getBeanClass(), "Tab icon", "An image file with an icon that is displayed on the tab. Can be empty.<p>To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)</p><p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.</p>",
                FileSelectionMode.FILES_ONLY, CommonProperties.imageFileExtensions, "Image files")));
        // Unlike the other descriptors, this one is created with an extra "html" argument after
        // the description.
        addPropertyDescriptor(categoryTab(Install4JPropertyDescriptor.create(TOOLTIP_TEXT, getBeanClass(), "Tooltip text", "An optional tooltip text that is displayed when the user hovers with the mouse over the tab.", "html")));
        // The script returns void and is declared with two parameters, in this order: layoutGroup
        // as LayoutGroup and formEnvironment as FormEnvironment.
        addPropertyDescriptor(categoryTab(ScriptPropertyDescriptor.create(ACTIVATION_SCRIPT, getBeanClass(), "Activation script", "A script that is executed when the tab is activated.", void.class,
                new ScriptParameter[]{new ScriptParameter("layoutGroup", LayoutGroup.class), new ScriptParameter("formEnvironment", FormEnvironment.class)})));
        setIcons(ICON_16, ICON_24);
    }

    /**
     * Sets the category on the descriptor in place and returns that same descriptor, so the call
     * can be nested inside addPropertyDescriptor. It is protected, so subclasses can also place
     * properties under "Tab".
     */
    protected Install4JPropertyDescriptor categoryTab(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Tab");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(TITLE, bean);
    }
}
