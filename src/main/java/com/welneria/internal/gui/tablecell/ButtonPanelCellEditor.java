package com.welneria.internal.gui.tablecell;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.SquareButton;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A text field cell editor with rows of buttons on either side of the
 * editable text field.
 */
public abstract class ButtonPanelCellEditor extends TextFieldCellEditor implements FocusListener {
    /**
     * Alt+C keystroke that subclasses can bind to a copy button.
     */
    protected static final KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK);

    private boolean focusTemporarilyLost;
    private JPanel editorPanel;

    public ButtonPanelCellEditor() {
        super(String.class);
    }

    protected abstract void addLeftButtons(List<JComponent> components);

    protected abstract void addRightButtons(List<JComponent> components);

    @Override
    protected JTextField createTextField() {
        JTextField field = super.createTextField();
        field.addFocusListener(this);
        return field;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The panel is built once, on first edit, and reused afterwards; later calls only update
        // the text field through the base class.
        JComponent textField = (JComponent) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (editorPanel == null) {
            prepareTable(table);

            List<JComponent> leftButtons = new ArrayList<>();
            addLeftButtons(leftButtons);

            List<JComponent> rightButtons = new ArrayList<>();
            addRightButtons(rightButtons);

            editorPanel = buildPanel(textField, leftButtons, rightButtons);
        }

        // Focus is requested later, after the table has installed the returned panel, because a
        // component that is not yet showing cannot take focus.
        SwingUtilities.invokeLater(() -> _textField.requestFocus());
        return editorPanel;
    }

    /**
     * A hook to let subclasses initialize any state on the given JTable before
     * adding the buttons.
     */
    protected void prepareTable(JTable table) {
    }

    /**
     * Text is selected again only on real focus gains, not when focus comes back after a temporary
     * loss such as a popup.
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Select all text unless focus was only lost temporarily
        if (!focusTemporarilyLost) {
            selectAllAndFocus();
        }
    }
    
    protected void selectAllAndFocus() {
        _textField.setSelectionStart(0);
        _textField.setSelectionEnd(_textField.getText().length());

        _textField.requestFocus();
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Records whether the last focus loss was temporary; focusGained reads it.
        focusTemporarilyLost = e.isTemporary();
    }

    /**
     * Creates a non-focusable button with a tooltip that invokes the given
     * action when the button is pressed.
     *
     * @param action The action to be executed
     * @param tooltip A tooltip for the button
     * @param ks The key stroke to bind to this
     * @return The created button
     */
    protected JButton createButton(ActionListener action,
            String tooltip,
            KeyStroke ks) {
        JButton button = new SquareButton();
        button.addActionListener(action);
        // The keystroke is bound on the text field, so the action fires while typing even though
        // the button itself never takes focus.
        KeyBindings.registerAction(0, button, _textField, action, ks);
        button.setToolTipText(tooltip + KeyBindings.formatKeyStroke(ks));
        // Buttons cannot take focus, so clicking one never pulls focus away from the text field.
        button.setFocusable(false);
        return button;
    }

    protected JPanel buildPanel(JComponent textField,
            List<JComponent> leftButtonTray,
            List<JComponent> rightButtonTray) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setFocusable(true);

        Box leftButtons = Box.createHorizontalBox();
        for (JComponent leftButton : leftButtonTray) {
            leftButtons.add(leftButton);
        }
        panel.add(leftButtons, BorderLayout.WEST);
        panel.add(textField, BorderLayout.CENTER);

        Box rightButtons = Box.createHorizontalBox();
        for (JComponent rightButton : rightButtonTray) {
            rightButtons.add(rightButton);
        }
        panel.add(rightButtons, BorderLayout.EAST);

        // Focus that reaches the panel is handed on to the text field.
        panel.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                _textField.requestFocus();
            }
        });

        return panel;
    }
}
