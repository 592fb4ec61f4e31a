/*
 * Holds the editable settings of one action in a configuration tree and moves them to and from
 * JDOM elements. readActions builds action, group and link entries from a parent's children, reads
 * each one and then fetches its bean info. Each setter fires a change event with the old and new
 * values before it stores the new value. Defaults come from onInitialize, and configureBeanInfo
 * can replace them with attributes from the bean descriptor. Writing leaves out any value equal to
 * its default, and reading ends by resetting the elevation type when the descriptor restricts it.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.BeanUtils;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.FailureStrategy;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.util.List;

import com.melmedor.config.VersionedConfig;
import org.jdom2.Element;

public class ActionConfig extends ConditionalConfigItem {
    public final static String errorMessageKey = "__install4j$errorMessage";
    public final static String errorMessageLabel = "Error message";
    public final static String elementName2 = "action";

    // Reads action, group and link children; other elements are skipped.
    public static void readActions(Element parent, List<BeanConfig> list, VersionedConfig root) {
        // The list is emptied first, so afterwards it holds only what this parent contains; a
        // parent with no matching children leaves it empty.
        list.clear();
        for (Element actionElement : parent.getChildren()) {
            BeanConfig bc;
            switch (actionElement.getName()) {
                case elementName2:
                    bc = new ActionConfig(root);
                    break;
                case "group":
                    bc = new GroupConfigItem(root);
                    break;
                case "link":
                    bc = new LinkConfig(root);
                    break;
                default:
                    continue;
            }
            bc.readXml(actionElement);
            // Called after readXml, so the entry has its data before it is added; the returned
            // bean info is not kept here.
            bc.getBeanInfo();
            list.add(bc);
        }
    }

    private static final String multiExecKey = "multiExec";
    private static final String failureStrategyKey = "failureStrategy";
    private static final String errorMessageAttr = "errorMessage";

    public final static String emptyString = "";
    public final static FailureStrategy defaultFailureStrategy = FailureStrategy.CONTINUE;
    public final static boolean defaultMultiExec = false;

    /**
     * This field gets its default from its initializer, whereas failureStrategy and errorMessage
     * get theirs in onInitialize.
     */
    private boolean multiExec = defaultMultiExec;
    /**
     * Null until onInitialize or configureBeanInfo sets it; readExtra and writeExtra call getId on
     * it, so it must not be null by then.
     */
    private FailureStrategy failureStrategy;
    private String errorMessage;

    public ActionConfig(VersionedConfig root, Action action) {
        super(root, action, elementName2);
    }

    public ActionConfig(VersionedConfig root) {
        super(root, elementName2);
    }

    public boolean isMultiExec() {
        return multiExec;
    }

    public void setMultiExec(boolean newMultiExec) {
        // The event fires before the assignment, so listeners run while the old value is still
        // stored.
        fireBooleanChange(multiExecKey, multiExec, newMultiExec);
        multiExec = newMultiExec;
    }


    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureStrategy failureStrategy) {
        fireChange(failureStrategyKey, this.failureStrategy, failureStrategy);
        this.failureStrategy = failureStrategy;
    }

    public String getErrorMessage(boolean resolve) {
        // The stored text and the flag go to resolveInRoot, and what it returns is returned
        // unchanged.
        return resolveInRoot(errorMessage, resolve);
    }

    public void setErrorMessage(String newErrorMessage) {
        fireStringChange(errorMessageAttr, errorMessage, newErrorMessage);
        errorMessage = newErrorMessage;
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        failureStrategy = defaultFailureStrategy;
        errorMessage = emptyString;
    }

    @Override
    protected void configureBeanInfo(BeanInfo bi) {
        super.configureBeanInfo(bi);
        BeanDescriptor beanDescriptor = bi.getBeanDescriptor();
        // This local shadows the static default of the same name and uses the API enum type, which
        // is mapped to the runtime FailureStrategy by id; a missing attribute gives null and keeps
        // the current strategy.
        com.install4j.api.beaninfo.FailureStrategy defaultFailureStrategy = BeanUtils.getAttribute(beanDescriptor, "defaultFailureStrategy", null, com.install4j.api.beaninfo.FailureStrategy.class);
        if (defaultFailureStrategy != null) {
            FailureStrategy failureStrategy = FailureStrategy.getById(defaultFailureStrategy.getId());
            // An id with no runtime counterpart also leaves the current strategy in place.
            if (failureStrategy != null) {
                this.failureStrategy = failureStrategy;
            }
        }
        // Unlike the strategy, the message and the multi-exec flag are always overwritten; a
        // missing attribute gives the empty string and false.
        errorMessage = BeanUtils.getAttribute(beanDescriptor, "defaultErrorMessage", emptyString, String.class);
        multiExec = BeanUtils.getAttribute(beanDescriptor, "defaultMultiExec", defaultMultiExec, Boolean.TYPE);
    }

    protected Action toAction(Object o) {
        return (Action)o;
    }

    @Override
    public ItemKind createEditorModel() {
        return ItemKind.ACTION;
    }

    @Override
    public ItemKind createViewModel() {
        return null;
    }

    @Override
    public void readExtra(Element e) {
        super.readExtra(e);
        multiExec = readBoolean(e, multiExecKey, multiExec);
        // The current id serves as the default, so a missing attribute keeps the current strategy;
        // an id that getById does not know stores null.
        failureStrategy = FailureStrategy.getById(readInt(e, failureStrategyKey, failureStrategy.getId()));
        // The default here is the empty string, not the current value, so a missing attribute
        // clears any message that was set earlier.
        errorMessage = readString(e, errorMessageAttr, emptyString);

        // Runs after everything else is read, so a restricted bean ends up with the elevation type
        // derived from its descriptor.
        applyRestrictedElevation();
    }

    @Override
    protected void writeExtra(Element e) {
        super.writeExtra(e);
        // Only values that differ from the defaults are written; for example, a strategy whose id
        // equals CONTINUE's writes no attribute, and reading it back keeps the current strategy.
        writeBooleanIfChanged(e, multiExecKey, multiExec, defaultMultiExec);
        writeIntIfChanged(e, failureStrategyKey, failureStrategy.getId(), defaultFailureStrategy.getId());
        writeStringIfChanged(e, errorMessageAttr, errorMessage, emptyString);
    }

    @Override
    protected void applyBeanInfo(BeanInfo bi) {
        super.applyBeanInfo(bi);
        if (bi != null) {
            setElevationType(getElevationType(bi));
        }
    }

    private void applyRestrictedElevation() {
        BeanInfo beanInfo = getBeanInfo();
        if (beanInfo != null) {
            // A missing attribute counts as false, so the elevation type is left as it is.
            if (BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "restrictActionElevationType", Boolean.FALSE, Boolean.class)) {
                setElevationType(getElevationType(beanInfo));
            }
        }
    }

    /**
     * Maps the descriptor's default action elevation type to this enum by id, so an id of 3 gives
     * ELEVATE. When the id gives INHERIT or matches nothing, fullPrivilegesRequired decides: true
     * gives ELEVATE, and false or missing gives INHERIT.
     */
    private ElevationType getElevationType(BeanInfo bi) {
        BeanDescriptor beanDescriptor = bi.getBeanDescriptor();
        ActionElevationType actionElevationType = BeanUtils.getAttribute(beanDescriptor, "defaultActionElevationType", ActionElevationType.INHERIT, ActionElevationType.class);
        ElevationType elevationType = ElevationType.fromCode(actionElevationType.getId());
        if (elevationType == null || elevationType == ElevationType.INHERIT) {
            boolean fullPrivilegesRequired = BeanUtils.getAttribute(beanDescriptor, "fullPrivilegesRequired", Boolean.FALSE, Boolean.class);
            elevationType = fullPrivilegesRequired ? ElevationType.ELEVATE : ElevationType.INHERIT;
        }
        return elevationType;
    }

    @Override
    public void applyStringReplacements(BeanConfig.StringReplacer replacer) {
        super.applyStringReplacements(replacer);
        // Offers the error message to the replacer under a fixed key and label, after the
        // superclass has offered its own strings.
        replacer.replace(errorMessageKey, errorMessageLabel, errorMessage);
    }

    @Override
    protected Bean wrapBean(Object bean) {
        return toAction(bean);
    }

}
