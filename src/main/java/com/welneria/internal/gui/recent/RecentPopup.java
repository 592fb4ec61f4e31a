/*
 * A popup menu whose items come from a RecentMenuListener and are rebuilt every time it opens.
 * When it closes, the owning button re-checks its enabled state.
 */
package com.welneria.internal.gui.recent;

import com.welneria.internal.gui.ContextMenu;

/**
 * The drop-down of a RecentMenuButton, filled from the recent items each time it opens.
 */
class RecentPopup extends ContextMenu {

    RecentPopup(RecentMenuButton button, RecentItems items) {
        RecentMenuListener listener = new RecentMenuListener(this, items);
        addPopupMenuListener(listener);
        addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                button.updateEnabledState();
            }

            @Override
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
            }
        });
        // The menu is also filled here, so it holds items before it is first opened.
        listener.updateMenu();
    }
}
