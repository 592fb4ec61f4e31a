/*
 * Extends the control-flow property editor for actions with three more properties: whether the
 * action may run more than once, its failure strategy and its error message. Each one is an
 * anonymous TypedProperty whose getter and setter read and write the ActionConfig currently being
 * edited, so the values live in that config. onPropertiesLoaded appends them after the inherited
 * properties. handlePropertyChange ties two of them together: it offers to enable multi-exec when
 * the failure strategy becomes RETURN_TO_SCREEN.
 */
package com.install4j.gui.views.installer.actions;

import com.welneria.internal.gui.YesNo;
import com.install4j.InstallerGui;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beanedit.ControlFlowPropertyEditor;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;

public class ActionExecutionProperties extends ControlFlowPropertyEditor<ActionConfig> {

    public static final String CATEGORY_ERROR_HANDLING = "Error Handling";

    public static final String MULTI_EXEC_DESCRIPTION_TEXT = "Can be executed multiple times";

    /**
     * These names identify the synthetic properties; handlePropertyChange matches events against
     * them and findProperty looks them up by them.
     */
    public static final String PROP_MULTI_EXEC = "__install4j$multiExec";

    public static final String PROP_FAILURE_STRATEGY = "__install4j$failureStrategy";
    /**
     * Position values passed to each TypedProperty. Failure strategy (0) and error message (10)
     * share the Error Handling category, while multi-exec (20) sits in Control Flow.
     */
    private static final Integer MULTI_EXEC_POSITION = 20;
    private static final Integer FAILURE_STRATEGY_POSITION = 0;
    private static final Integer ERROR_MESSAGE_POSITION = 10;

    public ActionExecutionProperties(InstallerContext2 installerContext) {
        super(installerContext);
    }

    @Override
    public ItemKind getRootConfig() {
        return ItemKind.ACTION;
    }

    @Override
    protected String getElementName() {
        return "is executed";
    }

    /**
     * A plain cast, so a config that isn't an ActionConfig throws ClassCastException.
     */
    protected ActionConfig toActionConfig(BeanConfig config) {
        return (ActionConfig) config;
    }

    /**
     * The inherited properties are loaded first, and then multi-exec, failure strategy and error
     * message are appended in that order.
     */
    @Override
    protected void onPropertiesLoaded(List<Property> propertyList) {
        super.onPropertiesLoaded(propertyList);

        addMultiExecProperty(propertyList);
        addFailureStrategyProperty(propertyList);
        addErrorMessageProperty(propertyList);
    }

    protected void addMultiExecProperty(List propertyList) {

        // Values go straight to getCurrentItem() cast to ActionConfig, so this property only works
        // while an action is being edited; a fresh action shows false.
        final Property multiExecProperty = new TypedProperty<Boolean>(PROP_MULTI_EXEC, Boolean.class, MULTI_EXEC_POSITION) {
            public Boolean getDefaultValue() {
                return false;
            }

            public void setCurrentValue(Boolean multiExec) {
                ((ActionConfig) ActionExecutionProperties.this.getCurrentItem()).setMultiExec(multiExec);
            }

            public Boolean getCurrentValue() {
                return ((ActionConfig) ActionExecutionProperties.this.getCurrentItem()).isMultiExec();
            }
        };
        multiExecProperty.setCategory("Control Flow");
        multiExecProperty.setDisplayName(MULTI_EXEC_DESCRIPTION_TEXT);
        multiExecProperty.setDescription("If the action can be executed multiple times. " +
                "If unselected, the action will only be executed once and do nothing for subsequent invocations of the containing screen. " +
                "The default settings for screens ensure that a screen with actions that cannot be executed multiple times is only shown once. " +
                "However, if the \"Back button\" property is changed of if you skip screens programmatically, " +
                "a screen might be shown multiple times.");

        propertyList.add(multiExecProperty);
    }

