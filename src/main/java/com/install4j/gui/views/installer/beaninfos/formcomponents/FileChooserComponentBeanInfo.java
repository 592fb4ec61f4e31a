/*
 * Describes the file chooser form component by adding file filter settings to the common file
 * chooser metadata. A useFileFilter flag is the parent of the filter name and extension list
 * properties, and the manual entry properties for the "file" kind are added last. Validation ties
 * these together: after the inherited checks, the filter name and the extension list must both be
 * non-empty, but only while the filter is enabled.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.ChooserProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.FileChooserComponent;

@InheritedBeanInfo
public class FileChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {
    private final static Class<FileChooserComponent> componentClass = FileChooserComponent.class;
    private final static String useFileFilterProperty = "useFileFilter";
    private final static String fileFilterNameProperty = "fileFilterName";
    private final static String filteredExtensionsProperty = "filteredExtensions";

    public FileChooserComponentBeanInfo() {
        super("File chooser", "A file chooser with an optional leading label. The user selection is saved to a variable.", "Special selectors and displays", null, componentClass);

        // file filter properties

        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(useFileFilterProperty, getBeanClass(), "Use file filter",
                "If a file filter should be used. Configure the file filter in the nested properties once you enable this option.")));

        // withParentProperty nests the name under useFileFilter, which matches validateBean
        // checking the name only when that flag is set.
        addPropertyDescriptor(CommonProperties.withParentProperty(useFileFilterProperty, Install4JPropertyDescriptor.create(fileFilterNameProperty, getBeanClass(), "File filter name",
                "The name of the file filter which is displayed to the user in the drop-down " +
                        "filter list of the file chooser.")));

        // According to the help text, *.xml, .xml and xml are equivalent forms; the list help for
        // "file extensions" is appended to that text.
        addPropertyDescriptor(CommonProperties.withParentProperty(useFileFilterProperty,
                Install4JPropertyDescriptor.create(filteredExtensionsProperty,
                        getBeanClass(), "Filtered file extension", "The list of the filtered file extension. " +
                        "A file extension may be written as <tt>*.xml</tt>, <tt>.xml</tt> or <tt>xml</tt>, all three notations " +
                        "are equivalent." + CommonProperties.listHelp("file extensions"), "file extension")));

        // Manual entry properties are added after the filter group, so they follow it in the
        // property order.
        ChooserProperties.addManualEntryProperties(this, "file", null, true);
    }

    @Override
    protected String getFileTypeVerbose() {
        return "File";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The cast requires the bean to be a FileChooserComponent; any other bean type would throw
        // ClassCastException here.
        FileChooserComponent fileChooserComponent = (FileChooserComponent) bean;
        // Example: with useFileFilter off, an empty filter name passes; with it on, the same bean
        // fails at the fileFilterName check before the extensions are examined.
        if (fileChooserComponent.isUseFileFilter()) {
            checkNotEmpty(fileFilterNameProperty, bean);
            checkNotEmpty(filteredExtensionsProperty, bean);
        }
    }
}
