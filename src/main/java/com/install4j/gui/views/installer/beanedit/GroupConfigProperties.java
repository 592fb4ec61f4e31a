/*
 * Property panel base for containers of beans, reporting the GROUP item kind and showing the
 * elevation row only inside an action list editor.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.actions2.ActionListEditor;

public abstract class GroupConfigProperties<T extends BeanContainer> extends BaseConfigProperties<T> {

    protected GroupConfigProperties(InstallerContext2 installerContext) {
        super(installerContext);
    }

    @Override
    public ItemKind getRootConfig() {
        return ItemKind.GROUP;
    }

    @Override
    public void initBean(BeanConfig bean) {
        super.initBean(bean);
    }

    @Override
    protected boolean showsElevationType() {
        // The elevation row appears only when the host is an ActionListEditor.
        return getHost() instanceof ActionListEditor;
    }

}
