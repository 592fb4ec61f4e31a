package com.welneria.internal.gui.builder;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ButtonLayouts;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Collects buttons or actions and inserts them into a toolbar with spacers and glue.
 *
 * The order to place items is expressed by a number; items with lower numbers appear earlier than
 * items with higher numbers. The numbering does not have to be continuous or sequential.
 */
public class ToolBarBuilder implements ButtonSource {
    public static final String glueKey = "glue";
    public static final String groupKey = "group";
    public static final String groupEndKey = "groupEnd";
    public static final String moveToLeftKey = "moveToLeft";

    public static final Integer earlyOrder = 100;
    public static final Integer middleOrder = 200;
    public static final Integer lateOrder = 300;
    public static final Integer lastOrder = 1000;

    /**
     * Spacer and glue markers are identity sentinels. They are turned into client properties on
     * the next button and then removed from the output.
     */
    private static final Object spacerMarker = new Object();
    private static final Object glueMarker = new Object();

    /**
     * Utility method to dump a ButtonSource into a JToolBar.
     *
     * @param toolBar The toolbar to add the buttons to.
     * @param source The source of buttons to add.
     */
    public static void addAllTo(JToolBar toolBar, ButtonSource source) {
        for (AbstractButton button : source.getButtons()) {
            if (null != button.getClientProperty("spacer")) {
                // Setting "preventSpacer" on a button suppresses the separator even when the
                // button is flagged as a spacer.
                if (null == button.getClientProperty("preventSpacer")) {
                    toolBar.addSeparator();
                }
            }

            toolBar.add(button);
        }
    }

    private TreeMap<Integer, LinkedList<Object>> groups = new TreeMap<>();
    private boolean dirty = false;
    private AbstractButton[] cachedButtons;
    private boolean compact;

    public ToolBarBuilder(boolean compact) {
        this.compact = compact;
    }

    /**
     * Add a toggle button for the action at the given priority order.
     *
     * @param action The action.
     * @param order The order to place the button.
     * @return The created toggle button.
     */
    public JToggleButton addToggle(ButtonAction action, Integer order) {
        JToggleButton button = action.createToggleButton(compact);
        appendButton(button, order);
        return button;
    }

    /**
     * Adds a pre-existing button at the given order.
     *
     * @param button A button.
     * @param order  The order to place the button.
     */
    public void appendButton(AbstractButton button, Integer order) {
        groupFor(order).addLast(button);
    }

    /**
     * Adds a toggle button for an action at the beginning of a group.
     */
    public JToggleButton prependToggle(ButtonAction action, Integer order) {
        JToggleButton button = action.createToggleButton(compact);
        prependButton(button, order);
        return button;
    }

    /**
     * Add a plain button for an action.
     */
    public AbstractButton addPlainButton(ButtonAction action, Integer order) {
        JButton button = action.createButton(compact);
        appendButton(button, order);
        return button;
    }

    public AbstractButton prependPlainButton(ButtonAction action, Integer order) {
        JButton button = action.createButton(compact);
        prependButton(button, order);
        return button;
    }

    /**
     * Add a toggle button for a ButtonAction.
     */
    public AbstractButton addActionToggle(ButtonAction action, Integer order) {
        JToggleButton button = action.createToggleButton(compact);
        appendButton(button, order);
        return button;
    }

    public AbstractButton prependActionToggle(ButtonAction action, Integer order) {
        JToggleButton button = action.createToggleButton(compact);
        prependButton(button, order);
        return button;
    }

    /**
     * Adds a pre-existing button at the beginning of a group. This is handy for putting a button
     * before the glue or before any existing button.
     *
     * @param button A button
     * @param order  The order to place the button.
     */
    public void prependButton(AbstractButton button, Integer order) {
        LinkedList<Object> group = groupFor(order);
        group.addFirst(button);
    }

    /**
     * Adds a spacer to the end of a group.
     *
     * @param order The order to place the spacer.
     */
    public void appendSpacer(Integer order) {
        LinkedList<Object> group = groupFor(order);
        group.addLast(spacerMarker);
    }

    /**
     * Adds a spacer to the beginning of a group,
     *
     * @param order The order to place the spacer.
     */
    public void prependSpacer(Integer order) {
        LinkedList<Object> group = groupFor(order);
        group.addFirst(spacerMarker);
    }

    /**
     * Adds glue to the end of a group.
     *
     * @param order The order to place the glue.
     */
    public void appendGlue(Integer order) {
        LinkedList<Object> group = groupFor(order);
        group.addLast(glueMarker);
    }

    /**
     * Adds glue to the beginning of a group.
     *
     * @param order The order to place the glue.
     */
    public void prependGlue(Integer order) {
        LinkedList<Object> group = groupFor(order);
        group.addFirst(glueMarker);
    }

    /**
     * Adds a new ToolBarGroup to the end of a group.
     *
     * @param group The group to add.
     * @param order The order to place the group.
     */
    public void appendGroup(ToolBarGroup group, Integer order) {
        LinkedList<Object> groupList = groupFor(order);
        // Same as addLast. The group becomes attached to the buttons that follow it when
        // getButtons runs.
        groupList.add(group);
    }

    /**
     * Return whether the builder has been modified.
     *
     * @return Whether buttons, spacers, glue or groups have been added.
     */
    @Override
    public boolean hasChanged() {
        return dirty;
    }

