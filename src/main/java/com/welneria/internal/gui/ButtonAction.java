/*
 * Base action that builds buttons, toggle buttons and menu items from its own values, then keeps
 * them up to date by registering one property change listener per component. The sync classes copy
 * enabled, visible, icon, tooltip and toolbar text from the action onto the component when these
 * values change. Static state shared by every action (icon size per group tag, the maximum number
 * of text lines, a weak set of large-icon buttons) decides icon size and text layout. resizeGroup
 * reapplies a new group size by unbinding and rebinding each affected button and then validating
 * each root pane once.
 */
package com.welneria.internal.gui;

import com.welneria.internal.util.Strings;
import com.welneria.internal.util.ToolBarSize;
import com.welneria.internal.util.WeakHashSet;
import com.install4j.runtime.beans.LazyUiManagerColor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicHTML;

import org.jetbrains.annotations.Nls;

public abstract class ButtonAction extends AbstractAction {

    /**
     * Client property set on toggle buttons, because their action listener sits on the shared
     * model rather than on the button, so getAction cannot find it among the button's listeners.
     */
    public static final Object actionKey = "buttonAction";

    public static final String largeIconKey = "largeIcon";
    public static final String selectedKey = "selected";
    public static final String toolbarTextKey = "toolbarText";
    public static final String componentNameKey = "componentName";
    public static final String buttonGroupTagKey = "buttonGroupTag"; // null is default
    public static final String buttonVisibleKey = "buttonVisible";
    public static final String toggleButtonModelKey = "toggleButtonModel";
    private static final String noTextKey = "noText";

    /**
     * Gap in pixels between the icon and its text lines inside a TextIcon.
     */
    private static final int textIconGap = 36;

    private static final String enabledKey = "enabled";

    /**
     * Client property that keeps the sync listeners from changing a button's visibility.
     */
    public static final String noVisibilityChangeKey = "noVisibilityChange";
    /**
     * Length of the array built by toTextLines: text beyond this many lines is dropped and missing
     * lines stay null.
     */
    private static int maxTextLines = 1;
    /**
     * Weak set, so a button dropped from its UI can still be garbage collected; resizeGroup skips
     * entries that come back null.
     */
    private static WeakHashSet<AbstractButton> largeIconButtons = new WeakHashSet<>();
    /**
     * Icon size for each group tag; the static block maps the null tag to LARGE, so an action
     * without a group tag gets large icons.
     */
    private static Map<String, ToolBarSize> sizeByGroup = new HashMap<>();
    private static final int toggleHeightOffset;
    static {
        sizeByGroup.put(null, ToolBarSize.LARGE);
        // Extra height of a toggle button over a plain button with the same icon.
        BlankIcon ic = new BlankIcon(24,24);
        // Clamped at zero so a toggle button that is not taller never yields a negative offset for
        // the TextIcon.
        toggleHeightOffset = Math.max(0, new JToggleButton(ic).getPreferredSize().height
                - new JButton(ic).getPreferredSize().height);
    }

    /**
     * Tooltip is the short description plus the accelerator text; with no description the tooltip
     * is cleared even when an accelerator exists.
     */
    public static void applyActionTooltip(AbstractButton button, Action action) {
        String shortDesc = (String) action.getValue(Action.SHORT_DESCRIPTION);
        if (shortDesc != null && shortDesc.length() > 0) {
            button.setToolTipText(shortDesc + getAcceleratorText(action));
        } else {
            button.setToolTipText(null);
        }
    }
    public static String getAcceleratorText(Action action) {
        KeyStroke acceleratorKey = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (acceleratorKey != null)
            return KeyBindings.formatKeyStroke(acceleratorKey);
        return "";
    }
    public static <B extends AbstractButton> B showButton(B b) {
        // Set before showing so the sync listeners, which check this property, never hide the
        // button again.
        b.putClientProperty(noVisibilityChangeKey, true);
        b.setVisible(true);
        return b;
    }

    /**
     * # denotes new line.
     * @param text toolbar text, lines separated by #.
     * @return parsed toolbar text.
     */
    protected Object parseText(@Nls String text) {
        if (text.contains("#")) {
            return text.split("#");
        }
        return text;
    }

