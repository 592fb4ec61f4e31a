package com.welneria.internal.gui.builder;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ContextMenu;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

/**
 * Collects menu items into groups ordered by integer priority, with lower values first, and
 * flattens them into an array on demand.
 */
public class MenuBuilder implements MenuItemSource {
    public static final Integer PRIORITY_TOP = 10;
    public static final Integer PRIORITY_HIGH = 100;
    public static final Integer PRIORITY_MIDDLE = 200;
    public static final Integer PRIORITY_LOW = 300;
    public static final Integer PRIORITY_BOTTOM = 400;

    /**
     * A unique sentinel that stands for a separator in a group list; it is compared by identity
     * and never reaches the output array.
     */
    private static final Object separatorMarker = new Object();

    /**
     * Utility method to dump a MenuItemSource into a JMenu.
     *
     * @param menu The JMenu to add the items to.
     * @param source The source of items to add.
     */
    public static void appendItemsTo(JMenu menu, MenuItemSource source) {
        for (JMenuItem item : source.getMenuItems()) {
            // A separator is emitted before a "spacer" item only if the menu already has items, so
            // a leading separator is never added.
            if (null != item.getClientProperty("spacer")) {
                if (menu.getMenuComponentCount() > 0) {
                    menu.addSeparator();
                }
            }

            menu.add(item);
        }
    }

    /**
     * The TreeMap sorts groups by priority; within each group, insertion order is kept, with
     * prepend calls going to the front.
     */
    private TreeMap<Integer, LinkedList<Object>> groups = new TreeMap<>();
    private boolean dirty = false;
    private JMenuItem[] cachedItems;


    /**
     * Add a menu item for an action. The order is determined by a priority.
     *
     * @param action Action to add to a new menu item.
     * @param priority The priority that orders the item.
     * @return The JMenuItem created for the action.
     */
    public JMenuItem addAction(Action action, Integer priority) {
        JMenuItem menuItem = createMenuItem(action);
        appendItem(menuItem, priority);
        return menuItem;
    }

    /**
     * Add a pre-existing menu item. The order is determined by a priority.
     *
     * @param menuItem A JMenuItem.
     * @param priority The priority that orders the item.
     */
    public void appendItem(JMenuItem menuItem, Integer priority) {
        // A null item is ignored here, but prependItem does not check for null.
        if (menuItem != null) {
            LinkedList<Object> group = groupFor(priority);
            group.addLast(menuItem);
        }
    }

    /**
     * Adds a menu item for an action at the beginning of a group.
     *
     * @param action An Action.
     * @param priority The priority that orders the item.
     * @return The JMenuItem created for the action.
     */
    public JMenuItem prependAction(Action action, Integer priority) {
        JMenuItem menuItem = createMenuItem(action);
        prependItem(menuItem, priority);
        return menuItem;
    }

    /**
     * Adds a pre-existing menu item at the beginning of a group.
     *
     * @param menuItem A JMenuItem.
     * @param priority The priority that orders the item.
     */
    public void prependItem(JMenuItem menuItem, Integer priority) {
        LinkedList<Object> group = groupFor(priority);
        group.addFirst(menuItem);
    }

    /**
     * Adds a separator to the end of a group.
     *
     * @param priority The priority of the group the separator belongs to.
     */
    public void appendSeparator(Integer priority) {
        LinkedList<Object> group = groupFor(priority);
        group.addLast(separatorMarker);
    }

    /**
     * Adds a separator to the beginning of a group.
     *
     * @param priority The priority of the group the separator belongs to.
     */
    public void prependSeparator(Integer priority) {
        LinkedList<Object> group = groupFor(priority);
        group.addFirst(separatorMarker);
    }

    /**
     * Return whether the builder has been modified.
     *
     * @return Whether items or separators have been added.
     */
    @Override
    public boolean hasChanged() {
        return dirty;
    }

    /**
     * Return a list of all of the menu items. The array is rebuilt after any change. Use
     * hasChanged() to check whether the list has changed.
     *
     * @return An array of menu items.
     */
    @Override
    public JMenuItem[] getMenuItems() {
        // dirty is never reset to false, so once anything has been added, the list is rebuilt on
        // every call and hasChanged stays true.
        if (dirty || cachedItems == null) {
            LinkedList<Object> newList = new LinkedList<>();
            for (LinkedList<Object> group : groups.values()) {
                newList.addAll(group);
            }

            // Removes the separator markers and flags the item after each one instead, so
            // consecutive separators collapse into one and a trailing one is dropped.
            markSpacers(newList);

            cachedItems = newList.stream()
                .filter(o -> o instanceof JMenuItem)
                .map(o -> (JMenuItem) o)
                .toArray(JMenuItem[]::new);
        }
        return cachedItems;
    }

    private LinkedList<Object> groupFor(Integer priority) {
        // Any call that picks a group marks the builder as changed, even if nothing ends up being
        // added.
        dirty = true;
        return groups.computeIfAbsent(priority, k -> new LinkedList<>());
    }

    private void markSpacers(LinkedList<Object> newList) {
        for (Iterator<Object> i = newList.iterator(); i.hasNext();) {
            Object value = i.next();

            // Loops so that a run of markers is removed entirely; the item that follows receives a
            // single "spacer" flag.
            while (value == separatorMarker) {
                i.remove();
                if (i.hasNext()) {
                    value = i.next();
                    if (value instanceof JMenuItem) {
                        ((JMenuItem) value).putClientProperty("spacer", Boolean.TRUE);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Create a JPopupMenu with the builder's menu items.
     *
     * @return A JPopupMenu.
     */
    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new ContextMenu();
        populatePopupMenu(menu);
        return menu;
    }

    public void populatePopupMenu(JPopupMenu menu) {
        for (JMenuItem item : getMenuItems()) {
            // Same rule as appendItemsTo, but for a popup menu: no separator is added before the
            // first component.
            if (null != item.getClientProperty("spacer")) {
                if (menu.getComponentCount() > 0) {
                    menu.addSeparator();
                }
            }

            menu.add(item);
        }
    }

    /**
     * Add the builder's menu items into a JMenu.
     *
     * @param menu The menu to populate.
     */
    public void populateMenu(JMenu menu) {
        appendItemsTo(menu, this);
    }

    @NotNull
    private JMenuItem createMenuItem(Action action) {
        final JMenuItem menuItem;

        if (action instanceof ButtonAction) {
            ButtonAction buttonAction = (ButtonAction) action;
            // ButtonAction builds its own menu item; setButtonName is then given the item to name
            // it.
            menuItem = buttonAction.toMenuItem();
            buttonAction.setButtonName(menuItem);
        } else {
            menuItem = new JMenuItem(action);
        }

        return menuItem;
    }
}
