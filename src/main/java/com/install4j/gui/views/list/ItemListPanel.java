/*
 * An abstract list view for one kind of project item. Subclasses supply the labels, icons, model
 * and renderer, and the panel builds a JList, a menu of five actions and a drag-and-drop handler
 * around them. Every user path ends in a call on ItemListModel with a row index: a menu action,
 * the Delete key, a double click or a drop. createComponents must run before layoutComponents and
 * onActivated, because those use the list and the actions it creates. Selection changes drive both
 * the renderer highlight and which item actions are enabled.
 */
package com.install4j.gui.views.list;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ThemedScrollPane;
import com.install4j.config.CustomIdItem;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.BaseView;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/**
 * Step that shows the items of one project list as a wrapping list of large icons. Row 0 of the
 * list is the "new item" entry; the other rows are the items, and the actions of the step work on
 * the selected row through the list model.
 */
public abstract class ItemListPanel<E extends CustomIdItem> extends BaseView {

    private JList<Object> list;
    /**
     * Created once by createModel. All actions and the transfer handler reach the items only
     * through this model and a row index.
     */
    private ItemListModel<E> listModel;
    /**
     * Kept so that the selection listener can pass it the selected value.
     */
    private ListItemRenderer cellRenderer;
    private ButtonAction newAction;
    private ButtonAction editAction;
    private ButtonAction renameAction;
    private ButtonAction copyAction;
    private ButtonAction deleteAction;
    /**
     * Holds all five actions and is handed to the frame on each activation.
     */
    private JMenu itemMenu;

    public ItemListPanel(ProjectFrame frame) {
        super(frame);
    }

    /**
     * The noun used in the tooltips, as in "Edit the selected " followed by this name.
     */
    protected abstract String getItemName();

    /**
     * The label used in the menu texts and as the second part of the tool button text.
     */
    protected abstract String getItemLabel();

    protected abstract String getMenuTitle();

    protected abstract char getMnemonic();

    protected abstract ItemListModel<E> createModel();

    protected abstract ListItemRenderer createCellRenderer();

    /**
     * The position in the project's list at which a new item is placed.
     */
    protected abstract int indexOf(ProjectConfig projectConfig);

    protected abstract Icon getSmallNewIcon();

    protected abstract Icon getLargeNewIcon();

    public JList<Object> getList() {
        return list;
    }

    public ItemListModel<E> getListModel() {
        return listModel;
    }

    /**
     * Selects the row and scrolls it into view. The item actions follow the new selection.
     */
    public void selectIndex(int index) {
        // setSelectedIndex fires no event when the row is already selected, so updateActions is
        // called directly below.
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
        updateActions();
    }

    /**
     * Creates the model, the list and the actions before layoutComponents lays them out.
     */
    @Override
    protected void createComponents() {
        // The superclass runs first, and the list is created before createActions, because bindKey
        // uses it.
        super.createComponents();
        listModel = createModel();
        cellRenderer = createCellRenderer();

        list = new JList<>(listModel);
        list.setCellRenderer(cellRenderer);
        // HORIZONTAL_WRAP together with a visible row count of -1 places as many items on each
        // line as the viewport width allows.
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setVisibleRowCount(-1);
        // Single selection gives the actions exactly one index to work on.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setDragEnabled(true);
        // DropMode.ON makes the drop location an existing row, which ItemTransferHandler then
        // checks.
        list.setDropMode(DropMode.ON);
        list.setTransferHandler(new ItemTransferHandler());
        list.addListSelectionListener(e -> {
            // Skips the intermediate events of a mouse drag, so the renderer and the actions
            // update once per final selection.
            if (!e.getValueIsAdjusting()) {
                cellRenderer.setSelectedItem(list.getSelectedValue());
                updateActions();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // locationToIndex returns -1 for an empty list, which neither branch handles.
                    // Row 0 runs the same model call as New. Double-clicking row 3, for example,
                    // calls refreshItem(3), the same call the Edit action makes.
                    int index = list.locationToIndex(e.getPoint());
                    if (index == 0) {
                        listModel.insertItem();
                    } else if (index > 0) {
                        listModel.refreshItem(index);
                    }
                }
            }
        });

