package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * An action whose buttons pop up a menu. Subclasses register their menus with
 * {@link #initMenu(JMenu, int)}; the first one pops up below the button that performed the action.
 * The registered menus follow the enabled state of the action and, unless
 * {@link #isIconSyncEnabled()} is false, its small icon.
 */
public abstract class BaseAction extends ButtonAction {
    private final List<JMenu> menus = new ArrayList<>();

    protected BaseAction() {
        addPropertyChangeListener(evt -> {
            if ("enabled".equals(evt.getPropertyName())) {
                for (JMenu menu : menus) {
                    menu.setEnabled(isEnabled());
                }
            } else if (Action.SMALL_ICON.equals(evt.getPropertyName()) && isIconSyncEnabled()) {
                for (JMenu menu : menus) {
                    menu.setIcon((Icon)evt.getNewValue());
                }
            }
        });
    }

    /**
     * Registers the menu at the given position among the menus of this action.
     */
    protected void initMenu(JMenu menu, int index) {
        menus.add(index, menu);
        menu.setEnabled(isEnabled());
        if (isIconSyncEnabled()) {
            menu.setIcon((Icon)getValue(Action.SMALL_ICON));
        }
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                onPopupWillShow();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /**
     * Called before a registered menu pops up; overriding methods call super.
     */
    protected void onPopupWillShow() {
    }

    /**
     * Whether the registered menus show the small icon of the action.
     */
    protected boolean isIconSyncEnabled() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!menus.isEmpty() && e.getSource() instanceof Component) {
            Component source = (Component)e.getSource();
            JMenu menu = menus.get(0);
            onPopupWillShow();
            menu.getPopupMenu().show(source, 0, source.getHeight());
        }
    }
}
