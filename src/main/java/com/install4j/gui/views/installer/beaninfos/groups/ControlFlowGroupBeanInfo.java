package com.install4j.gui.views.installer.beaninfos.groups;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.config.actions.ItemKind;
import com.install4j.runtime.beans.groups.ControlFlowGroup;

/**
 * Base for groups of screens or actions that are disabled together by the condition expression of
 * the group and that can be run as a loop.
 */
public abstract class ControlFlowGroupBeanInfo extends GroupBeanInfo {
    private static final String LOOP = "loop";

    protected ControlFlowGroupBeanInfo(String name, @Localized String description, Class<? extends ControlFlowGroup> beanClass, ItemKind childKind) {
        super(name, description, beanClass, childKind);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(LOOP, getBeanClass(), "Loop",
                "If selected, the group is run again after its last " + getBeanTypeName() + " " + getActivationExpression() + ", as long as the condition expression of the group evaluates to true."));
    }

    /**
     * The singular name of the contained beans. Called from the constructor, so overrides must
     * return a constant.
     */
    protected abstract String getBeanTypeName();

    /**
     * The phrase that tells what happens to a contained bean when the group runs. Called from the
     * constructor, so overrides must return a constant.
     */
    protected abstract String getActivationExpression();
}
