/*
 * Dialog panel that shows a tree of project configuration items with their IDs and returns the one
 * the user picks. A caller passes candidate form components and a screen tag to selectIds, which
 * stores them and opens the dialog. While the dialog prepares to show, canShow hands the stored
 * values to the IdTreeModel and preselects the item returned by project.initWindow(). The tree
 * model comes from createListView, which delegates to the overridable createIdModel. The layout
 * stacks a heading, the tree's scroll pane, a quick-search hint and a filter field.
 */
package com.install4j.gui.views.installer.gallery.ids;

import com.melmedor.config.ConfigComponent;
import com.install4j.config.CustomIdItem;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.configtree.AbstractConfigTreePanel;
import com.install4j.gui.views.configtree.ConfigTreeModel;

import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ComponentPicker extends AbstractConfigTreePanel {
  private ProjectFrame project;
  private List<BeanConfig> components;
  private String currentTag;

  public ComponentPicker(Window window, ProjectFrame project) {
    super(window);
    setProject(project);
  }

  /**
   * The project is assigned before init() runs, so the field is already set when the panel is
   * built.
   */
  private void setProject(ProjectFrame project) {
    this.project = project;
    init();
  }

  /**
   * Both fields must be stored before showDialog, because canShow reads them while the dialog
   * opens; the result is cast to CustomIdItem, so the dialog's value must be of that type or null.
   */
  public CustomIdItem selectIds(List<BeanConfig> nodes, String currentTag) {
    components = nodes;
    this.currentTag = currentTag;
    return (CustomIdItem) showDialog();
  }

  @Override
  protected String getStatusMessage() {
    return "IDs are required for certain finder methods in the context object. For example, in the following code" +
        "<p><tt>context.getFileSetById(\"756\").setSelected(false);</tt></p>" +
        "<p>the ID \"756\" is not readily available in the script. With the ID selector, you type</p>" +
        "<p><tt>context.getFileSetById(</tt></p>" +
        "<p>and then open the ID selector. You open the \"File sets\" node, and select the desired file set. When the dialog is closed with the <tt>OK</tt> button, the ID will be inserted into the edited script surrounded by quotes.</p>";
  }

  protected IdTreeModel createIdModel() {
    return new IdTreeModel();
  }

  @Override
  protected boolean addMenuEntries(ConfigComponent selectedItem) {
    // Menu entries are offered only when an item is selected; a null selection returns false.
    return selectedItem != null;
  }

  @Override
  protected boolean canShow() {
    ((IdTreeModel)getModel()).setComponents(components, currentTag);
    setSelected(project.initWindow());
    return true;
  }

  @Override
  public boolean isShowIds() {
    return true;
  }

  @Override
  protected String getDialogTitle() {
    return "Select ID of Configuration Component";
  }

  @Override
  protected JComponent getAddActionName() {
    JPanel mainPanel = new JPanel(new MigLayout("insets 3", "[grow]", "[][grow]1[][]"));
    mainPanel.add(new JLabel("Available IDs:"));
    mainPanel.add(getScrollPane2(), "grow, newline");
    JLabel comp = new JLabel("Type into the tree to start quick search");
    comp.setEnabled(false);
    mainPanel.add(comp, "newline");
    mainPanel.add(new JLabel("Filter:"), "split 2, newline");
    mainPanel.add(getFilterField(), "growx");
    return mainPanel;
  }

  @Override
  protected int getAddDescription() {
    return 400;
  }

  @Override
  protected int getBaseHeight() {
    return 500;
  }

  @Override
  protected ConfigTreeModel createListView() {
    return createIdModel();
  }

}