    protected void addFailureStrategyProperty(List propertyList) {

        // The editor context for the FailureStrategy enum is fetched here and attached to the
        // property below.
        final EditorContext editorContext = getEnumEditorContext(FailureStrategy.class);

        final Property failureStrategyProperty = new TypedProperty<FailureStrategy>(PROP_FAILURE_STRATEGY, FailureStrategy.class, FAILURE_STRATEGY_POSITION) {
            public FailureStrategy getDefaultValue() {
                // The default follows the shared ActionConfig.defaultFailureStrategy constant.
                return ActionConfig.defaultFailureStrategy;
            }

            public void setCurrentValue(FailureStrategy failureStrategy) {
                ((ActionConfig) ActionExecutionProperties.this.getCurrentItem()).setFailureStrategy(failureStrategy);
            }

            public FailureStrategy getCurrentValue() {
                return ((ActionConfig) ActionExecutionProperties.this.getCurrentItem()).getFailureStrategy();
            }

        };
        failureStrategyProperty.setCategory(CATEGORY_ERROR_HANDLING);
        failureStrategyProperty.setDisplayName("Failure strategy");
        failureStrategyProperty.setDescription("If an action fails (i.e. returns <tt>false</tt>), the installer or uninstaller can " +
                "continue, quit, or ask the user what to do. If you select something other than \"" + FailureStrategy.CONTINUE + "\", " +
                "you should enter an error message in the \"Error message\" property unless the action displays the error itself.<p>" +
                "For \"" + FailureStrategy.RETURN_TO_SCREEN + "\", no further actions will be executed and the previous screen will be " +
                "displayed again. If the action is contained in the \"Startup\" node, the first screen will be shown and in unattended " +
                "mode the application will quit.</p>");

        failureStrategyProperty.setEditorContext(editorContext);

        propertyList.add(failureStrategyProperty);
    }

    @Override
    protected void handlePropertyChange(PropertyChangeEvent event, PropertyDescriptor descriptor) {
        super.handlePropertyChange(event, descriptor);

        if (event.getPropertyName().equals(PROP_FAILURE_STRATEGY)) {
            if ((FailureStrategy) event.getNewValue() == FailureStrategy.RETURN_TO_SCREEN) {
                Property property = findProperty(PROP_MULTI_EXEC);
                // When the multi-exec property isn't in the list, the prompt is skipped.
                if (property != null && !(Boolean) property.getValue()) {
                    if (InstallerGui.askEnum(InstallerGui.getActiveWindow(), "Action only executes once", "This setting only makes sense if the action can execute multiple times.\n" +
                            "Do you want to set the \"" + property.getDisplayName() + "\" property of the action to \"true\"?",
                            YesNo.YES, YesNo.NO, 3).isYes()) {
                        property.setValue(true);
                        // Setting the value does not refresh the editor, so refreshRow is
                        // called to show the change.
                        refreshRow(property);
                    }

                }
            }
        }
    }

    private void addErrorMessageProperty(List<Property> propertyList) {
        // An empty string is the default, which, per the description, means a failing action shows
        // no message.
        Property errorMessageProperty = new TypedProperty<String>("__install4j$errorMessage", String.class, ERROR_MESSAGE_POSITION) {
            public String getDefaultValue() {
                return "";
            }

            public void setCurrentValue(String errorMessage) {
                ((ActionConfig) ActionExecutionProperties.this.getCurrentItem()).setErrorMessage(errorMessage);
            }

            public String getCurrentValue() {
                return ((ActionConfig) ActionExecutionProperties.this.getCurrentItem()).getErrorMessage(false);
            }
        };

        errorMessageProperty.setCategory(CATEGORY_ERROR_HANDLING);
        errorMessageProperty.setDisplayName("Error message");
        errorMessageProperty.setDescription("If the action fails, this error message " +
                "is displayed to the user, otherwise the action fails silently.");
        propertyList.add(errorMessageProperty);
    }


    @Override
    protected ActionConfig wrapBean(BeanConfig config) {
        return toActionConfig(config);
    }
}
