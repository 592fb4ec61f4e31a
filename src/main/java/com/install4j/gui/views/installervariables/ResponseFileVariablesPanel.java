/*
 * Dialog for picking an installer runtime variable in the scope of one ApplicationConfig. A combo
 * box lists the applications from the project's styles section, and two tabs show the predefined
 * variable tree and the bound variables found for the selected application. showDialog fills the
 * combo and selects either the preset initial value or the first entry. The combo's action event
 * reloads the tree, and reloadTree and the tab listener re-analyze the bound panel while its tab
 * is active. The active tab decides where the selected variable comes from and what enables the
 * action returned by getSelectedItems.
 */
package com.install4j.gui.views.installervariables;

import com.welneria.internal.gui.GenericComboBox;
import com.welneria.internal.gui.TabbedPane;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.variable.Platform;
import com.install4j.config.variable.TypedVariable;
import com.install4j.config.variable.ValueVariable;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.config.variable.VariableType;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.ShowIdsOption;
import com.install4j.gui.views.variables.VariableTreeDialog;
import com.install4j.gui.views.variables.VariableTreeNode;
import com.install4j.gui.views.installervariables.binding.BoundVariableChooser;
import com.install4j.gui.views.installervariables.binding.BoundVariableListener;
import com.install4j.gui.views.installer.application.BeanIcons;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import net.miginfocom.swing.MigLayout;

public class ResponseFileVariablesPanel extends VariableTreeDialog implements BoundVariableListener {
  /**
   * Application to preselect in the next showDialog; refreshUI clears it.
   */
  private ApplicationConfig initialValue;
  /**
   * Created in getAddActionName. reloadTree, getCurrentVariable and updateButtonState read it, so
   * they need that layout to have been built.
   */
  private JTabbedPane tabbedPane;
  private GenericComboBox<ApplicationConfig> variableCombo;
  private BoundVariableChooser boundPanel;
  /**
   * Editing dialog, created on the first onEdit and reused; refreshUI resets it.
   */
  private VariablesDialog dialog;

