/*
 * List panel for ChooserDialog that adds a "save as" name field shown only in SAVE mode, and
 * forwards every text and action it needs to the owning dialog. The list and the field are kept in
 * step: picking one item copies its name into the field, focusing the field clears the selection,
 * and each change makes the dialog re-evaluate its confirm button. Only one item can be selected,
 * and none is allowed. getTypedName, hasDuplicateName and findItemByName give the dialog what it
 * needs to build its result and check for overwrites.
 */
package com.welneria.internal.filechooser2;

import com.welneria.internal.model.NamedItem;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.list.JListBase;
import com.welneria.internal.gui.quicksearch.CellRendererBase;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ChooserPanel<T extends NamedItem> extends JListBase<T> {
    private JLabel promptLabel;
    /**
     * Created in createListView, it must exist before installMouseListener and layoutComponents
     * use it.
     */
    private JTextField nameField;

    public ChooserPanel(ChooserDialog chooser) {
        super(chooser);
    }

    @Override
    protected CellRendererBase createCellRenderer() {
        return new ChooserItemRenderer(getChooser());
    }

    @Override
    @NotNull
    protected String getRenameActionText() {
        return SwingMessages.getMessage("rename.action");
    }

    @Override
    @NotNull
    protected String getConfirmButtonText() {
        return getChooser().getConfirmButtonText();
    }

    @Override
    protected void createListView() {
        super.createListView();
        nameField = new JTextField();
        nameField.setName("name");
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        int[] indices = getSelectedIndices();
        // The field is only overwritten for exactly one selection, so clearing the selection keeps
        // what was typed.
        if (indices.length == 1) nameField.setText(getItems().get(indices[0]).getName());
        getChooser().updateButtonState();
    }

    @Override
    protected void installMouseListener() {
        super.installMouseListener();
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // refreshButton defers the check because during key events the field does not yet
                // hold the new character.
                refreshButton();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                refreshButton();
            }
        });
        nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Clearing the selection here makes the dialog resolve the item from the typed
                // name instead.
                setSelectedItem(null);
            }
        });
    }

    private void refreshButton() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getChooser().updateButtonState();
            }
        });
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        promptLabel = new JLabel(SwingMessages.getMessage("save.as.label") + " ");
        add(promptLabel, "newline, split 2, gaptop 3, hidemode 2");
        add(nameField, "gaptop 3, hidemode 2, grow");
    }

    @Override
    protected boolean allowsMultiSelect() {
        return false;
    }

    @Override
    protected boolean allowsEmptySelection() {
        return true;
    }

    @Override
    public String getConfirmText(boolean multiSelection) {
        return getChooser().getConfirmText(multiSelection);
    }

    @Override
    @NotNull @Nls
    protected String getDefaultName() {
        return getChooser().getDefaultName();
    }

    @Override
    @Nls
    @NotNull
    protected String getHeaderText() {
        return getChooser().getHeaderText();
    }

    @Override
    @Nls
    @NotNull
    protected String getMessage(int index) {
        return getChooser().getMessage(index);
    }

    @Override
    protected void initView() {
        getChooser().onConfirm();
    }

    @Override
    protected void onRename() {
        NamedItem item = (NamedItem)getSelectedItem();
        // With no selection, rename does nothing, not even marking the dialog dirty.
        if (item == null) return;

        // trailing spaces widen the input dialog
        String name = (String)JOptionPane.showInputDialog(getChooser(),
                getChooser().getRenameMessage() + "                                           ", getChooser().getRenameTitle(), JOptionPane.PLAIN_MESSAGE, CommonIcons.editIcon32, null, item.getName());
        // A cancelled input dialog returns null and the name stays unchanged, while modified()
        // below runs either way.
        if (name != null) {
            item.setName(name);
            // Redraws the renamed row at its current position.
            refreshIndex(getItems().indexOf(item));
        }
        modified();
    }

    @Override
    public void modified() {
        // Edits made in the list mark the owning dialog as changed.
        getChooser().markDirty();
    }

    protected ChooserDialog getChooser() {
        return (ChooserDialog)getDialog();
    }

    public void updateVisibility() {
        // The label and the field are shown or hidden together, only for SAVE.
        boolean save = getChooser().getMode() == ChooserMode.SAVE;
        nameField.setVisible(save);
        promptLabel.setVisible(save);
    }

    @Override
    public void requestInitialFocus() {
        switch (getChooser().getMode()) {
            // SHOW leaves focus wherever it already is.
            case SHOW: break;
            case OPEN: super.requestInitialFocus(); break;
            case SAVE:
                nameField.requestFocus();
                break;
        }
    }

    public String getTypedName() {
        // For example, "  report  " becomes "report".
        return nameField.getText().trim();
    }

    /**
     * Matches the trimmed name exactly and case-sensitively against each item's name.
     */
    public boolean hasDuplicateName() {
        String name = getTypedName();
        for (NamedItem i : getItems()) {
            if (name.equals(i.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first item with that name, or null if none has it, and every item name must be
     * non-null.
     */
    public T findItemByName(String name) {
        for (NamedItem i : getItems()) {
            if (i.getName().equals(name)) {
                return (T)i;
            }
        }
        return null;
    }
}