        createActions();
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new BorderLayout());
        add(new ThemedScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Showing the step adds the item menu and the "new" tool button to the frame; leaving it
     * removes them again.
     */
    @Override
    public void onActivated() {
        super.onActivated();
        getFrame().addExtraMenu(itemMenu);
        AbstractButton newButton = newAction.createButton(true);
        getFrame().addToolButtons(new AbstractButton[]{newButton});
        updateActions();
    }

    private void createActions() {
        // Acts without using the index and is never disabled by updateActions, so it also works
        // from the "new item" row.
        newAction = new ItemAction("New " + getItemLabel(), "Create a new " + getItemName(), getSmallNewIcon(), KeyEvent.VK_N) {
            @Override
            protected void perform(int index) {
                listModel.insertItem();
            }
        };
        // The large icon and the two-part text are for the tool button that onActivated creates.
        newAction.putValue(ButtonAction.largeIconKey, getLargeNewIcon());
        newAction.putValue(ButtonAction.toolbarTextKey, new String[]{"New", getItemLabel()});
        editAction = new ItemAction("Edit " + getItemLabel(), "Edit the selected " + getItemName(), null, KeyEvent.VK_E) {
            @Override
            protected void perform(int index) {
                listModel.refreshItem(index);
            }
        };
        renameAction = new ItemAction("Rename " + getItemLabel(), "Rename the selected " + getItemName(), null, KeyEvent.VK_R) {
            @Override
            protected void perform(int index) {
                // Rename calls refreshItemAt, a different model call from the refreshItem used by
                // Edit and by a double click.
                listModel.refreshItemAt(index);
            }
        };
        copyAction = new ItemAction("Copy " + getItemLabel(), "Copy the selected " + getItemName(), null, KeyEvent.VK_C) {
            @Override
            protected void perform(int index) {
                listModel.copyItem(index);
            }
        };
        deleteAction = new ItemAction("Delete " + getItemLabel(), "Delete the selected " + getItemName(), null, KeyEvent.VK_DELETE) {
            @Override
            protected void perform(int index) {
                listModel.deleteItem(index);
            }
        };

        itemMenu = new ShortcutMenu(getMenuTitle());
        itemMenu.setMnemonic(getMnemonic());
        itemMenu.add(newAction);
        itemMenu.addSeparator();
        itemMenu.add(editAction);
        itemMenu.add(renameAction);
        itemMenu.add(copyAction);
        itemMenu.add(deleteAction);

        // Only Delete has a key binding. It sits in the list's WHEN_FOCUSED map, so it fires only
        // while the list has focus.
        bindKey(deleteAction, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    private void bindKey(ButtonAction action, KeyStroke keyStroke) {
        // The action's name, "Delete " plus the item label, also serves as the ActionMap key that
        // links the keystroke to the action.
        String key = (String)action.getValue(Action.NAME);
        list.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, key);
        list.getActionMap().put(key, action);
    }

    /**
     * The item actions are enabled only while an item row, not the "new item" row, is selected.
     */
    private void updateActions() {
        // getSelectedIndex is -1 with no selection and 0 on the "new item" row, so > 0 excludes
        // both.
        boolean itemSelected = list.getSelectedIndex() > 0;
        editAction.setEnabled(itemSelected);
        renameAction.setEnabled(itemSelected);
        copyAction.setEnabled(itemSelected);
        deleteAction.setEnabled(itemSelected);
    }

    private abstract class ItemAction extends ButtonAction {
        ItemAction(String name, String description, Icon icon, int mnemonic) {
            putValue(NAME, name);
            putValue(SHORT_DESCRIPTION, description);
            // Only the New action passes an icon.
            if (icon != null) {
                putValue(SMALL_ICON, icon);
            }
            putValue(MNEMONIC_KEY, mnemonic);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Reads the selection at the moment the action fires, so menu and key use always act
            // on the current row.
            perform(list.getSelectedIndex());
        }

        protected abstract void perform(int index);
    }

    /**
     * Moves or copies items inside the list by drag and drop onto another item. The "new item"
     * row can be neither dragged nor dropped on.
     */
    private class ItemTransferHandler extends TransferHandler {
        @Override
        public int getSourceActions(JComponent c) {
            // Both copy and move are offered, and importData reads the chosen drop action to
            // decide between them.
            return COPY_OR_MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            int index = list.getSelectedIndex();
            // Returning null for the "new item" row or for no selection cancels the drag.
            return index > 0 ? new ItemTransferable(index) : null;
        }

        @Override
        public boolean canImport(TransferSupport support) {
            // Accepts only drops that carry a row index, not clipboard pastes.
            if (!support.isDrop() || !support.isDataFlavorSupported(ItemTransferable.INDEX_FLAVOR)) {
                return false;
            }
            JList.DropLocation dropLocation = (JList.DropLocation)support.getDropLocation();
            // Refuses drops on row 0 and on -1, the value for no row.
            return dropLocation.getIndex() > 0;
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            try {
                // The transferable carries the source row. Dragging row 2 onto row 5 with the copy
                // action, for example, calls moveItem(2, 5, true).
                int from = (Integer)support.getTransferable().getTransferData(ItemTransferable.INDEX_FLAVOR);
                int to = ((JList.DropLocation)support.getDropLocation()).getIndex();
                return listModel.moveItem(from, to, support.getDropAction() == COPY);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
