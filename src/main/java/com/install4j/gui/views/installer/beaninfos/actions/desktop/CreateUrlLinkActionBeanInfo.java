/*
 * Describes the Windows URL link action to the installer editor. The constructor hands the title,
 * description, group and CreateUrlLinkAction class to SystemActionBeanInfo, then adds descriptors
 * for the URL, the target file, the icon and the favicon option. validateBean requires the URL and
 * the target file; the icon and favicon settings are optional.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateUrlLinkAction;

@InheritedBeanInfo
public class CreateUrlLinkActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * URL_PROPERTY and FILE_PROPERTY serve both the descriptors and validateBean, so each must
     * match a bean property of CreateUrlLinkAction.
     */
    private static final String URL_PROPERTY = "url";
    private static final String FILE_PROPERTY = "file";
    private static final String ICON_PROPERTY = "icon";
    private static final String USE_FAVICON_PROPERTY = "useFavicon";

    public CreateUrlLinkActionBeanInfo() {
        super("Create a Windows URL link", "Create a URL link on Windows. This is a special text file with a .url link " +
                "that is supported by the Windows desktop, start menu and explorer. To create links in " +
                "the start menu, the \"Create program group\" action can be used as well. This action will be automatically " +
                "reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, CreateUrlLinkAction.class);
        // Unlike the other desktop actions here, this calls the single-argument overload of
        // setDefaultActionElevationType.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), "URL", "The URL that should be linked to. If no protocol is given, <tt>http://</tt> is assumed."));
        // The chooser accepts files only. Per the description, the value omits the .url extension:
        // for example, ${installer:sys.desktopDir}/Docs gives a link named Docs on the desktop.
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "Target file", "The path of the URL link, including the name of the link, but without the <tt>.url</tt> extension. To create a link on the desktop, " +
                "prefix with <tt>${installer:sys.desktopDir}</tt>", FileSelectionMode.FILES_ONLY));
        // Created as a plain descriptor rather than a FilePropertyDescriptor, so no file-type
        // filter applies; an empty value is shown as [Default].
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ICON_PROPERTY, getBeanClass(), "Icon file", "An optional icon file (*.ico) for the URL link. If empty, the default icon will be used.").setEmptyMessage("[Default]"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(USE_FAVICON_PROPERTY, getBeanClass(), "Use favicon", "If the favicon file of the URL domain should be used. This only works if the icon has been cached by Internet Explorer."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(URL_PROPERTY, bean);
        checkNotEmpty(FILE_PROPERTY, bean);
    }
}
