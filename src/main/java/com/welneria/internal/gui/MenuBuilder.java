/*
 * Button action that builds JMenus on demand and keeps them in step. Every menu from createMenu is
 * tracked so that setEnabled and rebuildMenus reach it, while registered menus are also held
 * strongly so they stay alive. Pressing the action's button pops up the first registered menu just
 * below the button.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;

import org.jetbrains.annotations.Nls;

import com.welneria.internal.util.WeakHashSet;

public abstract class MenuBuilder extends ButtonAction {
    /**
     * Weakly held, so menus no longer referenced elsewhere drop out of enable and rebuild updates.
     */
    private WeakHashSet<JMenu> menus;
    private final List<JMenu> registeredMenus = new ArrayList<JMenu>();

    protected MenuBuilder() {
        this(true);
    }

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

    /**
     * Keeps the menu alive at the given position; the first registered menu pops up when the
     * action's button is pressed.
     */
    protected void registerMenu(JMenu menu, int index) {
        // Inserts and shifts later menus; addMenu uses index 0, so the most recently added menu
        // becomes the one shown. An index beyond the list size throws.
        registeredMenus.add(index, menu);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!registeredMenus.isEmpty() && e.getSource() instanceof Component) {
            Component source = (Component) e.getSource();
            registeredMenus.get(0).getPopupMenu().show(source, 0, source.getHeight());
        }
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

    public void rebuildMenus() {
        for (JMenu menu : menus) {
            menu.removeAll();
            populateMenu(menu);
        }
    }
}
