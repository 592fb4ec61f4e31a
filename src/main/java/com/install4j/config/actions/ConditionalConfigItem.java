/*
 * Adds three persisted settings to a styleable action config: a condition expression, a rollback
 * barrier flag and an exit code tied to that barrier. Each setter fires a change event named after
 * its XML element before it stores the new value. readExtra and writeExtra carry the values
 * through JDOM elements. The barrier values are written through helpers that receive the default
 * to compare against, and the condition is written as a child element. configureBeanInfo seeds all
 * three fields from bean descriptor attributes, and the expression is also offered to string
 * replacement passes.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import org.jdom2.Element;

public abstract class ConditionalConfigItem<T extends Bean> extends StyleableAction<T> {
    /**
     * Key under which the condition expression is handed to a string replacer, together with the
     * label below.
     */
    public static final String CONDITION_EXPRESSION_KEY = "__install4j$conditionExpression";
    public static final String CONDITION_EXPRESSION_LABEL = "Condition expression";


    /**
     * An empty expression stands for no condition; writeExtra still builds a condition element for
     * it and leaves the decision to addIfNotEmpty.
     */
    public static final String DEFAULT_CONDITION_EXPRESSION = "";

    private static final String CONDITION_XML_NAME = "condition";
    private static final String ROLLBACK_BARRIER_XML_NAME = "rollbackBarrier";
    private static final String ROLLBACK_BARRIER_EXIT_CODE_XML_NAME = "rollbackBarrierExitCode";
    public static final boolean DEFAULT_ROLLBACK_BARRIER = false;
    public static final int DEFAULT_ROLLBACK_BARRIER_EXIT_CODE = 1;

    /**
     * onInitialize does not touch this field, so it stays false until it is read, set or seeded
     * from bean info.
     */
    private boolean rollbackBarrier;

    private int rollbackBarrierExitCode;
    private String conditionExpression;

    protected ConditionalConfigItem(VersionedConfig root, T bean, String name) {
        super(root, bean, name);
    }

    protected ConditionalConfigItem(VersionedConfig root, String name) {
        super(root, name);
    }

    @Override
    protected void onInitialize() {
        // The superclass initialises first; then only the expression and the exit code are reset
        // to their defaults.
        super.onInitialize();
        conditionExpression = DEFAULT_CONDITION_EXPRESSION;
        rollbackBarrierExitCode = DEFAULT_ROLLBACK_BARRIER_EXIT_CODE;
    }

    public boolean getRollbackBarrier() {
        return rollbackBarrier;
    }

    public void setRollbackBarrier(boolean rollbackBarrier) {
        // The event is fired while the field still holds the old value, so listeners get both the
        // previous and the new value.
        fireBooleanChange(ROLLBACK_BARRIER_XML_NAME, this.rollbackBarrier, rollbackBarrier);
        this.rollbackBarrier = rollbackBarrier;
    }

    public int getRollbackBarrierExitCode() {
        return rollbackBarrierExitCode;
    }

    public void setRollbackBarrierExitCode(int rollbackBarrierExitCode) {
        fireIntChange(ROLLBACK_BARRIER_EXIT_CODE_XML_NAME, this.rollbackBarrierExitCode, rollbackBarrierExitCode);
        this.rollbackBarrierExitCode = rollbackBarrierExitCode;
    }

    public String getConditionExpression(boolean resolveProperties) {
        // The stored text is not changed; resolveInRoot produces the returned value, and the flag
        // decides whether properties are resolved.
        return resolveInRoot(conditionExpression, resolveProperties);
    }

    public void setConditionExpression(String conditionExpression) {
        fireStringChange(CONDITION_XML_NAME, this.conditionExpression, conditionExpression);
        this.conditionExpression = conditionExpression;
    }

    @Override
    public void readExtra(Element conditionalElement) {
        super.readExtra(conditionalElement);
        // The current field values act as fallbacks, so an element without these entries keeps the
        // values from initialisation or bean info.
        this.rollbackBarrier = readBoolean(conditionalElement, ROLLBACK_BARRIER_XML_NAME, rollbackBarrier);
        this.rollbackBarrierExitCode = readInt(conditionalElement, ROLLBACK_BARRIER_EXIT_CODE_XML_NAME, rollbackBarrierExitCode);
        Element conditionElem = conditionalElement.getChild(CONDITION_XML_NAME);
        // The condition is stored as the text of a child element; without that child the previous
        // expression remains.
        if (conditionElem != null) {
            this.conditionExpression = conditionElem.getText();
        }
    }

    @Override
    protected void writeExtra(Element configItemElement) {
        super.writeExtra(configItemElement);
        writeBooleanIfChanged(configItemElement, ROLLBACK_BARRIER_XML_NAME, rollbackBarrier, DEFAULT_ROLLBACK_BARRIER);
        writeIntIfChanged(configItemElement, ROLLBACK_BARRIER_EXIT_CODE_XML_NAME, rollbackBarrierExitCode, DEFAULT_ROLLBACK_BARRIER_EXIT_CODE);
        // The element is always created, even for an empty expression, and addIfNotEmpty decides
        // whether it is attached to the item element.
        Element rollbackBarrierElement = new Element(CONDITION_XML_NAME);
        rollbackBarrierElement.setText(conditionExpression);
        addIfNotEmpty(rollbackBarrierElement, configItemElement);
    }

    @Override
    protected void configureBeanInfo(BeanInfo bi) {
        super.configureBeanInfo(bi);
        BeanDescriptor bd = bi.getBeanDescriptor();
        // Descriptor attributes override the current values: the barrier falls back to false, the
        // exit code to 0 and the expression to the empty string.
        this.rollbackBarrier = BeanUtils.getAttribute(bd, "defaultRollbackBarrier", DEFAULT_ROLLBACK_BARRIER, Boolean.class);
        this.rollbackBarrierExitCode = BeanUtils.getAttribute(bd, "defaultRollbackBarrierExitCode", 0, Integer.TYPE);
        this.conditionExpression = BeanUtils.getAttribute(bd, "defaultConditionExpression", DEFAULT_CONDITION_EXPRESSION, String.class);
    }

    @Override
    public void applyStringReplacements(BeanConfig.StringReplacer stringReplacer) {
        super.applyStringReplacements(stringReplacer);
        // The superclass registers its strings first; the raw, unresolved expression is then
        // passed under its key and label.
        stringReplacer.replace(CONDITION_EXPRESSION_KEY, CONDITION_EXPRESSION_LABEL, conditionExpression);
    }
}
