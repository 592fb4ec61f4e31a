/*
 * Base for bean infos of actions that rewrite text files. Subclasses pass their action class to
 * the constructor, which sets elevation as the default. They then choose which shared properties
 * to register by calling addFileProperty, addLogReplacementProperty and addCommonProperties in the
 * order they want them listed. validateBean requires the files property, and subclasses that
 * override it call it first before adding their own checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

public abstract class AbstractModifyTextFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    protected static final String PROPERTY_FILES = "files";
    private static final String FAIL_IF_NO_REPLACEMENT = "failIfNoReplacement";
    private static final String ENCODING = "encoding";
    private static final String ESCAPE_FOR_PROPERTY_FILE = "escapeForPropertyFile";
    private static final String LOG_REPLACEMENT = "logReplacement";

    /**
     * Static and taking any ActionBeanInfo so a subclass can pass itself; the descriptor is
     * created against the given bean info's bean class.
     */
    public static void addLogReplacementProperty(ActionBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(FilePropertyDescriptor.create(LOG_REPLACEMENT, beanInfo.getBeanClass(), "Log replacement", "If the replacement text should be written into the log file or not. If the modified file has different security settings than the log file, you might want to disable this property for security reasons.", FileSelectionMode.FILES_ONLY));
    }

    protected AbstractModifyTextFileActionBeanInfo(String name, @Localized String help, String category, boolean selectable, boolean multiple, Integer insertOrder, Class<? extends AbstractModifyFileAction> actionClass) {
        super(name, help, category, selectable, multiple, insertOrder, (Class)actionClass);
        // Every subclass goes through this constructor, so each modification action starts with
        // elevation as its default.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    /**
     * Uses the shared files key; a subclass wanting different help text, as the line-feed action
     * does, registers its own descriptor under PROPERTY_FILES instead of calling this.
     */
    protected void addFileProperty() {
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(), "Text files", CommonProperties.fileHelp("text files", "that should be modified"), FileSelectionMode.FILES_ONLY));
    }

    /**
     * Adds the failure, escaping and encoding options in that order. Subclasses call it last, so
     * these options appear after their own properties.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(FAIL_IF_NO_REPLACEMENT, getBeanClass(), "Fail if no replacement occurred", "If selected, the action will fail if no replacement was performed by the action. Note that you have to set the error message property in order to display the error to the user."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ESCAPE_FOR_PROPERTY_FILE, getBeanClass(), "Escape for property file", "If set, the replaced values will be escaped for use in a Java property file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENCODING, getBeanClass(), "Encoding", "The encoding of the file. If you leave this empty the system default will be used. Common encodings are UTF-8, UTF-16, ISO-8859-1."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Any subclass that keeps this method, or calls it through super.validateBean, fails
        // validation for a bean with no files set.
        checkNotEmpty(PROPERTY_FILES, bean);
    }
}
