/*
 * Supplies an abstract base for built-in action beaninfos. Its two constructors pass their
 * arguments straight to ActionBeanInfo, with or without an explicit bean class.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionBeanInfo;

public abstract class SystemActionBeanInfo extends ActionBeanInfo {
    /**
     * This variant forwards a separate beanClass, for when that class differs from actionClass.
     */
    protected SystemActionBeanInfo(String title, @Localized String description, String category, boolean installerAction, boolean uninstallerAction, Integer filesPosition, Class<? extends Action> actionClass, Class beanClass) {
        super(title, description, category, installerAction, uninstallerAction, filesPosition, actionClass, beanClass);
    }

    protected SystemActionBeanInfo(String title, @Localized String description, String category, boolean installerAction, boolean uninstallerAction, Integer filesPosition, Class<? extends Action> actionClass) {
        super(title, description, category, installerAction, uninstallerAction, filesPosition, actionClass);
    }
}
