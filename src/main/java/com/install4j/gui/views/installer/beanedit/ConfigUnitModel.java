/*
 * A group property model whose beans are BeanContainer units. wrapBean only casts through toUnit,
 * so every item passed in must already be a BeanContainer or a ClassCastException is thrown.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;

public class ConfigUnitModel extends GroupConfigProperties<BeanContainer> {
    public ConfigUnitModel(InstallerContext2 installerContext) {
        super(installerContext);
    }

    protected BeanContainer toUnit(BeanConfig unit) {
        return (BeanContainer)unit;
    }

    @Override
    protected BeanContainer wrapBean(BeanConfig item) {
        return toUnit(item);
    }
}
