/*
 * Describes a bean property that the IDE edits with a file chooser. The four shorter create
 * overloads fill in defaults (files only, no suffixes, no filter name, no context) and pass on to
 * the eight-argument create. That create builds the descriptor through init and stores its
 * settings as named attributes for the IDE to read. The file content type is set afterwards with
 * the chained setter.
 */
package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * A property descriptor for a file property. It tells the IDE what the file chooser may select,
 * which file suffixes it offers and what the file contains.
 */
public class FilePropertyDescriptor extends Install4JPropertyDescriptor {

    public static final String ATTRIBUTE_SELECTION_MODE = "selectionMode";
    public static final String ATTRIBUTE_SUFFIXES = "suffixes";
    public static final String ATTRIBUTE_FILTER_NAME = "filterName";
    public static final String ATTRIBUTE_FILE_CONTENT_TYPE = "fileContentType";

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        // Without an explicit mode, the chooser may select only files, not directories.
        return create(propertyName, beanClass, displayName, shortDescription, FileSelectionMode.FILES_ONLY);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode selectionMode) {
        return create(propertyName, beanClass, displayName, shortDescription, selectionMode, null, null, null);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode selectionMode, String context) {
        return create(propertyName, beanClass, displayName, shortDescription, selectionMode, null, null, context);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode selectionMode, String[] suffixes, String filterName) {
        return create(propertyName, beanClass, displayName, shortDescription, selectionMode, suffixes, filterName, null);
    }

    /**
     * With suffixes, the file chooser offers only files with these suffixes under the filter name.
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode selectionMode, String[] suffixes, String filterName, String context) {
        // An IntrospectionException from the constructor, as when the bean class has no getter and
        // setter for the property, is rethrown unchecked through describeFailure.
        try {
            FilePropertyDescriptor descriptor = init(new FilePropertyDescriptor(propertyName, beanClass), displayName, shortDescription, context);
            // The selection mode is stored as given, unlike the suffixes and filter name below,
            // which are optional.
            descriptor.setValue(ATTRIBUTE_SELECTION_MODE, selectionMode);
            // The filter name is stored only together with suffixes, so a filter name passed with
            // null suffixes is dropped. With suffixes {"txt"} and filter name "Text files", both
            // attributes are set.
            if (suffixes != null) {
                descriptor.setValue(ATTRIBUTE_SUFFIXES, suffixes);
                descriptor.setValue(ATTRIBUTE_FILTER_NAME, filterName);
            }
            return descriptor;
        } catch (IntrospectionException e) {
            throw describeFailure(propertyName, beanClass, e);
        }
    }

    protected FilePropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    /**
     * Returns this descriptor, so the call can be chained onto create.
     */
    public FilePropertyDescriptor setFileContentType(FileContentType fileContentType) {
        setValue(ATTRIBUTE_FILE_CONTENT_TYPE, fileContentType);
        return this;
    }
}
