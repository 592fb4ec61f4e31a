/*
 * Attaches a small chooser button to a text field and writes the picked path into the field.
 * createChooserButton builds the button: for a FileChooserHandler that is enabled for the event it
 * shows a popup with a directory choice and a file choice, and otherwise it asks the chooser
 * directly. wrapWithButton then places the field component and the button in one panel, and it can
 * confine focus to the field and tie the button's enabled state to the field. The instance form
 * builds one such button at construction and keeps it for later wrapping.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.SquareButton;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FileChooserButtonSupport {
    public static final String ALL_FILES_DESCRIPTION = "All files";
    public static final String[] ALL_FILES_FILTER = new String[]{"*"};

    /**
     * Alt+C opens the chooser while the field has focus, and the shortcut is also appended to the
     * tooltip.
     */
    private static final KeyStroke CHOOSER_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK);

    private JTextField field;
    private JButton button;
    private FileChooserActions chooser;

    public static JPanel createPanel(JComponent contents, JTextField field, FileChooserActions chooser) {
        JButton button = createChooserButton(chooser, field);
        return wrapWithButton(contents, button, field, true, true);
    }

    public static JPanel wrapWithButton(JComponent textFieldComponent, JButton button, final JTextField field, boolean syncFocus, boolean syncEnabled) {
        JPanel panel = FileDialogs.createLabeledPanel(textFieldComponent, button);
        // With syncFocus false the panel becomes its own focus cycle and every child except the
        // field is made unfocusable, so Tab cannot move focus onto the button.
        if (!syncFocus) {
            panel.setFocusable(false);
            panel.setFocusCycleRoot(true);
            for (int i = 0; i < panel.getComponentCount(); i++) {
                Component component = panel.getComponent(i);
                if (component != field) {
                    component.setFocusable(false);
                }
            }
        }

        if (syncEnabled) {
            syncEnabled(button, field);
        }
        return panel;
    }

    public static void syncEnabled(final JButton button, JTextField field) {
        field.addPropertyChangeListener((evt) -> {
            String property = evt.getPropertyName();
            // A change to either property sets the button to that property's new value, so the
            // later change wins; for example, making the field non-editable disables the button
            // even while the field stays enabled.
            if (property.equals("enabled") || property.equals("editable")) {
                button.setEnabled((Boolean) evt.getNewValue());
            }
        });
    }

    public static JButton createChooserButton(final FileChooserActions chooser, final JTextField field) {
        final JButton button = new SquareButton();
        ActionListener buttonAction = (e) -> {
            // The popup appears only for a handler that accepts this event; any other chooser goes
            // straight to chooseFile, and a null result leaves the field unchanged.
            if (chooser instanceof FileChooserHandler && ((FileChooserHandler) chooser).isEnabledFor(e)) {
                JPopupMenu menu = new ContextMenu();

                menu.add(new DirectoryMenuItem((FileChooserHandler) chooser, field, e));
                menu.add(new FileMenuItem((FileChooserHandler) chooser, field, e));
                // The popup is placed in the parent's coordinates, just below the button's bottom
                // edge.
                menu.show(button.getParent(), button.getX(), button.getY() + button.getHeight());
            } else {
                File file = chooser.chooseFile(e);
                if (file != null) {
                    setFieldFile(file, field);
                }
            }
        };
        button.addActionListener(buttonAction);
        // The same listener is bound to the shortcut, so the keyboard and the mouse take the same
        // path.
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, button, field,
                buttonAction, CHOOSER_KEY.getKeyCode(), CHOOSER_KEY.getModifiers());
        button.setToolTipText("Show file chooser" + KeyBindings.formatKeyStroke(CHOOSER_KEY));
        return button;
    }

    private static void setFieldFile(File file, JTextField field) {
        field.setText(file.getPath());
        // When the field is a table cell editor, setting the text alone would leave the cell in
        // edit mode; stopping the editor commits the path, and focus then returns to the table.
        JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, field);
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
            table.requestFocus();
        }
    }

    public FileChooserButtonSupport(JTextField field, FileChooserActions chooser) {
        this.field = field;
        this.chooser = chooser;
        initButton();
    }

    private void initButton() {
        button = createChooserButton(chooser, field);
    }

    public JButton getButton() {
        return button;
    }

    public JPanel createButtonPanel(JComponent textFieldComponent, boolean syncFocus, boolean syncEnabled) {
        return wrapWithButton(textFieldComponent, button, field, syncFocus, syncEnabled);
    }

    private static class FileMenuItem extends ChooserMenuItemAction {
        public FileMenuItem(FileChooserHandler chooser, JTextField field, ActionEvent event) {
            super("Choose file", chooser, field, event);
        }

        @Override
        public FileSystemChooserType getFileSystemType() {
            return FileSystemChooserType.FILES;
        }
    }

    private static class DirectoryMenuItem extends ChooserMenuItemAction {
        public DirectoryMenuItem(FileChooserHandler chooser, JTextField field, ActionEvent event) {
            super("Choose directory", chooser, field, event);
        }

        @Override
        public FileSystemChooserType getFileSystemType() {
            return FileSystemChooserType.DIRECTORIES;
        }
    }

    /**
     * Keeps the button's action event and passes it, not the menu item's own event, to the
     * handler, together with the file-system type that each subclass returns.
     */
    private abstract static class ChooserMenuItemAction extends AbstractAction {
        private FileChooserHandler chooser;
        private JTextField field;
        private final ActionEvent event;

        public ChooserMenuItemAction(String name, FileChooserHandler chooser, JTextField field, ActionEvent event) {
            this.chooser = chooser;
            this.field = field;
            this.event = event;
            putValue(NAME, name);
        }

        public abstract FileSystemChooserType getFileSystemType();

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = chooser.chooseFile(this.event, getFileSystemType());
            if (file != null) {
                setFieldFile(file, field);
            }
        }
    }
}
