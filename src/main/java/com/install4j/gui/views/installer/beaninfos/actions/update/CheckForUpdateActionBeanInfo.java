/*
 * Describes the check-for-update action, building on the download action's descriptors. It adds a
 * variable property typed to UpdateDescriptor and relabels the inherited URL property through two
 * overridden hooks. It also presets the URL on beans passed to initializeBean. Validation runs the
 * parent's rules before it requires the variable name. initializeBean casts to
 * CheckForUpdateAction, so it must only receive beans of that class.
 */
package com.install4j.gui.views.installer.beaninfos.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.net.DownloadActionBeanInfo;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

@InheritedBeanInfo
public class CheckForUpdateActionBeanInfo extends DownloadActionBeanInfo implements BeanInitializer, BeanValidator {

    private static final String variableProperty = "variable";

    public CheckForUpdateActionBeanInfo() {
        super("Check for update", "Load the update descriptor from the a URL and save it to the a variable. If successful, the variable will contain an instance of <tt>com.install4j.api.UpdateDescriptor</tt>",
                "Update", true, false, null, CheckForUpdateAction.class);
        // This action and the other update actions pass NONE with a second true argument, unlike
        // the ELEVATE default of the file actions.
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        // setVariableValueClass declares UpdateDescriptor as the type of the value stored in the
        // named variable.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableProperty, getBeanClass(),
                "Variable", "The installer variable to which an instance of class <tt>com.install4j.api.UpdateDescriptor</tt> will be saved if the action is successful.", "variableName").setVariableValueClass(UpdateDescriptor.class));
    }

    /**
     * This overrides a parent hook, so the inherited URL property shows update-specific help
     * instead of the generic download text. The string uses the same tt and p markup as the other
     * help texts.
     */
    @Override
    protected String getUrlShortDescription() {
        return "The URL from which the update descriptor for this project can be downloaded. The update descriptor file is " +
                "automatically created when compiling the project and can be found in the media output directory. " +
                " The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already be URL encoded.<p>For testing purposes, you can also use a file URL like <tt>file:/c:/test/updates.xml</tt>.</p>";
    }

    @Override
    protected String getUrlDisplayName() {
        return "Update descriptor URL";
    }

    /**
     * Calling super first keeps every check of the download action. A bean that passes those
     * checks can still fail here when the variable name is empty.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(variableProperty, bean);
    }

    /**
     * The stored URL is a literal string of variable references, installer:updatesUrl and
     * compiler:sys.updatesUrl joined by ?:. It overwrites any URL the bean held before. Any bean
     * that is not a CheckForUpdateAction makes the cast throw ClassCastException.
     */
    @Override
    public void initializeBean(Bean bean) {
        CheckForUpdateAction action = (CheckForUpdateAction) bean;
        action.setUrl("${installer:updatesUrl?:${compiler:sys.updatesUrl}}");
    }
}
