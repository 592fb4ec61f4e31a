/*
 * Search field built on a labeled text field, with a popup menu of exclude, case-sensitive and
 * match-mode toggles and a clear button that shows an icon once text is typed. Enter, clearing,
 * choosing a menu item and typing while active all end in applyFilter, which stores the trimmed
 * text and calls the subclass's onFilterChanged. Subclasses read the result through getAppliedText
 * and createFilter. Up and down keys go to onKeyPressed, and handleTreeKey helps move focus into a
 * tree. The setText override keeps the clear button's action from firing while text is set from
 * code.
 */
package com.welneria.internal.gui;

import com.jidesoft.swing.LabeledTextField;

import com.welneria.internal.util.FilterOptions;
import com.welneria.internal.util.FilterOptions.FilterOption;
import com.welneria.internal.util.FilterOptions.MatchMode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.Nls;

@SuppressWarnings({"UnusedDeclaration"})
public abstract class FilterTextField extends LabeledTextField {
    public static final String FILTER_TEXT_FIELD_NAME = "filterTextField";
    public static final String FILTER_TEXT_LABEL_NAME = "filterTextLabel";
    public static final String CLEAR_BUTTON_NAME = "clearFilterTextButton";
    public static final String CASE_SENSITIVE_NAME = "caseSensitive";
    public static final String EXCLUDE_NAME = "exclude";

    public static final Icon SEARCH_ICON = IconLoader.loadIcon("searchWithHistory.svg");
    public static final Icon CLOSE_ICON = IconLoader.loadIcon("close.svg");
    public static final Icon CLOSE_HOVERED_ICON = IconLoader.loadIcon("closeHovered.svg");

    @Nls
    protected static final String HINT_TEXT = SwingMessages.getMessage("filter.hint.label", new Object[0]);

    public static void applySearchIcon(JLabel label) {
        label.setIcon(SEARCH_ICON);
    }

    // Trimmed text as of the last applyFilter; it can differ from the field's live text until the
    // filter is applied again.
    private String appliedText = "";
    // When true, each edit applies the filter at once; otherwise only Enter, clearing or a menu
    // item does.
    private boolean active = false;

    private ModeSelector<MatchMode> modeSelector;
    private JCheckBoxMenuItem caseSensitiveItem;
    private JCheckBoxMenuItem excludeItem;
    // Every toggle registered through registerToggle, so setToggleEnabled and
    // addActionListenerToAll reach all of them together.
    private Set<AbstractButton> toggleComponents = new HashSet<AbstractButton>();
    // True only while setText runs; the clear button checks it so that setting empty text from
    // code does not fire filter actions.
    private boolean updatingText;

    public FilterTextField() {
        HintSupport.install(this, _hintLabel);
        setHintText(HINT_TEXT);
        // The panel itself takes no focus, so focus lands on the inner text field.
        setFocusable(false);
        applySearchIcon(_label);
        _label.setBackground(UiDefaults.textFieldBackground);
        _label.setOpaque(true);
        setBackground(UiDefaults.textFieldBackground);
        _button.setBackground(UiDefaults.textFieldBackground);
        _button.setOpaque(true);
        _textField.setOpaque(true);
        _textField.setBackground(UiDefaults.textFieldBackground);
        // Enter in the field applies the filter; events replayed by fireAction also land here with
        // another source, which gives force false.
        _textField.addActionListener(e -> applyFilter(e.getSource() == _textField));
        _textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onFilterChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onFilterChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onFilterChanged();
            }

