/*
 * Describes the show-URL action for both installers and uninstallers. It targets FinishedScreen in
 * the installer and UninstallSuccessScreen in the uninstaller, and sets a default condition.
 * validateBean checks that the URL property is not empty, then hands it to
 * ActionPropertyHelper.validateUrlProperty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.finish.ShowURLAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class ShowURLActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static Class ACTION_CLASS = ShowURLAction.class;

    private final static String URL_SPEC_PROPERTY = "urlSpec";

    public ShowURLActionBeanInfo() {
        super("Show URL", "Show a URL in the default browser. This action is intended to be placed on the \"Finish\" or the \"Uninstallation success\" screen.",
              "Final options", true, true, null, ACTION_CLASS);


        addPropertyDescriptor(Install4JPropertyDescriptor.create(URL_SPEC_PROPERTY, getBeanClass(), "URL", "The URL that will be shown."));

        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
        // The default condition holds only when context.isUnattended() returns false.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(URL_SPEC_PROPERTY, bean);

        // Runs after checkNotEmpty, so if that call throws, the URL check is never reached. The
        // helper receives the property name, this bean info and the bean.
        ActionPropertyHelper.validateUrlProperty(URL_SPEC_PROPERTY, this, bean);
    }

}
