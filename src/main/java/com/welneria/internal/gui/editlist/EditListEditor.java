/*
 * EditListEditor is the panel shown under a selected row: the item drawn by the owner's renderer
 * at the top, plus an optional detail component from a subclass. The first non-null setItem builds
 * the layout, focus listener and Escape binding once. Later calls only refresh the renderer
 * colours and restyle the tracked components. While the owner's action is disabled, a
 * BlockingOverlay is blocked when an item is set and unblocked when it is cleared to null.
 */
package com.welneria.internal.gui.editlist;

import com.welneria.internal.gui.BlockingOverlay;
import com.welneria.internal.gui.KeyBindings;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class EditListEditor<E> extends ThemedPanel {
    private EditList<E> owner;
    private TableCellRenderer renderer;
    private JComponent rendererComponent;
    private E item;
    /**
     * Set after the first build, so later items take the refresh branch of buildOrRefresh.
     */
    private boolean initialized;
    private BlockingOverlay focusHelper;


    public EditListEditor(EditList<E> owner) {
        this.owner = owner;
        this.focusHelper = new BlockingOverlay(this);
        applySelectionColors();
    }

    /**
     * Copies the table's selection colours so the panel matches the highlighted row. It runs at
     * construction and on every renderer rebuild, so colours changed later are picked up.
     */
    private void applySelectionColors() {
        EditListTable<E> table = owner.getEditTable();
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
    }

    /**
     * Subclasses return their editing widgets here; null leaves only the rendered row.
     */
    protected JComponent createDetailComponent() {
        return null;
    }

    /**
     * Left inset, in pixels, of the empty border placed around the detail component.
     */
    protected int getDetailIndent() {
        return 1;
    }

    public void setItem(E item) {
        this.item = item;
        boolean actionEnabled = owner.isActionEnabled();
        if (item != null) {
            buildOrRefresh();
            if (!actionEnabled) {
                focusHelper.block();
            }
        } else {
            if (!actionEnabled) {
                focusHelper.unblock();
            }
        }
    }

    public void onEditEnd() {

    }

    protected E getItem() {
        return item;
    }

    protected void buildOrRefresh() {
        if (!initialized) {
            // initRenderer must come first, because layoutComponents adds the component that it
            // creates.
            initRenderer();
            layoutComponents();
            installFocusListener();
            installKeyBindings();
            initialized = true;
        } else {
            createRendererComponent();
            restyle();
        }
    }

    protected JComponent createRendererComponent() {
        applySelectionColors();
        JComponent rendererComponent = null;
        if (renderer != null) {
            // The item is drawn as a selected, unfocused cell at row 0, column 0. The border is
            // removed so the panel's own empty border sets the spacing. The cast fails if the
            // renderer returns a component that is not a JComponent.
            rendererComponent = (JComponent) renderer.getTableCellRendererComponent(owner.getEditTable(), item, true, false, 0, 0);
            rendererComponent.setBorder(null);
        }
        return rendererComponent;
    }

    protected void initRenderer() {
        renderer = owner.createCellRenderer();
        rendererComponent = createRendererComponent();
    }

    protected void layoutComponents() {
        // removeAll lets the layout be rebuilt without stacking duplicate children.
        removeAll();
        setLayout(new BorderLayout());
        add(rendererComponent, BorderLayout.NORTH);
        JComponent c = createDetailComponent();
        if (c != null) {
            c.setBorder(BorderFactory.createEmptyBorder(3, getDetailIndent(), 5, 5));
            add(c, BorderLayout.CENTER);
        }
        setBorder(BorderFactory.createEmptyBorder(2, 1, 3, 1));
    }

    protected void installFocusListener() {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Focus that lands on the panel itself moves on to the next component in traversal
                // order.
                transferFocus();
            }
        });
    }

    protected void installKeyBindings() {
        // Escape returns the focus to the table
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, e -> owner.getEditTable().requestFocus(), KeyEvent.VK_ESCAPE, 0);
    }

    protected EditList<E> getOwner() {
        return owner;
    }

    /**
     * Runs onEditEnd first so pending edits are committed before the cell is redrawn. With no
     * selected column, getSelectedColumn returns -1, which is clamped to column 0.
     */
    protected void repaintCell() {
        onEditEnd();
        createRendererComponent();
        EditListTable<E> table = getOwner().getEditTable();
        int col = table.getSelectedColumn();
        table.repaint(table.getCellRect(table.getSelectedRow(), Math.max(col, 0), true));
    }

    @Override
    public <C extends JComponent> C styleComponent(C comp) {
        // Unlike the base version, this always applies the table's selection background and never
        // records the component, so restyle does not revisit it.
        comp.setOpaque(true);
        comp.setBackground(owner.getTable().getSelectionBackground());
        return comp;
    }

    @Override
    public boolean isThemeAllowed() {
        // Returning false also turns off theming in every ThemedPanel whose parent chain leads to
        // this panel.
        return false;
    }
}