            // The clear button shows icons only while there is text. Emptying the field clicks it,
            // which re-fires the field's actions and so clears the filter; non-empty edits apply
            // only when active.
            private void onFilterChanged() {
                final boolean empty = readText().length() == 0;
                _button.setIcon(empty ? null : CLOSE_ICON);
                _button.setRolloverIcon(empty ? null : CLOSE_HOVERED_ICON);
                if (empty) {
                    _button.doClick();
                } else if (isActive()) {
                    applyFilter(false);
                }
            }
        });
        _textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                super.keyPressed(e);
                int key = e.getKeyCode();
                // Only arrow up and down are forwarded, so that a subclass can, for example, move
                // into a result tree with handleTreeKey.
                if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP) {
                    onKeyPressed(e);
                }
            }
        });
        // isModeFixed is called from this constructor, so an override runs before the subclass's
        // own fields are set and must not depend on them. When it returns true, only
        // MatchMode.plainModes are offered.
        modeSelector = new ModeSelector<MatchMode>(isModeFixed() ? MatchMode.plainModes : MatchMode.values()) {
            @Override
            protected String getItemText(MatchMode mode) {
                return mode.getActionLabel();
            }
        };
        // CONTAINS is the starting mode until setMode or setFilter changes it.
        modeSelector.setSelectedValue(MatchMode.CONTAINS);
        for (JRadioButtonMenuItem item : modeSelector.getItems()) {
            registerToggle(item);
        }
        caseSensitiveItem = registerToggle(new JCheckBoxMenuItem(SwingMessages.getMessage("case.sensitive.checkbox", new Object[0]), false));
        caseSensitiveItem.setName(CASE_SENSITIVE_NAME);
        excludeItem = registerToggle(new JCheckBoxMenuItem(SwingMessages.getMessage("exclude.checkbox", new Object[0]), false));
        excludeItem.setName(EXCLUDE_NAME);
    }

    @Override
    public void setUI(PanelUI ui) {
        super.setUI(ui);
        if (_button != null) {
            _button.setUI(new BasicButtonUI());
        }
    }

    protected abstract void onFilterChanged();

    protected abstract void onKeyPressed(KeyEvent e);

    protected ModeSelector<MatchMode> getModeSelector() {
        return modeSelector;
    }

    protected JCheckBoxMenuItem getExcludeItem() {
        return excludeItem;
    }

    public String getAppliedText() {
        return appliedText;
    }

    public FilterOptions createFilter() {
        // Starts from createFilterModel, which subclasses may replace, then copies in the current
        // mode and the two checkbox states.
        return createFilterModel().setMode(modeSelector.getSelectedValue()).setCaseSensitive(caseSensitiveItem.isSelected()).setExclude(excludeItem.isSelected());
    }

    protected FilterOptions createFilterModel() {
        return new FilterOptions();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected JTextField createTextField() {
        final JTextField textField = super.createTextField();
        textField.setName(FILTER_TEXT_FIELD_NAME);
        return textField;
    }

    @Override
    protected JLabel createLabel() {
        final JLabel label = super.createLabel();
        label.setName(FILTER_TEXT_LABEL_NAME);
        return label;
    }

    @Override
    public void setText(String text) {
        // Identical text is skipped, so no document events fire. The flag is reset in finally,
        // even if super.setText throws.
        if (!Objects.equals(_textField.getText(), text)) {
            updatingText = true;
            try {
                super.setText(text);
            } finally {
                updatingText = false;
            }
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        _label.setToolTipText(
                SwingMessages.getMessage("show.matching.options.label", new Object[0]) + KeyBindings.formatKeyStroke(getContextMenuKeyStroke()));
        updateUI();
    }

    protected AbstractButton createButton() {
        final JButton button = new JButton() {
            @Override
            public Dimension getPreferredSize() {
                // Sized to the close icon whether or not an icon is set, so the layout keeps the
                // same room for it.
                return new Dimension(CLOSE_ICON.getIconWidth(), CLOSE_ICON.getIconHeight());
            }

            @Override
            public void updateUI() {
                super.updateUI();
                setOpaque(false);
                setContentAreaFilled(false);
                setBorderPainted(false);
                setBorder(BorderFactory.createEmptyBorder());
            }
        };
        button.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing empties the field, then replays the event to every action listener of
                // the text field, which applies the filter.
                if (!updatingText) {
                    _textField.setText("");
                    fireAction(e);
                }
            }
        });
        button.setRequestFocusEnabled(false);
        button.setFocusable(false);
        button.setName(CLEAR_BUTTON_NAME);
        return button;
    }

    // Calls the text field's action listeners directly with the given event, so their source is
    // the button or menu item rather than the field.
    protected void fireAction(ActionEvent e) {
        for (ActionListener a : _textField.getActionListeners()) {
            a.actionPerformed(e);
        }
    }

    @Override
    protected final void customizePopupMenu(JPopupMenu menu) {
        super.customizePopupMenu(menu);
        populatePopupMenu(menu);
        SwingUtilities.updateComponentTreeUI(menu);
        // Every item in the menu, including those added by populatePopupMenu, re-fires the field's
        // actions when chosen, so toggling an option reapplies the filter.
        ActionListener l = this::fireAction;
        for (MenuElement menuElement : menu.getSubElements()) {
            if (menuElement instanceof JMenuItem) {
                ((JMenuItem) menuElement).addActionListener(l);
            }
        }
    }

    protected void populatePopupMenu(JPopupMenu menu) {
        // Order: exclude when shown, then case sensitive, then a separator and the mode radio
        // items.
        if (isExcludeVisible()) {
            menu.add(excludeItem);
        }
        menu.add(caseSensitiveItem);
        if (isModeSelectorVisible()) {
            menu.addSeparator();
            modeSelector.addItemsTo(menu);
        }
    }

    protected boolean isModeFixed() {
        return false;
    }

    protected boolean isModeSelectorVisible() {
        return true;
    }

    // Exclude is hidden whenever the mode is fixed, unless a subclass overrides this.
    protected boolean isExcludeVisible() {
        return !isModeFixed();
    }

    // Returns its argument so it can wrap a constructor call; the set ignores a toggle added
    // twice.
    protected <T extends AbstractButton> T registerToggle(T toggle) {
        toggleComponents.add(toggle);
        return toggle;
    }

    // Stores the trimmed field text as the applied text, then notifies the subclass through
    // onFilterChanged.
    public void applyFilter(boolean force) {
        appliedText = readText();
        onFilterChanged();
    }

    private String readText() {
        return _textField.getText().trim();
    }

    // Does nothing for a root without children. With no selection it expands and selects the first
    // leaf; otherwise it re-dispatches the key to the tree so the tree moves its own selection.
    // Either way focus then goes to the tree. The root must be a DefaultMutableTreeNode.
    protected void handleTreeKey(KeyEvent e, JTree tree) {
        final TreeModel model = tree.getModel();
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        if (model.getChildCount(root) > 0) {
            if (tree.getSelectionPath() == null) {
                TreePath firstLeaf = findFirstLeafPath(root, model);
                tree.expandPath(firstLeaf);
                tree.setSelectionPath(firstLeaf);
            } else {
                tree.dispatchEvent(e);
            }
            tree.requestFocus();
        }
    }

    // Follows child 0 at each level: for root, A, A1 with A1 childless, the result is the path
    // [root, A, A1], built from the node's own parent chain.
    private TreePath findFirstLeafPath(DefaultMutableTreeNode root, TreeModel model) {
        if (model.getChildCount(root) > 0) {
            return findFirstLeafPath((DefaultMutableTreeNode) model.getChild(root, 0), model);
        }
        return new TreePath(root.getPath());
    }

    protected void setToggleEnabled(boolean enabled) {
        for (JComponent component : toggleComponents) {
            component.setEnabled(enabled);
        }
    }

    public void setExcludeModel(JToggleButton.ToggleButtonModel model) {
        excludeItem.setModel(model);
    }

    public void setCaseSensitiveModel(JToggleButton.ToggleButtonModel model) {
        caseSensitiveItem.setModel(model);
    }

    public void setModes(EnumMap<MatchMode, Action> actions) {
        transferActions(actions, modeSelector);
    }

    // For each mode that has an item, copies every key of the old action into the new one before
    // installing it, so the item keeps its text and other properties. Old values overwrite the new
    // action's values for the same keys, and the old action must be an AbstractAction. Items
    // already holding the given action are left alone.
    protected <T extends Enum<T>> void transferActions(EnumMap<T, Action> actions, ModeSelector<T> modeSelector1) {
        for (Map.Entry<T, Action> entry : actions.entrySet()) {
            JRadioButtonMenuItem button = modeSelector1.getItem(entry.getKey());
            if (button != null) {
                AbstractAction oldAction = (AbstractAction) button.getAction();
                Action newAction = entry.getValue();
                if (oldAction != newAction) {
                    Object[] keys = oldAction.getKeys();
                    for (Object key : keys) {
                        String keyStr = key.toString();
                        newAction.putValue(keyStr, oldAction.getValue(keyStr));
                    }
                    button.setAction(newAction);
                }
            }
        }
    }

    public void addActionListenerToAll(ActionListener actionListener) {
        for (AbstractButton component : toggleComponents) {
            component.addActionListener(actionListener);
        }
    }

    public void setMode(MatchMode mode) {
        modeSelector.setSelectedValue(mode);
    }

    // Only CASE_SENSITIVE and EXCLUDE are handled; any other option throws
    // IllegalArgumentException with its name.
    public void setOption(FilterOption key, boolean selected) {
        switch (key) {
            case CASE_SENSITIVE:
                caseSensitiveItem.setSelected(selected);
                break;
            case EXCLUDE:
                excludeItem.setSelected(selected);
                break;
            default:
                throw new IllegalArgumentException(key.name());
        }
    }

    // Copies the mode and both flags from the given options; the field text is left as it is.
    public void setFilter(FilterOptions filter) {
        modeSelector.setSelectedValue(filter.getMode());
        excludeItem.setSelected(filter.isExclude());
        caseSensitiveItem.setSelected(filter.isCaseSensitive());
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension dim = super.getPreferredSize();
        // Height is fixed to the shared text field height whatever the content.
        dim.height = UiDefaults.textFieldHeight;
        return dim;
    }

    // Strips every action listener from each mode item, including those added by
    // addActionListenerToAll and customizePopupMenu.
    protected void removeModeListeners() {
        for (MatchMode matchMode : MatchMode.values()) {
            JRadioButtonMenuItem item = modeSelector.getItem(matchMode);
            if (item != null) {
                ActionListener[] listeners = item.getActionListeners();
                for (ActionListener listener : listeners) {
                    item.removeActionListener(listener);
                }
            }
        }
    }

    // No-op subclass for a plain filter field; its users read getAppliedText or createFilter
    // themselves.
    public static class BasicFilterTextField extends FilterTextField {
        @Override
        protected void onFilterChanged() {
        }

        @Override
        protected void onKeyPressed(KeyEvent e) {
        }
    }
}
