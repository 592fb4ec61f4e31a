/*
 * Describes the show-file action and ties it to the installer's finished screen. Besides the
 * single file property, it sets FinishedScreen as the installer target screen, attaches a
 * confirmation whose text is the i18n key ShowReadmeCheck, and sets a default condition.
 * validateBean checks the file property.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.finish.ShowFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

public class ShowFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * This raw Class constant is what the super constructor receives as the action class.
     */
    private final static Class ACTION_CLASS = ShowFileAction.class;

    private final static String FILE_PROPERTY = "file";

    public ShowFileActionBeanInfo() {
        super("Show file", "Show a file with the associated application. Usually, a text file or an HTML file is appropriate. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen.",
              "Final options", true, true, null, ACTION_CLASS);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "File", "The file that will be shown.", FileSelectionMode.FILES_ONLY));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        setAssociatedConfirmation("${i18n:ShowReadmeCheck}", null, null);
        // The expression negates context.isUnattended(), so the default condition holds only when
        // that call returns false.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE_PROPERTY, bean);
    }

}
