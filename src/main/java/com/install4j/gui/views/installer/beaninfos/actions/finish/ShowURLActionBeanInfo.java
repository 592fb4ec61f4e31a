/*
 * Describes the action that opens a URL in the default browser, for the installer editor. It
 * registers the urlSpec property, sets the default elevation type and target screens for both
 * installer and uninstaller, and adds a default condition that skips unattended runs. Validation
 * first checks that the URL is present, then hands it to the shared URL validation in
 * CommonProperties.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.finish.ShowURLAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@InheritedBeanInfo
public class ShowURLActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final Class<ShowURLAction> SHOW_URL_ACTION_CLASS = ShowURLAction.class;
    private static final String PROPERTY_URL_SPEC = "urlSpec";

    public ShowURLActionBeanInfo() {
        super("Show URL",
                "Show a URL in the default browser. This action is intended to be placed on the \"Finish\" or the \"Uninstallation success\" screen." +
                        "<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>", "Final options", true, true, null, SHOW_URL_ACTION_CLASS);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        // The property name urlSpec differs from its display name URL; the string here must stay
        // in step with the constant used in validateBean.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_URL_SPEC, getBeanClass(), "URL", "The URL that will be shown."));
        setInstallerTargetScreen(FinishedScreen.class.getName());
        // Unlike the show-file action, this one also targets the uninstaller's success screen,
        // matching the description's two intended screens.
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
        setDefaultConditionExpression("!context.isUnattended()");
    }

    /**
     * The order matters: the empty check comes first, so validateUrl is only reached for a
     * non-empty value unless checkNotEmpty lets empty input pass.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_URL_SPEC, bean);
        CommonProperties.validateUrl(PROPERTY_URL_SPEC, this, bean);
    }
}