  public ResponseFileVariablesPanel(Window owner, ProjectFrame context) {
    super(owner, context);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == variableCombo) {
      // Events with no selected application do not rebuild the tree.
      if (variableCombo.getSelectedItem() != null) {
        reloadTree();
      }
    } else {
      super.actionPerformed(e);
    }
  }

  @Override
  protected void reloadTree() {
    super.reloadTree();
    // The bound panel is analyzed only while its tab is visible. Switching to that tab later
    // triggers the analysis through the tab listener.
    if (tabbedPane.getSelectedComponent() == boundPanel) {
      boundPanel.analyze(getTreeModel());
    }
  }

  @Override
  protected boolean isReadOnly() {
    return false;
  }

  @Override
  protected VariableKind getSelectedDescription() {
    return VariableKind.INSTALLER_RUNTIME;
  }

  @Override
  protected String formatName(String varName) {
    ValueVariable valueVariable = (ValueVariable) getTreeModel().getVariableTable().findVariable(varName);
    // Unknown names and variables of UNDEFINED type show an empty value.
    if (valueVariable == null || valueVariable.getValueClass() == VariableType.UNDEFINED) {
      return "";
    }
    return valueVariable.getValue();
  }

  @Override
  protected void addValueLabel(StyledLabelBuilder elemId, VariableMetadata variable) {
    // Every variable shown is cast to TypedVariable. When it has a Java class, its canonical name
    // is prefixed in the secondary color, such as "java.lang.String: " before the value.
    Class valueClass = ((TypedVariable) variable).getJavaClass();
    if (valueClass != null) {
      elemId.add(valueClass.getCanonicalName() + ": ", UiDefaults.secondaryTextColor);
    }
    super.addValueLabel(elemId, variable);
  }

  public ApplicationConfig getTreeModel() {
    // The result is the combo's current selection, or null while nothing is selected. The tree
    // builder and the bound panel read their variables from it.
    return (ApplicationConfig) variableCombo.getSelectedItem();
  }

  @Override
  protected PathTreeModel createModel() {
    return new ResponseFileBoundVariablesTreeBuilder(this);
  }

  @Override
  protected boolean getSelectedItem2() {
    return true;
  }

  @Override
  protected boolean getSelectedNode() {
    return true;
  }

  @Override
  public void onActivate() {
    updateButtonState();
  }

  @Override
  public void onSelectionChanged() {
    initDialog();
  }

  @Override
  protected void onAdd() {
    super.onAdd();
    // The combo and the bound panel are created here, and addListeners and getAddActionName use
    // them, so onAdd must run before both.
    variableCombo = new GenericComboBox<>();
    variableCombo.setRenderer(new VariableCellRenderer());
    boundPanel = new BoundVariableChooser(new ShowIdsOption(false), null, this);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    variableCombo.addActionListener(this);
  }

  @Override
  protected JPanel createHeaderPanel() {
    // There is no header panel; the label, filter and combo are laid out by getAddActionName
    // instead.
    return null;
  }

  @Override
  protected void onEdit() {
    if (dialog == null) {
      dialog = new VariablesDialog(getContext(), this);
    }
    // The dialog is pointed at the selected application each time before it is shown. If copyItems
    // returns false afterwards, the tree is reloaded.
    dialog.setBindingTitle(getTreeModel());
    dialog.setVisible(true);
    if (!dialog.copyItems()) {
      reloadTree();
    }
  }

  @Override
  public VariableMetadata showDialog(boolean okOnDoubleClick) {
    // The combo model is rebuilt on every call so that it reflects the current application list.
    DefaultComboBoxModel boxModel = new DefaultComboBoxModel();
    for (ApplicationConfig config : getContext().initWindow().getStylesSection().getApplications()) {
      boxModel.addElement(config);
    }
    variableCombo.setModel(boxModel);
    if (initialValue != null) {
      // A preset initial value is selected if there is one; otherwise the first application is
      // selected.
      variableCombo.setSelectedItem(initialValue);
    } else {
      variableCombo.setSelectedIndex(0);
    }
    return super.showDialog(okOnDoubleClick);
  }

  @Override
  protected String getEmptyValueText() {
    return "undefined ";
  }

  @Override
  protected int getEmptyValueAlignment() {
    return 2;
  }

  @Override
  protected Color getEmptyValueColor() {
    return null;
  }

  @Override
  protected String getDefaultValueTitle() {
    return "Initial Value";
  }

  protected VariableMetadata getCurrentVariable() {
    if (tabbedPane.getSelectedComponent() == boundPanel) {
      return boundPanel.getSelectedBinding();
    }
    // Calls the superclass directly because this class overrides getSelectedValue to delegate
    // here, which would otherwise recurse.
    return super.getSelectedValue();
  }

  @Override
  protected void updateButtonState() {
    if (tabbedPane.getSelectedComponent() == boundPanel) {
      // On the bound tab, the action from getSelectedItems is enabled exactly when the bound panel
      // has a selection.
      getSelectedItems().setEnabled(boundPanel.hasSelection());
    } else {
      super.updateButtonState();
    }
  }

  public void setInitialValue(ApplicationConfig initialValue) {
    this.initialValue = initialValue;
  }

  @Override
  protected JComponent getAddActionName() {
    JComponent configVariablesPanel = super.getAddActionName();
    // Both tab contents get empty borders and are made transparent before they are added to the
    // tabs.
    configVariablesPanel.setBorder(BorderFactory.createEmptyBorder(4, 5, 5, 5));
    boundPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    UiStyles.makeTransparent(configVariablesPanel);
    UiStyles.makeTransparent(boundPanel);
    tabbedPane = new TabbedPane();
    tabbedPane.add("Predefined Variables", configVariablesPanel);
    tabbedPane.add("Bound Variables", boundPanel);
    // Switching to the bound tab analyzes the selected application, so the bound list is current
    // when shown.
    tabbedPane.addChangeListener((e) -> {
      if (tabbedPane.getSelectedComponent() == boundPanel) {
        boundPanel.analyze(getTreeModel());
      }
    });
    // MigLayout rows: the first holds the heading and the filter pushed to the right, the second
    // the combo, and the third the tabs, which take the remaining height.
    JPanel panel = new JPanel(new MigLayout("insets 0, fillx", " []", "[nogrid][][grow]"));
    panel.add(new JLabel(getSelectedDescription().toString() + " for:"));
    panel.add(getFilterComponent(), "gapleft rel:push");
    panel.add(variableCombo, "newline, growx");
    panel.add(tabbedPane, "newline, grow");
    return panel;
  }

  @Override
  public void refreshUI() {
    super.refreshUI();
    // Clears per-use state: the preset application, the editing dialog, the combo entries and the
    // bound panel's content.
    initialValue = null;
    if (dialog != null) {
      dialog.reset();
    }
    variableCombo.removeAllItems();
    boundPanel.clear();
  }

  @Override
  protected FolderNode createCellRenderer() {
    return new BoundTreeCellRenderer();
  }

  @Override
  protected VariableMetadata getSelectedValue() {
    return getCurrentVariable();
  }

  private static class VariableCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Each combo entry shows the icon for its ApplicationConfig next to the default text.
      setIcon(BeanIcons.getIcon2((ApplicationConfig) value));
      return this;
    }
  }

  private class BoundTreeCellRenderer extends VariableTreeDialog.VariableTreeCellRenderer {

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // Variable nodes are drawn as their text followed by their enum values in the placeholder
      // color; other nodes keep the default rendering.
      if (value instanceof VariableTreeNode) {
        TypedVariable variableItem = (TypedVariable) ((VariableTreeNode) value).getVariable();
        StyledLabelBuilder builder = new StyledLabelBuilder();
        builder.add(value.toString());
        EnumSet<Platform> enumValues = variableItem.getEnumValues();
        if (enumValues != null) {
          builder.add(formatEnumValues(enumValues), UiDefaults.placeholderColor);
        }
        // The renderer is reused for every row, so earlier style ranges are cleared before the new
        // label is applied.
        clearStyleRanges();
        builder.configure(this);
      } else {
        super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
      }
    }

    private String formatEnumValues(EnumSet<Platform> enumValues) {
      StringBuilder b = new StringBuilder();
      for (Platform value : enumValues) {
        // For values A and B the result is " [A, B]": an opening bracket before the first value
        // and comma separators between later ones.
        if (b.length() == 0) {
          b.append(" [");
        } else {
          b.append(", ");
        }
        b.append(value);
      }
      b.append(']');
      return b.toString();
    }
  }
}
