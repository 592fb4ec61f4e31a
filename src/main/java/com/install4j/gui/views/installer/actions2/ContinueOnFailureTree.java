/*
 * Transfer handler for the action tree whose property modifier sets the failure strategy of each
 * ActionConfig target to CONTINUE, after calling newSerializer(true) on it. Targets that are not
 * action configs, such as groups, are left unchanged.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.config.actions.ActionConfig;
import com.install4j.gui.views.installer.application.LinkTransferHandler;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.runtime.beans.actions.FailureStrategy;

import org.jetbrains.annotations.Nullable;

public class ContinueOnFailureTree extends LinkTransferHandler
{
    public ContinueOnFailureTree(ActionTreePanel beanTreePanel)
    {
        super(beanTreePanel);
    }

    @Nullable
    @Override
    protected PropertyModifier hasFlavor()
    {
        return target -> {
            if (target instanceof ActionConfig)
            {
                ActionConfig targetConfig = (ActionConfig) target;
                targetConfig.newSerializer(true);
                targetConfig.setFailureStrategy(FailureStrategy.CONTINUE);
            }
        };
    }
}
