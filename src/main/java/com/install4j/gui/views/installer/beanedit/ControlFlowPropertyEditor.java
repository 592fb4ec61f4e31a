/*
 * Adds the "Control Flow" properties to the property list of a conditional config item. These are
 * a script condition, a rollback barrier flag and, nested under the flag, an exit code that is
 * shown only while the flag is on. Each property is an anonymous subclass whose accessors read and
 * write getCurrentItem(), so every edit acts on the item loaded at that moment. Subclasses supply
 * getElementName, which finishes the sentence in the condition's description.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.ConditionalConfigItem;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public abstract class ControlFlowPropertyEditor<T extends ConditionalConfigItem> extends BaseConfigProperties<T> {
    public static final String CONTROL_FLOW_CATEGORY = "Control Flow";
    public static final String ROLLBACK_BARRIER_PROPERTY = "__install4j$rollbackBarrier";
    public static final String ROLLBACK_BARRIER_TYPE_PROPERTY = "__install4j$rollbackBarrierType";

    /**
     * Sort keys: the condition comes first, and the exit code (11) follows directly after the
     * rollback barrier (10).
     */
    private static final Integer ORDER_CONDITION = 0;
    private static final Integer ORDER_ROLLBACK_BARRIER = 10;
    private static final Integer ORDER_EXIT_CODE = 11;

    protected ControlFlowPropertyEditor(InstallerContext2 owner) {
        super(owner);
    }

    protected abstract String getElementName();

    @Override
    protected void onPropertiesLoaded(List<Property> properties) {
        // The order matters, because configureEditors needs the barrier property returned by
        // addRollbackBarrierProperty in order to attach the exit code beneath it.
        super.onPropertiesLoaded(properties);
        addConditionProperty(properties);
        Property rbProperty = addRollbackBarrierProperty(properties);
        configureEditors(rbProperty);
    }

    private void addConditionProperty(List<Property> properties) {
        Property property = new ScriptFileProperty("__install4j$conditionExpression", ORDER_CONDITION) {
            @Override
            protected String getScriptText() {
                // The edited text always starts empty; the stored expression reaches the editor
                // through getDefaultScriptText.
                return "";
            }

            @Override
            protected String getDefaultScriptText() {
                return ((ConditionalConfigItem) ControlFlowPropertyEditor.this.getCurrentItem()).getConditionExpression(false);
            }

            @Override
            protected void setScriptText(String s) {
                ((ConditionalConfigItem) ControlFlowPropertyEditor.this.getCurrentItem()).setConditionExpression(s);
            }
        };
        property.setCategory(CONTROL_FLOW_CATEGORY);
        property.setDisplayName("Condition expression");
        // The editor context sets the expression's result type to boolean.
        property.setEditorContext(new ScriptEditorContext(boolean.class, null));
        String elementName = getRootConfig().getLabel(false);
        // The description is built from the root config's label followed by getElementName(), so
        // the wording follows whichever element the subclass edits.
        property.setDescription("This expression is evaluated to decide whether the " + elementName + " " + getElementName() + ". If the expression or script returns false, the current " + elementName + " will be skipped. This expression or script should not have any side-effects, it will be called while another screen is still being displayed.");
        properties.add(property);
    }

    protected Property addRollbackBarrierProperty(List<Property> properties) {
        Property property = new TypedProperty(ROLLBACK_BARRIER_PROPERTY, Boolean.class, ORDER_ROLLBACK_BARRIER) {
            // The default false and the current value are both exposed through the Object-typed
            // overrides below.
            public Boolean defaultRollbackBarrier() {
                return false;
            }

            public void setCurrentValue(Boolean rbBarrier) {
                ((ConditionalConfigItem) ControlFlowPropertyEditor.this.getCurrentItem()).setRollbackBarrier(rbBarrier);
            }

            public Boolean currentRollbackBarrier() {
                return ((ConditionalConfigItem) ControlFlowPropertyEditor.this.getCurrentItem()).getRollbackBarrier();
            }

            @Override
            public void setCurrentValue(Object value) {
                // The cast selects the Boolean overload; without it the call would resolve to this
                // Object override and recurse.
                setCurrentValue((Boolean) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentRollbackBarrier();
            }

            @Override
            public Object getDefaultValue() {
                return defaultRollbackBarrier();
            }
        };
        property.setCategory(CONTROL_FLOW_CATEGORY);
        property.setDisplayName("Rollback barrier");
        property.setDescription("If the " + getRootConfig().getLabel(false) + " should be a rollback barrier. When a rollback barrier is completed, none of the preceding actions will be rolled back. You can use this property to prevent an incomplete rollback of complex changes or to protect actions from rollback when the user hits \"Cancel\" in the post-install phase.");
        properties.add(property);
        return property;
    }

    protected void configureEditors(Property rbProperty) {
        // Typed as Integer; its getters and setters go through getRollbackBarrierExitCode and
        // setRollbackBarrierExitCode.
        TypedProperty exitCodeProperty = new TypedProperty(ROLLBACK_BARRIER_TYPE_PROPERTY, Integer.class, ORDER_EXIT_CODE) {
            public Integer defaultExitCode() {
                return 1;
            }

            public void setCurrentValue(Integer rbType) {
                ((ConditionalConfigItem) ControlFlowPropertyEditor.this.getCurrentItem()).setRollbackBarrierExitCode(rbType);
            }

            public Integer currentExitCode() {
                return ((ConditionalConfigItem) ControlFlowPropertyEditor.this.getCurrentItem()).getRollbackBarrierExitCode();
            }

            @Override
            public void setCurrentValue(Object value) {
                // As with the barrier flag, the cast routes the call to the Integer overload
                // instead of back into this method.
                setCurrentValue((Integer) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentExitCode();
            }

            @Override
            public Object getDefaultValue() {
                return defaultExitCode();
            }
        };
        exitCodeProperty.setCategory(CONTROL_FLOW_CATEGORY);
        exitCodeProperty.setDisplayName("Exit code");
        exitCodeProperty.setDescription("If the \"Rollback barrier\" property is selected, and a rollback terminates at this " + getRootConfig().getLabel(false) + ", this property determines the exit code of the installer. By default, reaching a rollback barrier during a rollback is considered a success, but you can signal a failure by specifying a non-zero exit code here.");
        // only shown while the rollback barrier is switched on
        exitCodeProperty.setVisibilityDiscriminator((bean, value) -> value == Boolean.TRUE);
        // The exit code is attached only as a child of the barrier row and is never added to the
        // properties list itself.
        rbProperty.addChild(exitCodeProperty);
    }
}
