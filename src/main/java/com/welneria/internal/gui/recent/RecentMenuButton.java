/*
 * Drop-down button whose menu is a RecentPopup over the given recent items.
 */
package com.welneria.internal.gui.recent;

import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.PopupMenuButton;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;

public class RecentMenuButton extends PopupMenuButton  {

    private static final Icon DROP_DOWN_ICON = IconLoader.loadIcon("wizard_down_16.png");

    private RecentItems items;

    public RecentMenuButton(@Nls String tooltipText, RecentItems items) {
        super(tooltipText, DROP_DOWN_ICON, null);
        this.items = items;
    }

    @Override
    protected ContextMenu createMenu() {
        return new RecentPopup(this, items);
    }

    public void updateEnabledState() {
        // Enabled only while at least one recent item exists.
        setEnabled(items.getItems().size() > 0);
    }
}
