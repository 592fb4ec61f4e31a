/*
 * Describes form components that run something when clicked. The user picks an action type and
 * then either a script or an action list, each shown only for its matching type. These descriptors
 * are added only when a subclass calls addActionProperties. The type property goes into whatever
 * category the subclass's mainCategory assigns. Validation requires a script when the script type
 * is chosen and does not check the action list.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.ConfigurableActionType;
import com.install4j.runtime.beans.formcomponents.ActionComponent;

@InheritedBeanInfo
public abstract class ActionComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    private static final String PROPERTY_CONFIGURABLE_ACTION_TYPE = "configurableActionType";
    private static final String PROPERTY_ACTION_SCRIPT = "actionScript";
    private static final String PROPERTY_ACTION_LIST = "actionList";

    public ActionComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends ActionComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);
    }

    /**
     * The type descriptor is added before its two children, which name it as parent property
     * through CommonProperties.withParentProperty.
     */
    protected void addActionProperties() {
        addPropertyDescriptor(mainCategory(Install4JPropertyDescriptor.create(PROPERTY_CONFIGURABLE_ACTION_TYPE, getBeanClass(), "Action type",
                "The type of the action that should be executed by the button is clicked. You can either choose to configure a single script or an entire list of actions.")));
        // The script receives the form environment, is tagged "action" for the code gallery,
        // returns void, and is visible only while the type is SCRIPT.
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CONFIGURABLE_ACTION_TYPE,
                ScriptPropertyDescriptor.create(PROPERTY_ACTION_SCRIPT, getBeanClass(), "Action script",
                        "The script that is executed when the button is clicked by the user. The return type is <tt>void</tt>.", void.class, new ScriptParameter("formEnvironment", FormEnvironment.class))
                        .setCodeGalleryTags(new String[]{"action"})
                        .setVisibilityDiscriminator((bean, o) -> (o == ConfigurableActionType.SCRIPT))));
        // The list carries the "noRollback" action key and passes the form environment as an extra
        // script parameter. It is visible only while the type is ACTION_LIST.
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_CONFIGURABLE_ACTION_TYPE,
                ActionListPropertyDescriptor.create(PROPERTY_ACTION_LIST, getBeanClass(), "Action list", "A list of actions that is executed when the button is clicked by the user.")
                        .setActionKeys(new String[]{"noRollback"})
                        .setExtraScriptParameters(new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class)})
                        .setVisibilityDiscriminator((bean, o) -> (o == ConfigurableActionType.ACTION_LIST))));
    }

    /**
     * Subclasses set the category of the action type property and return the same descriptor so it
     * can be passed straight to addPropertyDescriptor.
     */
    protected abstract Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor descriptor);

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // The cast assumes an ActionComponent bean. With type SCRIPT an empty script fails
        // validation, while ACTION_LIST and any other type pass this check.
        ActionComponent actionComponent = (ActionComponent) bean;
        if (actionComponent.getConfigurableActionType() == ConfigurableActionType.SCRIPT) {
            checkNotEmpty(PROPERTY_ACTION_SCRIPT, bean);
        }
    }
}
