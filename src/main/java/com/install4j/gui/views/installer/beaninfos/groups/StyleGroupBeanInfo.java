/*
 * Describes a style group registered with ItemKind.STYLE. It adds no properties of its own, sets a
 * default name and calls setNoId(true).
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.groups.StyleGroup;

@InheritedBeanInfo
public class StyleGroupBeanInfo extends GroupBeanInfo {
    public StyleGroupBeanInfo() {
        super("Style group", "A group of styles. Style groups are only provided for organizational purposes.", StyleGroup.class, ItemKind.STYLE);
        setDefaultName("Style group");
        setNoId(true);
    }
}