    protected void setToolbarText(@Nls String text) {
        putValue(toolbarTextKey, parseText(text));
    }

    public static void setDefaultSize(AbstractButton button) {
        applySize(false, button);
    }
    /**
     * A button whose icon is a TextIcon keeps its natural size; any other button has its minimum,
     * preferred and maximum sizes pinned to the large or normal icon size, so layouts cannot
     * stretch it.
     */
    public static void applySize(boolean large, AbstractButton button) {
        button.setText(null);
        if (button.getIcon() instanceof TextIcon
                || (button.getText() != null && button.getText().length() > 0))
        {
            // Text means we should allow button to be its normal Java-GUI size.
            button.setMaximumSize(null);
            button.setMinimumSize(null);
            button.setPreferredSize(null);
        } else {
            Dimension size = large ? UiDefaults.largeIconSize : UiDefaults.iconSize;
            button.setMaximumSize(size);
            button.setMinimumSize(size);
            button.setPreferredSize(size);
        }
    }

    /**
     * Plain buttons have this action among their listeners; toggle buttons carry it only as the
     * actionKey client property. Returns null when neither holds.
     */
    private static ButtonAction getAction(AbstractButton button) {
        for (ActionListener l : button.getActionListeners()) {
            if (l instanceof ButtonAction) return (ButtonAction) l;
        }
        return (ButtonAction) button.getClientProperty(actionKey);
    }
    /**
     * One listener per component, kept so that unbindButton can remove the exact listener added
     * for that component.
     */
    private Map<AbstractButton, PropertyChangeListener> syncListeners
            = new HashMap<AbstractButton, PropertyChangeListener>();

    public static void setSizeForGroup(String group, ToolBarSize size) {
        sizeByGroup.put(group, size);
    }
    public static void setMaxTextLines(int lines) {
        maxTextLines = lines;
    }

    /**
     * Only buttons that were bound with a large icon and whose action has a large icon are
     * revisited; each matching button is rebound so a fresh IconSync picks its icon for the new
     * size.
     */
    public static void resizeGroup(String group) {
        Set<JRootPane> rootCompsToUpdate = new HashSet<>();
        for (AbstractButton b : largeIconButtons) {
            if (b == null) continue;
            ButtonAction action = getAction(b);
            if (action == null || action.getValue(largeIconKey) == null) continue;
            if (Strings.stringsEqual((String)action.getValue(buttonGroupTagKey), group)) {
                // A tag missing from sizeByGroup gives null, which is not SMALL, so such buttons
                // stay large.
                boolean large = action.getButtonSize() != ToolBarSize.SMALL;
                // Unbinding first stops the old IconSync, whose icon key was fixed in its
                // constructor, from updating this button any further.
                action.unbindButton(b);
                action.bindButton(b, large);
                applySize(large, b);
                // Root panes are gathered in a set so each one is validated once, after every
                // button in the group has been resized.
                b.invalidate(); // the root panes are validated once all buttons are resized
                JRootPane pane = (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, b);
                if (pane != null) {
                    rootCompsToUpdate.add(pane);
                }
            }
        }
        for (JRootPane c : rootCompsToUpdate) c.validate();
    }

    public JButton createButton(boolean large) {
        return createButtonWithOptions(large, false);
    }
    /**
     * @param large large icon (if one exists) should be used.
     * @param noText set to true to disable the display of text.
     * @return return a button created with this action.
     */
    public JButton createButtonWithOptions(boolean large, boolean noText) {
        JButton button = new JButton();
        configureButton(button, large, noText);
        return button;
    }

