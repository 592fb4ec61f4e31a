/*
 * Callback that applies a change to one BeanConfig.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.BeanConfig;

@FunctionalInterface
public interface PropertyModifier {
    public void modify(BeanConfig bean);
}
