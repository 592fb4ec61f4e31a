/*
 * Property pane that shows the table in a borderless, themed scroll pane with no horizontal
 * scrolling. Property descriptions are converted to HTML and shown in a wrapping three-row
 * HtmlLabel. That label sits in a transparent scroll pane inside a bordered panel, below a header.
 * When the label changes size, the table's selected row is scrolled back into view. stopEditing
 * lets callers commit a pending cell edit before they read values.
 */
package com.welneria.internal.gui.property2;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class DescribedPropertyPane extends PropertyPane {

    private HtmlLabel descriptionArea;

    /**
     * The split-pane step runs only when isSplitPaneResizable returns true. The description
     * panel's parent must then be a JideSplitPane. Dragging is switched off and the first divider
     * gets the default cursor.
     */
    public DescribedPropertyPane(ExpandablePropertyTable table) {
        super(table, 0);

        //don't allow drag collapse
        if (isSplitPaneResizable()) {
            JideSplitPane splitPane = (JideSplitPane) _descriptionPanel.getParent();
            splitPane.setDragResizable(false);
            splitPane.getDividerAt(0).setCursor(Cursor.getDefaultCursor()); //turn off resizing hand cursor
        }
    }

    /**
     * Always false here, so the constructor leaves the split pane alone unless a subclass
     * overrides this.
     */
    protected boolean isSplitPaneResizable() {
        return false;
    }

    /**
     * Returns true when no cell is being edited. Otherwise it returns whether the active editor
     * accepted its value and stopped editing.
     */
    public boolean stopEditing() {
        CellEditor cellEditor = getPropertyTable().getCellEditor();
        if (cellEditor != null) {
            return cellEditor.stopCellEditing();
        } else {
            return true;
        }
    }

    /**
     * Assigned in createPropertyTablePanel and null until that runs, so getScrollPane returns null
     * before then.
     */
    private ThemedScrollPane _scrollPane;

    @Override
    protected Component createPropertyTablePanel(PropertyTable table) {
        _scrollPane = new ThemedScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        _scrollPane.removeBorder();
        _scrollPane.setHideHorizontalBar(true);
        _scrollPane.setViewportView(table);

        JViewport viewport = _scrollPane.getViewport();
        // The viewport takes the table's background so that space below the last row matches the
        // rows.
        viewport.setBackground(table.getBackground());
        UiStyles.setTableBackground(_scrollPane);

        return _scrollPane;
    }

    public JScrollPane getScrollPane() {
        return _scrollPane;
    }

    @Override
    protected JComponent createDescriptionArea() {
        descriptionArea = new HtmlLabel().withRows(3).wrapping();

        // make the enclosing scroll pane transparent once the label is placed in a viewport
        descriptionArea.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Only acts on parent changes, and only when the label is the view of its new
                // viewport. The viewport's parent is expected to be a JScrollPane.
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                    Component parent = e.getChangedParent();
                    if (parent instanceof JViewport) {
                        if (((JViewport) parent).getView() == descriptionArea) {
                            ((JScrollPane) parent.getParent()).setOpaque(false);
                            ((JViewport) parent).setOpaque(false);
                        }
                    }
                }
            }
        });

        // keep the selected row visible when the description area changes size
        descriptionArea.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Deferred through runOnEdtLater so the scroll happens after the resize event.
                // Nothing scrolls when no row is selected (index -1). Otherwise column 0 of the
                // selected row is made visible.
                UiStyles.runOnEdtLater(() -> {
                    PropertyTable table = getPropertyTable();
                    int selectedRow = table.getSelectedRow();
                    if (selectedRow >= 0) {
                        table.scrollRectToVisible(table.getCellRect(selectedRow, 0, true));
                    }
                });
            }
        });
        return descriptionArea;
    }

    @Override
    protected void updateDescription(String propertyName, @Nls @Localized String description) {
        // The description is passed through UiStyles.asHtml before the base pane hands it to the
        // HtmlLabel.
        super.updateDescription(propertyName, UiStyles.asHtml(description));
    }

    @Override
    protected JPanel createDescriptionPanel(JComponent header, JComponent description) {
        //use an anonymous class to re-apply the scroll pane border on each LAF change
        JPanel panel = new JPanel(new MigLayout("insets 5, wrap", "[grow]", "[][grow]")) {
            @Override
            public void updateUI() {
                super.updateUI();
                // updateUI also runs when the look and feel changes, so the border follows the
                // current ScrollPane.border.
                setBorder(UIManager.getBorder("ScrollPane.border"));
            }
        };
        panel.add(header);
        ThemedScrollPane scrollPane = new ThemedScrollPane(description, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.removeBorder();
        scrollPane.setHideHorizontalBar(true);
        // Kept transparent so the bordered panel's background shows behind the description. The
        // header goes in the first layout row and this scroll pane in the second row, which grows.
        scrollPane.setOpaque(false);
        panel.add(scrollPane, "grow");
        return panel;
    }
}
