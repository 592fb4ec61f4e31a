/*
 * Extends the file-action properties with an optional recursive switch and optional progress
 * switches. Two overridable flags, read in the constructor, decide which of these are added. With
 * the defaults, the recursive switch is added and the progress pair is not.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.files.AbstractRecursiveFileAction;

public abstract class AbstractRecursiveFileActionBeanInfo extends AbstractFileActionBeanInfo {

    private static final String PROPERTY_RECURSIVE = "recursive";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";

    /**
     * Runs after the parent constructor has added files and both filter scripts, so these
     * descriptors are added after them. The flag methods are called during construction, so
     * overrides should return values that do not depend on subclass fields.
     */
    protected AbstractRecursiveFileActionBeanInfo(final String name, @Localized final String description, final Class<? extends AbstractRecursiveFileAction> beanClass, final String category) {
        super(name, description, beanClass, category);
        if (isRecursiveSupported()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RECURSIVE, getBeanClass(), "Recursive", "If selected, the operation will be performed recursively on directories."));
        }
        if (isProgressSupported()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(), "Show progress", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
            // The file-names switch is a child of showProgress and is only ever added together
            // with it.
            addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(), "Show file names", "If selected, the names of the files that are processed will be shown during the installation.")));
        }
    }

    protected boolean isRecursiveSupported() {
        return true;
    }

    protected boolean isProgressSupported() {
        return false;
    }

}
