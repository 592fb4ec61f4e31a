/*
 * Dialog panel for choosing a code snippet, pairing a SnippetTreeModel with a preview of the
 * selected snippet's code. Callers set the active tags with setTags; the model reads them back
 * through getSelectedDescription while loading, so only snippets for those tags are listed. An
 * outer split pane holds the panel from confirmDelete(false) and an inner pane with preview and
 * description, and a search label sits below. Tag group rows are drawn in bold using the text
 * given to setTags.
 */
package com.install4j.gui.views.installer.gallery.snippets;

import com.welneria.codeeditor.editor.ScriptPanel;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.TreeSelectionPanel;
import com.welneria.internal.gui.tree2.ValueNode;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class StaticMemberPicker extends TreeSelectionPanel<String> {

  private static final int DEFAULT_WIDTH = 750;
  private static final int DEFAULT_HEIGHT = 550;

  private JideSplitPane splitPane2;
  private ScriptVariableProvider previewArea;
  /**
   * A private copy of the caller's tags, changed in place so the set returned by
   * getSelectedDescription stays the same object across reloads.
   */
  private Set<String> tags = new HashSet<>();
  private SnippetTreeModel treeModel;
  private String selectedText;

  public StaticMemberPicker(Window window) {
    super(window);
    init();
  }

  /**
   * The selected text is always stored, but the model reloads only when the tag set differs from
   * the current one; calling twice with {"a"} reloads once. A null set clears the tags and reloads
   * unless they were already empty.
   */
  public void setTags(Set<String> tags, String selectedText) {
    this.selectedText = selectedText;
    if (this.tags.equals(tags))
      return;
    this.tags.clear();
    if (tags != null)
      this.tags.addAll(tags);
    treeModel.reload();
    setFilterVisible(false);
  }

  public Set<String> getSelectedDescription() {
    return tags;
  }

  @Override
  protected String createListView() {
    return "code snippet";
  }

  @Override
  protected String getDialogTitle() {
    return "Select a Code Snippet";
  }

  @Override
  protected PathTreeModel createModel() {
    // The model is kept in treeModel so setTags can reload it, which requires this method to have
    // run during init; the picker passes itself so the model can read its tags.
    return treeModel = new SnippetTreeModel(this);
  }

  @Override
  protected FolderNode createCellRenderer() {
    return new SnippetCellRenderer();
  }

  /**
   * Creates the outer split pane and the preview area that getAddActionName and onItemSelected
   * use.
   */
  @Override
  protected void onAdd() {
    super.onAdd();
    splitPane2 = new JideSplitPane(1);
    previewArea = new ScriptVariableProvider();
  }

  @Override
  protected int getAddDescription() {
    return DEFAULT_WIDTH;
  }

  @Override
  protected int getBaseHeight() {
    return DEFAULT_HEIGHT;
  }

  @Override
  protected void onItemSelected(ValueNode<String> sn) {
    // A null selection empties the preview; otherwise the preview shows the node's value, which
    // for a SnippetEntry is its code.
    super.onItemSelected(sn);
    if (sn == null)
      previewArea.setText("");
    else
      previewArea.setText(sn.getValue());
  }

  @Override
  protected JComponent getAddActionName() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[fill, grow]", "[fill, grow][]"));
    JideSplitPane pane = getSplitPane();
    pane.add(createPreviewPanel(), "vary");
    pane.add(createDescriptionPanel(), "flexible");
    JPanel pp = confirmDelete(false);
    pp.setPreferredSize(new Dimension(250, 250));
    splitPane2.add(pp, "flexible");
    splitPane2.add(pane, "vary");
    panel.add(splitPane2);
    panel.add(createSearchLabel());
    return panel;
  }

  @Override
  @Nls
  protected String getHeaderText() {
    return "Available code snippets:";
  }

  private JPanel createPreviewPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
    panel.add(new JLabel("Preview:"));
    panel.add(previewArea);
    return panel;
  }

  @Override
  protected boolean matchesFilter(String item) {
    return item.length() == 0;
  }

  /**
   * Renderer that captures the current font and a bold variant on first use, then draws GroupNode
   * rows in bold with the text from setTags and every other row in the plain font.
   */
  private class SnippetCellRenderer extends FolderNode {
    private Font plainFont, boldFont;

    private SnippetCellRenderer() {
      setLeafIcon(ScriptPanel.JAVA_ICON_16);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (plainFont == null) {
        plainFont = getFont();
        boldFont = plainFont.deriveFont(Font.BOLD);
      }
      if (value instanceof GroupNode) {
        setFont(boldFont);
        setText(selectedText);
      } else {
        setFont(plainFont);
      }
      return this;
    }
  }
}