    /**
     * Return a list of all of the buttons. The array is rebuilt after any change. Use
     * hasChanged() to check whether the list has changed.
     *
     * @return An array of buttons.
     */
    @Override
    public AbstractButton[] getButtons() {
        if (dirty || cachedButtons == null) {
            LinkedList<Object> newList = new LinkedList<>();

            for (LinkedList<Object> group : groups.values()) {
                newList.addAll(group);
            }

            // Properties from an earlier build are cleared first, because a button moved by later
            // additions would otherwise keep stale group, glue or spacer flags.
            clearClientProperties(newList);

            // Must run before markSpacersAndGlue. Group objects are removed here, and markers
            // between buttons are still in place while the group's span is scanned.
            assignGroups(newList);

            markSpacersAndGlue(newList);

            // By now every group object and marker has been removed, so only buttons are left;
            // anything else would fail the array store.
            cachedButtons = newList.toArray(new AbstractButton[0]);
        }
        return cachedButtons;
    }

    protected void clearClientProperties(LinkedList<Object> newList) {
        for (Object value : newList) {
            if (value instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) value;
                button.putClientProperty(groupKey, null);
                button.putClientProperty(groupEndKey, null);

                button.putClientProperty(glueKey, null);
                button.putClientProperty("spacer", null);
            }
        }
    }

    /**
     * Each group is removed and attached to the last button before the next group or the end of
     * the list, under groupKey. That button also gets groupEndKey, pointing to the first button
     * after the group. GroupToolBar places its label from the groupEnd button to the current cell,
     * so the two keys are used in mirrored fashion.
     */
    private void assignGroups(LinkedList<Object> newList) {
        for (ListIterator<Object> i = newList.listIterator(); i.hasNext();) {
            Object value = i.next();

            if (value instanceof ToolBarGroup) {
                ToolBarGroup group = (ToolBarGroup) value;

                i.remove();

                // Skips markers up to the first button after the group. If no button follows, the
                // loop stops and no later group is processed.
                while (i.hasNext() && !(value instanceof AbstractButton)) {
                    value = i.next();
                }

                if (!(value instanceof AbstractButton)) {
                    break;
                }

                AbstractButton groupEnd = (AbstractButton) value;

                while (i.hasNext() && !(value instanceof ToolBarGroup)) {
                    value = i.next();
                }

                // Steps back so the next group (or the last element) is revisited by the outer
                // loop, or so that a backward search can begin.
                i.previous();

                // Walks back over markers to the last button of the run; groupEnd guarantees at
                // least one button lies behind.
                while (!(value instanceof AbstractButton)) {
                    value = i.previous();
                }

                AbstractButton groupStart = (AbstractButton) value;
                // Moves the cursor forward again so the outer loop continues after the button it
                // found.
                i.next();

                groupStart.putClientProperty(groupKey, group);
                groupStart.putClientProperty(groupEndKey, groupEnd);
            }
        }
    }

    private void markSpacersAndGlue(LinkedList<Object> newList) {
        for (Iterator<Object> i = newList.iterator(); i.hasNext();) {
            Object value = i.next();
            boolean hasSpacer = false;
            boolean hasGlue = false;

            // A run of mixed markers collapses: the next button gets at most one spacer flag and
            // one glue flag. Markers at the end of the list are simply dropped.
            while (value == spacerMarker || value == glueMarker) {
                if (value == spacerMarker) {
                    hasSpacer = true;
                }
                if (value == glueMarker) {
                    hasGlue = true;
                }
                i.remove();
                if (i.hasNext()) {
                    value = i.next();
                    if (value instanceof AbstractButton) {
                        if (hasSpacer) {
                            ((AbstractButton) value).putClientProperty("spacer", Boolean.TRUE);
                        }

                        if (hasGlue) {
                            ((AbstractButton) value).putClientProperty(glueKey, Boolean.TRUE);
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    private LinkedList<Object> groupFor(Integer order) {
        dirty = true;
        return groups.computeIfAbsent(order, k -> new LinkedList<>());
    }

    private enum Orientation {
        HORIZONTAL, VERTICAL;

        /**
         * Spacers become fixed 10-pixel struts along the bar's axis.
         */
        Component createStrut() {
            switch (this) {
                case HORIZONTAL:
                    return Box.createHorizontalStrut(10);
                case VERTICAL:
                    return Box.createVerticalStrut(10);
            }
            throw new AssertionError(this);
        }

        Component createGlue() {
            switch (this) {
                case HORIZONTAL:
                    return Box.createHorizontalGlue();
                case VERTICAL:
                    return Box.createVerticalGlue();
            }
            throw new AssertionError(this);
        }
    }

    /*
     * Creates a horizontally-oriented Box based on the builder's buttons.
     */
    public Box createHorizontalBar() {
        return ButtonLayouts.buildHorizontal(buildComponents(Orientation.HORIZONTAL), 0);
    }

    /*
     * Creates a vertically-oriented Box based on the builder's buttons.
     */
    public Box createVerticalBar() {
        return ButtonLayouts.buildVertical(buildComponents(Orientation.VERTICAL), 0);
    }

    private Component[] buildComponents(Orientation orientation) {
        List<Component> components = new ArrayList<>();
        for (AbstractButton button : getButtons()) {
            // When a button has both flags, the strut is placed before the glue, and both come
            // before the button.
            if (null != button.getClientProperty("spacer")) {
                components.add(orientation.createStrut());
            }

            if (null != button.getClientProperty("glue")) {
                components.add(orientation.createGlue());
            }

            components.add(button);
        }

        return components.toArray(new Component[0]);
    }

    /**
     * Add the builder's buttons into a JToolBar.
     *
     * @param toolBar The toolbar to populate.
     */
    public void populateToolBar(JToolBar toolBar) {
        // Only spacers become separators here; glue and groups have no effect on a plain JToolBar
        // unless it handles those client properties itself.
        addAllTo(toolBar, this);
    }
}
