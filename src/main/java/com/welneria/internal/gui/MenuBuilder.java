package com.welneria.internal.gui;

import javax.swing.Icon;
import javax.swing.JMenu;

import org.jetbrains.annotations.Nls;

import com.welneria.internal.util.WeakHashSet;

/**
 * Action that builds menus, holding them weakly so that enabling and rebuilding reach every live
 * menu without keeping discarded ones alive.
 */
public abstract class MenuBuilder extends ButtonAction {
    private WeakHashSet<JMenu> menus;

    protected MenuBuilder() {
        this(true);
    }

    /**
     * Passing false skips creating and registering a menu at construction time.
     */
    protected MenuBuilder(boolean registerHierarchy) {
        super();
        this.menus = new WeakHashSet<JMenu>();
        if (registerHierarchy) {
            addMenu();
        }
    }

    protected void addMenu() {
        registerMenu(createMenu(), 0);
    }

    public JMenu createMenu() {
        JMenu menu = new ShortcutMenu(getMenuText());
        menu.setIcon(getMenuIcon());
        populateMenu(menu);
        menu.setEnabled(isEnabled());
        menus.add(menu);
        return menu;
    }

    @Nls
    public abstract String getMenuText();

    protected abstract Icon getMenuIcon();

    protected abstract void populateMenu(JMenu menu);

    protected boolean isToolBarAction() {
        return false;
    }

    @Override
    public void setEnabled(boolean newValue) {
        super.setEnabled(newValue);
        for (JMenu menu : menus) {
            menu.setEnabled(newValue);
        }
    }

    /**
     * Clears each live menu and fills it again from populateMenu.
     */
    public void rebuildMenus() {
        for (JMenu menu : menus) {
            menu.removeAll();
            populateMenu(menu);
        }
    }
}