    /**
     * Shares the toggle model with the toggle buttons, so menu item and buttons show the same
     * selection; when no model exists yet, building a throwaway toggle button creates and stores
     * one.
     */
    public JCheckBoxMenuItem createMenuEntry() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem((String) getValue(Action.NAME),
                (Icon) getValue(Action.SMALL_ICON));
        item.setAccelerator((KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY));
        ButtonModel model = (ButtonModel) getValue(toggleButtonModelKey);
        if (model == null) model = createToggleButton(false).getModel();
        item.setModel(model);
        return item;
    }
    public JToggleButton createToggleButton(boolean large) {
        return createToggleButtonWithOptions(large, false);
    }
    /**
     * @param large large icon (if one exists) should be used.
     * @param noText set to true to disable the display of text.
     * @return return a toggle button created with this action.
     */
    public JToggleButton createToggleButtonWithOptions(boolean large, boolean noText) {
        // The model is created once and stored under toggleButtonModelKey with this action as its
        // listener, so every toggle button made from this action shares one selection state.
        JToggleButton button = new JToggleButton();
        button.putClientProperty(actionKey, this);
        ButtonModel model = (ButtonModel) getValue(toggleButtonModelKey);
        if (model == null) {
            model = new JToggleButton.ToggleButtonModel();
            model.addActionListener(this);
            putValue(toggleButtonModelKey, model);
        }
        button.setModel(model);
        configureButton(button, large, noText);
        return button;
    }

    /**
     * The IconSync constructor at once applies the icon, text icon, enabled state, visibility and
     * tooltip; only large buttons are tracked for resizeGroup.
     */
    public void bindButton(AbstractButton b, boolean large) {
        registerListener(new IconSync(b, large), b);
        if (large) {
            largeIconButtons.add(b);
        }
    }

    private void registerListener(PropertyChangeListener listener, AbstractButton button) {
        this.syncListeners.put(button, listener);
        addPropertyChangeListener(listener);
    }
    public void unbindButton(AbstractButton button) {
        PropertyChangeListener listener = this.syncListeners.remove(button);
        if (listener != null) removePropertyChangeListener(listener);
    }

    /**
     * Subclasses returning true make isButtonVisible report false whenever the action is disabled.
     */
    protected boolean isEnabledRequired() {
        return false;
    }

    protected Boolean toBoolean(boolean b) {
        return b;
    }

    /**
     * Use for figuring out which window action originated from.
     * @param e action event.
     * @return window of source.
     */
    protected Window getEventWindow(ActionEvent e) {
        Object s = e.getSource();
        if (s instanceof Window) return (Window) s;
        if (s instanceof Component) {
            Window w = SwingUtilities.getWindowAncestor((Component) s);
            if (w instanceof BaseFrame || w instanceof BaseDialog) return w;
        }
        return null;
    }

    private void configureButton(final AbstractButton button, boolean large, boolean noText) {
        // The name and the noText flag must be set before bindButton, because IconSync reads
        // noTextKey in its constructor when deciding whether to wrap the icon with text.
        setButtonName(button);
        if (noText) button.putClientProperty(noTextKey, true);
        bindButton(button, large);
        // The toggle button model already has this action as its listener.
        if (!(button.getModel() instanceof JToggleButton.ToggleButtonModel)) button.addActionListener(this);
        button.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Buttons placed in a JToolBar stop taking focus; the flag is set only when the
                // parent becomes a toolbar, not undone when it leaves.
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0
                        && e.getChangedParent() instanceof JToolBar) {
                    button.setFocusable(false);
                }
            }
        });
        applySize(large && getButtonSize() != ToolBarSize.SMALL, button);
    }

    /**
     * By default, this checks to see if componentNameKey is set and applies that
     * as the button name.
     */
    public void setButtonName(AbstractButton button) {
        // Without a component name, the button is named after the concrete action class.
        Object componentName = getValue(componentNameKey);
        if (componentName != null) {
            button.setName(componentName.toString());
        } else {
            button.setName(getClass().getName());
        }
    }
    private void applyTextIcon(boolean large, Object text, AbstractButton b) {
        // Returning on an existing TextIcon keeps a rebind from wrapping the icon twice; text is
        // added only for large buttons in a LARGE_WITH_TEXT group that have toolbar text.
        if (b.getIcon() instanceof TextIcon
                || Boolean.TRUE.equals(b.getClientProperty(noTextKey))) return;
        if (large && getButtonSize() == ToolBarSize.LARGE_WITH_TEXT && text != null) {
            TextIcon ti = new TextIcon(b.getIcon(), toTextLines(text));
            ti.setTextIconGap(textIconGap);
            ti.setOffset(toggleHeightOffset);
            b.setIcon(ti);
            b.setDisabledIcon(ti.getDisabledIcon());
        }
    }
    /**
     * With maxTextLines 2, "Save" gives {"Save", null} and {"A", "B", "C"} gives {"A", "B"}; any
     * other value gives an array of nulls.
     */
    private String[] toTextLines(Object text) {
        String[] ret = new String[maxTextLines];
        if (text instanceof String) {
            ret[0] = (String) text;
        } else if (text instanceof String[]) {
            String[] src = (String[]) text;
            for (int i = 0; i < maxTextLines && i < src.length; i++) {
                ret[i] = src[i];
            }
        }
        return ret;
    }
    /**
     * May return null when the group tag has no size registered.
     */
    private ToolBarSize getButtonSize() {
        String tag = (String) getValue(buttonGroupTagKey);
        return sizeByGroup.get(tag);
    }

    /**
     * Creates the shared model if none exists, so a selection set before any toggle button is
     * built is kept.
     */
    public void setSelected(boolean b) {
        ButtonModel model = (ButtonModel) getValue(toggleButtonModelKey);
        if (model == null) model = createToggleButton(false).getModel();
        model.setSelected(b);
    }
    public void setButtonVisible(boolean b) {
        putValue(buttonVisibleKey, b);
    }

    /**
     * Null counts as visible.
     * @return whether or not button should be shown on toolbar/menu item.
     */
    public boolean isButtonVisible() {
        // Any value other than null or Boolean.TRUE counts as hidden, and isEnabledRequired adds
        // the enabled state as a second condition.
        Object v = getValue(buttonVisibleKey);
        return (v == null || Boolean.TRUE.equals(v))
                && (!isEnabledRequired() || isEnabled());
    }

    public boolean isSelected() {
        ButtonModel model = (ButtonModel) getValue(toggleButtonModelKey);
        // Reports false until a toggle model has been created.
        if (model == null) return false;
        return model.isSelected();
    }

    /**
     * Relies on Swing's own action binding; no sync listener is registered, so buttonVisible
     * changes do not reach this button.
     */
    public JButton toButton() {
        JButton b = new JButton(this);
        setButtonName(b);
        return b;
    }
    public JButton toPlainButton() {
        return toButton();
    }
    public HyperlinkButton toHyperlink() {
        HyperlinkButton b = new HyperlinkButton(this);
        setButtonName(b);
        return b;
    }

    public JButton toSyncedButton() {
        JButton b = new JButton(this);
        setButtonName(b);
        // ButtonSync applies the enabled state and visibility at once and again on each change of
        // either value.
        registerListener(new ButtonSync(b), b);
        return b;
    }

    public JMenuItem toMenuItem() {
        JMenuItem mi = new JMenuItem(this);
        configureMenuItem(mi);
        return mi;
    }
    public JRadioButtonMenuItem toRadioMenuItem() {
        JRadioButtonMenuItem rMi = new JRadioButtonMenuItem(this);
        configureMenuItem(rMi);
        return rMi;
    }

    private void configureMenuItem(final JMenuItem menuItem) {
        setButtonName(menuItem);
        registerListener(new MenuItemSync(menuItem), menuItem);
        // For HTML text the renderer is rebuilt with the foreground color from the UIManager key
        // that matches the armed state, so a highlighted item uses the selection foreground.
        menuItem.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                String text = menuItem.getText();
                if (text != null && text.startsWith("<html>")) {
                    menuItem.setForeground(new LazyUiManagerColor(
                            menuItem.isArmed() ? "MenuItem.selectionForeground" : "MenuItem.foreground"));
                    BasicHTML.updateRenderer(menuItem, text);
                }
            }
        });
    }

    public void performAction() {
        // The event source is the action itself, so getEventWindow returns null for these events.
        actionPerformed(new ActionEvent(this, 0, null));
    }

    public void removeAllListeners() {
        // Detaches every listener, including all sync listeners, so no component built from this
        // action is updated afterwards.
        for (PropertyChangeListener l : getPropertyChangeListeners()) {
            removePropertyChangeListener(l);
        }
    }

    /**
     * Reacts only to the enabled and buttonVisible values; "enabled" is the property name
     * AbstractAction fires from setEnabled.
     */
    private abstract class ComponentSync implements PropertyChangeListener {
        protected AbstractButton button;

        public ComponentSync(AbstractButton b) {
            this.button = b;
        }
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();
            if (propName.equals(enabledKey)
                    || propName.equals(buttonVisibleKey)) {
                sync();
            }
        }

        protected void sync() {
            this.button.setEnabled(isEnabled());
            // Buttons marked through showButton keep their visibility; only their enabled state
            // follows the action.
            if (!Objects.equals(this.button.getClientProperty(noVisibilityChangeKey), true)) {
                this.button.setVisible(isButtonVisible());
            }
        }
    }
    /**
     * Chooses the small or large icon key once, in the constructor; a later change of group size
     * needs a rebind through resizeGroup.
     */
    private class IconSync extends ComponentSync {
        private String iconKey;

        private IconSync(AbstractButton component, boolean large) {
            super(component);
            if (large && getButtonSize() != ToolBarSize.SMALL) {
                this.iconKey = largeIconKey;
            } else {
                this.iconKey = Action.SMALL_ICON;
            }
            Icon i = (Icon) getValue(iconKey);
            this.button.setIcon(i);
            // A RetinaIcon also serves as its own disabled icon; for other icons the disabled icon
            // is cleared so Swing derives one from the icon.
            if (i instanceof RetinaIcon) {
                this.button.setDisabledIcon(i);
            } else {
                this.button.setDisabledIcon(null);
            }
            applyTextIcon(large, getValue(toolbarTextKey), this.button);
            sync();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();
            if (propName.equals(iconKey)) {
                Icon i = (Icon) getValue(iconKey);
                // When the icon is wrapped in a TextIcon, only the inner icon is replaced so the
                // text lines stay.
                if (this.button.getIcon() instanceof TextIcon) {
                    ((TextIcon)this.button.getIcon()).setIcon(i);
                    this.button.repaint();
                } else {
                    this.button.setIcon(i);
                }
            } else if (propName.equals(toolbarTextKey)) {
                Object text = getValue(toolbarTextKey);
                if (text != null && getButtonSize() == ToolBarSize.LARGE_WITH_TEXT
                        && this.button.getIcon() instanceof TextIcon)
                {
                    ((TextIcon)this.button.getIcon()).setTextLines(toTextLines(text));
                }
                // Changed text can change the button size, so the parent is laid out again.
                button.invalidate();
                Container parent = button.getParent();
                if (parent != null) parent.validate();
            } else if (propName.equals(selectedKey)) {
                this.button.setSelected((Boolean) evt.getNewValue());
            }
            // Name, accelerator and description changes also resync, because the tooltip is built
            // from them.
            if (propName.equals(iconKey)
                    || propName.equals(Action.NAME)
                    || propName.equals(Action.ACCELERATOR_KEY)
                    || propName.equals(Action.SHORT_DESCRIPTION))
            {
                sync();
            }
            // Lets ComponentSync handle enabled and visibility changes after the icon-specific
            // handling.
            super.propertyChange(evt);
        }

        @Override
        protected void sync() {
            super.sync();
            applyActionTooltip(this.button, ButtonAction.this);
        }
    }
    private class ButtonSync extends ComponentSync {
        public ButtonSync(AbstractButton b) {
            super(b);
            sync();
        }
    }
    /**
     * Keeps only visibility in step; the JMenuItem already tracks the action's enabled state and
     * text through Swing's own action binding.
     */
    private class MenuItemSync implements PropertyChangeListener {
        private JMenuItem menuItem;

        public MenuItemSync(JMenuItem mi) {
            this.menuItem = mi;
            syncVisibility();
        }
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();
            if (propName.equals(enabledKey)
                    || propName.equals(buttonVisibleKey)) {
                syncVisibility();
            }
        }
        private void syncVisibility() {
            this.menuItem.setVisible(isButtonVisible());
        }
    }
}
