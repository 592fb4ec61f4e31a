/*
 * Dialog for choosing one value from a PathTreeModel tree, with a quick-search filter field and a
 * description pane for the selected node. onAdd builds the model, tree, filter field and
 * description field. addListeners, getAddActionName, setVisible and the selection helpers use
 * those fields, so they need onAdd to have run first. A selection change refreshes the button
 * state, the subclass hook and the description. A double click on a non-label node selects it and
 * calls initDialog, and selectValue shows the dialog and then reads the selected ValueNode's
 * value.
 */
package com.welneria.internal.gui.tree2;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.QuickSearchTreeRenderer;
import com.welneria.internal.gui.quicksearch.FilteredTree;
import com.welneria.internal.gui.quicksearch.TreeSearchField;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public abstract class TreeSelectionPanel<T> extends OptionDialog implements TreeSearchField.NodeFilter, TreeSelectionListener {

  /**
   * Two-pixel left inset for the description text.
   */
  protected static final EmptyBorder INDENT_BORDER = new EmptyBorder(0, 2, 0, 0);

  /**
   * Passing this to scrollRectToVisible scrolls the description back to its top-left corner.
   */
  private static final Rectangle EMPTY_RECT = new Rectangle(0, 0, 0, 0);

  private static final int ROWS = 5;
  private static final int PREFERRED_WIDTH = 500;
  private static final int PREFERRED_HEIGHT = 550;

  public static final String TREE_NAME = "registryTree";

  private ThemedScrollPane descriptionScroll;
  private JTextComponent descriptionField;
  private FilteredTree tree;
  private PathTreeModel model;
  private JideSplitPane splitPane;
  private TreeSearchField filterField;

  protected TreeSelectionPanel(Window parent) {
    super(parent);
  }

  protected abstract String createListView();

  protected abstract PathTreeModel createModel();

  @Override
  protected void init() {
    super.init();
  }

  protected PathTreeModel getModel() {
    return model;
  }

  /**
   * The description is reset to caret 0 and scrolled to the origin so each new selection reads
   * from its start; scrolling the tree to the path is queued with invokeLater so it runs after the
   * current event has been handled.
   */
  @Override public void valueChanged(TreeSelectionEvent ev) {
    updateButtonState();
    onItemSelected(getSelectedItem2());
    descriptionField.setText(formatDescription(getSelectedDescription()));
    descriptionField.setCaretPosition(0);
    descriptionField.scrollRectToVisible(EMPTY_RECT);
    TreePath path = ev.getPath();
    if (path != null) {
      SwingUtilities.invokeLater(() -> tree.scrollPathToVisible(path));
    }
  }

  @Localized private String getSelectedDescription() {
    NamedNode node = getSelectedNode();
    // No selected node gives an empty description rather than null.
    return node == null ? "" : node.getDescription();
  }

  protected void updateButtonState() {
    // Enabled only when the selection is a ValueNode; any other selection leaves it disabled.
    getSelectedItems().setEnabled(getSelectedItem2() != null);
  }

  protected String formatDescription(String text) {
    return text;
  }

  protected boolean isCompactFilter() {
    return false;
  }

  protected void onItemSelected(final ValueNode<T> item) {
  }

  @Override
  protected void onAdd() {
    super.onAdd();

    model = createModel();
    tree = new FilteredTree();
    tree.setName(TREE_NAME);
    filterField = new TreeSearchField(tree, model, this);
    // copies the selected node's name followed by the list view text
    KeyBindings.registerAction(0, tree, tree, event -> {
      TreePath path = tree.getSelectionPath();
      if (path != null) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        sb.append(path.getLastPathComponent());
        sb.append("\" ");
        sb.append(createListView());
        StringSelection sel = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
      }
    }, 67, 192);
    // Single selection means getSelectionPath describes the one selected node.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(createCellRenderer());

    splitPane = new JideSplitPane(0);

    // Compact mode uses an HtmlLabel and the other mode a HintLabel; both are sized to ROWS rows.
    if (isCompactFilter()) {
      descriptionField = new HtmlLabel().withRows(ROWS);
    } else {
      descriptionField = new HintLabel().setRowCount(ROWS);
    }
    descriptionField.setBorder(INDENT_BORDER);
    descriptionScroll = new ThemedScrollPane(descriptionField);
    descriptionScroll.setBorder(BorderFactory.createEmptyBorder());
    descriptionScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    descriptionScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    UiStyles.makeScrollPaneTransparent(descriptionScroll);

    filterField.expandMatches(false);
  }

  protected boolean isReadOnly() {
    return false;
  }

  @Override
  public boolean accepts(DefaultMutableTreeNode node) {
    // Only LabelNode text is tested, and matchesFilter returns false by default, so nothing
    // matches until a subclass overrides matchesFilter.
    if (node instanceof LabelNode) {
      String text = node.toString();
      return matchesFilter(text);
    }
    return false;
  }

  protected FolderNode createCellRenderer() {
    return new FolderNode();
  }

  public static class FolderNode extends QuickSearchTreeRenderer {

    public FolderNode() {
      setOpenIcon(CommonIcons.folderOpenIcon);
      setClosedIcon(CommonIcons.folderClosedIcon);
    }
  }

  protected FilteredTree getTree2() {
    return tree;
  }

  /**
   * The field that filters the tree; subclasses may place it in their own layout.
   */
  protected JComponent getFilterComponent() {
    return filterField;
  }

  protected void setFilterVisible(boolean visible) {
    filterField.expandMatches(visible);
  }

  protected boolean matchesFilter(String text) {
    return false;
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    tree.addTreeSelectionListener(this);
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          // Double clicks are ignored while the application reports busy.
          if (Application2.getInstance().isBusy()) {
            return;
          }
          TreePath path = tree.getPathForLocation(e.getX(), e.getY());
          if (path != null) {
            // LabelNode rows are skipped; any other node is selected and then handed on through
            // initDialog.
            if (!(path.getLastPathComponent() instanceof LabelNode)) {
              tree.setSelectionPath(path);
              initDialog();
            }
          }
        }
      }
    });
    addWindowListener(new WindowAdapter() {

      @Override public void windowOpened(WindowEvent e) {
        // Focus starts in the filter's text field when there is one, otherwise in the tree.
        if (hasFilter()) {
          filterField.getTextField().requestFocus();
        } else {
          tree.requestFocus();
        }
      }
    });
  }

  @Override
  protected void layoutComponents2() {
    super.layoutComponents2();
    // Starts disabled; updateButtonState enables it once a ValueNode is selected.
    getSelectedItems().setEnabled(false);
  }

  protected JideSplitPane getSplitPane() {
    return splitPane;
  }

  @Override
  protected JComponent getAddActionName() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
    // The tree column goes first; the description panel goes second and only when hasDescription
    // is true.
    splitPane.add(confirmDelete(true), "vary");
    if (hasDescription()) {
      splitPane.add(createDescriptionPanel(), "flexible");
    }
    panel.add(splitPane, "grow, push");
    // Hook for subclasses to add a tool bar around the panel; the default does nothing.
    wrapWithToolBar(panel);
    return panel;
  }

  protected boolean hasDescription() {
    return true;
  }

  protected void wrapWithToolBar(JPanel panel) {
  }

  /**
   * Stacks, top to bottom, the optional header, the scrolled tree, the search label when toolBar
   * is true, and the filter row when hasFilter is true.
   */
  protected JPanel confirmDelete(boolean toolBar) {
    JPanel confirmDeletePanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
    JPanel header = createHeaderPanel();
    // Subclasses may return null from createHeaderPanel to leave the header out.
    if (header != null) {
      confirmDeletePanel.add(header);
    }
    JScrollPane scroller = new ThemedScrollPane(tree);
    confirmDeletePanel.add(scroller, "push, grow");
    if (toolBar) {
      JComponent statusLabel = createSearchLabel();
      confirmDeletePanel.add(statusLabel);
    }
    if (hasFilter()) {
      JLabel label = new JLabel(SwingMessages.getMessage("filter.label"));
      confirmDeletePanel.add(label, "split 2");
      confirmDeletePanel.add(filterField, "growx, wrap");
    }
    return confirmDeletePanel;
  }

  protected JPanel createHeaderPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, fillx", "[]", "[nogrid]"));
    JLabel header = new JLabel(getHeaderText());
    panel.add(header);
    return panel;
  }

  protected abstract @Nls String getHeaderText();

  protected boolean hasFilter() {
    return true;
  }

  protected JLabel createSearchLabel() {
    JLabel label = new JLabel(SwingMessages.getMessage("tree.start.search.label"));
    label.setEnabled(false);
    return label;
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Each showing starts with an empty filter and queues focus for the tree before the
      // superclass makes the dialog visible.
      filterField.setText("");
      EventQueue.invokeLater(() -> tree.requestFocus());
    }
    super.setVisible(visible);
  }

  protected JComponent createDescriptionPanel() {
    JPanel descriptionPanel = new JPanel(new BorderLayout(0, 0));
    addDescriptionPane(descriptionPanel, descriptionScroll);
    return descriptionPanel;
  }

  protected void addDescriptionPane(JPanel panel, JScrollPane scroll) {
    panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(getDescriptionTitle()),
        BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    panel.add(scroll, BorderLayout.CENTER);
  }

  protected @Nls String getDescriptionTitle() {
    return SwingMessages.getMessage("description.title");
  }

  @Override protected int getAddDescription() {
    return PREFERRED_WIDTH;
  }

  @Override protected int getBaseHeight() {
    return PREFERRED_HEIGHT;
  }

  /**
   * Reads the selection after setVisible returns, and gives null when copyItems() is true or when
   * no ValueNode is selected.
   */
  public T selectValue() {
    setVisible(true);
    if (copyItems()) {
      return null;
    }
    return getSelectedValue();
  }

  protected T getSelectedValue() {
    ValueNode<T> selected = getSelectedItem2();
    return selected == null ? null : selected.getValue();
  }

  private ValueNode<T> getSelectedItem2() {
    NamedNode selected = getSelectedNode();
    // The cast is unchecked, so T is not verified against the node's actual value.
    return selected instanceof ValueNode ? (ValueNode<T>) selected : null;
  }

  private NamedNode getSelectedNode() {
    final TreePath path = tree.getSelectionPath();
    return path != null ? (NamedNode) path.getLastPathComponent() : null;
  }
}
