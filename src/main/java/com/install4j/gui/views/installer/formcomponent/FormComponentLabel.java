/*
 * Renders a group row's label as the bean's display name, prefixed by its comment when one is set.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.GroupLabelRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

public class FormComponentLabel extends GroupLabelRenderer {
    public FormComponentLabel(boolean largeIcon, IdVisibilityProvider idProvider) {
        super(largeIcon, idProvider);
    }


    @Override
    protected void addLabelText(StyledLabelBuilder builder, BeanConfig item) {
        // getComment must not return null, as trim is called on it. Example: comment " Address "
        // with display name "Group" gives "Address [Group]", while an all-whitespace comment gives
        // just "Group".
        String comment = item.getComment().trim();
        if (comment.length() > 0) {
            builder.add(comment);
            builder.add(" [");
        }
        builder.add(item.getBeanInfo().getBeanDescriptor().getDisplayName());
        if (comment.length() > 0) {
            builder.add("]");
        }
    }
}
