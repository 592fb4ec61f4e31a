/*
 * Dialog for browsing the environment variables of the machine running this process, built on
 * VariableTreeDialog. Its tree comes from EnvironmentVariablesTreeBuilder, which supplies only the
 * names, while formatName looks up each current value on demand. The overrides fix the variable
 * kind, texts and flags the base dialog asks for, and the description area gains a tip panel.
 */
package com.install4j.gui.views.envvars;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.install4j.config.VariableResolver;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableTreeDialog;

import java.awt.Window;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class EnvironmentVariablesView extends VariableTreeDialog {
  public EnvironmentVariablesView(Window owner, ProjectFrame context) {
    super(owner, context);
  }

  @Override
  protected VariableKind getSelectedDescription() {
    return VariableKind.RUNTIME_ENVIRONMENT;
  }

  @Override
  protected String formatName(String varName) {
    // System.getenv returns null for a name absent from the environment, such as one removed since
    // the tree was built, so that case shows as an empty string.
    return Objects.requireNonNullElse(System.getenv(varName), "");
  }

  @Override
  protected PathTreeModel createModel() {
    // The model is handed this dialog as its owner.
    return new EnvironmentVariablesTreeBuilder(this);
  }

  @Override
  @Nls
  protected String getHeaderText() {
    return "Available local environment variables:";
  }

  @Override
  protected boolean getSelectedItem2() {
    return true;
  }

  @Override
  protected String getDefaultValueTitle() {
    return "Current Value";
  }

  @Override
  protected boolean hasDescription() {
    return false;
  }

  @Override
  protected boolean getSelectedNode() {
    return false;
  }

  @Override
  protected String createListView() {
    return "local environment variable";
  }

  @Override
  protected void addDescriptionPane(JPanel searchPanel, JScrollPane scrollPane) {
    super.addDescriptionPane(searchPanel, scrollPane);
    // The tip panel has no insets and one growing cell, so the label fills it. It is added to
    // searchPanel after the superclass has added its own content.
    JPanel tipPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
    tipPanel.setBorder(createTitledBorder("Tip"));
    HtmlLabel label = new HtmlLabel(VariableResolver.HOME_DIRECTORY_DOC);
    tipPanel.add(label);
    searchPanel.add(tipPanel);
  }
}
