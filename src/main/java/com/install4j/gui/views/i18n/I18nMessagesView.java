/*
 * Dialog listing the i18n messages of the principal language, built on VariableTreeDialog with
 * I18nTreeBuilder as its tree model. It also acts as the InstallerDocumentHost of its editor.
 * Editing opens an I18nEditorDialog over the full text of the principal language's custom
 * localization file, writes the result back and reloads the tree.
 */
package com.install4j.gui.views.i18n;

import com.welneria.internal.gui.tree2.PathTreeModel;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableTreeDialog;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.jidesoft.grid.Property;

import java.awt.Window;
import java.io.File;

public class I18nMessagesView extends VariableTreeDialog implements InstallerDocumentHost {
  /**
   * Created on the first edit and reused afterwards.
   */
  private I18nEditorDialog editorPanel;

  public I18nMessagesView(Window owner, ProjectFrame frame) {
    super(owner, frame);
  }

  @Override
  public ProjectFrame getParentFrame() {
    return getContext();
  }

  @Override
  protected boolean isCompactFilter() {
    return false;
  }

  @Override
  protected VariableKind getSelectedDescription() {
    return VariableKind.I18N;
  }

  @Override
  protected String formatName(String varName) {
    return "";
  }

  private LocalizationSettings getTreeModel() {
    // Returns the principal language's LocalizationSettings from the project's settings helper;
    // onEdit uses it to find the file to edit.
    return getContext().initWindow().getApplicationsSection().getSettingsHelper().getPrincipalLanguage();
  }

  @Override
  protected PathTreeModel createModel() {
    return new I18nTreeBuilder(this);
  }

  @Override
  protected boolean getSelectedItem2() {
    return false;
  }

  @Override
  protected boolean getSelectedNode() {
    return true;
  }

  @Override
  protected void onEdit() {
    if (editorPanel == null) {
      editorPanel = new I18nEditorDialog(this);
      // The editor is set up with no property because it edits the file text directly.
      editorPanel.setProperty((Property) null);
    }
    LocalizationSettings locSettings = getTreeModel();
    File customLocalizationFile = CustomLocalizationFiles.getCustomLocalizationFile(locSettings);
    // Without a custom file the user has already been told to configure one, so nothing is opened.
    if (customLocalizationFile == null) {
      return;
    }
    // A read failure gives an empty string, so the editor then opens empty.
    String existingContent = CustomLocalizationFiles.readLocalizationFile(customLocalizationFile);
    editorPanel.setEditedText(existingContent);
    // The principal language is attached to the editor as the editorMemento client property before
    // the editor is shown.
    editorPanel.getEditor().putClientProperty("editorMemento", locSettings.findLanguage());
    editorPanel.setVisible(true);
    // Only when copyItems returns false after the dialog is shown are the edited text saved and
    // the tree rebuilt, so the list reflects the new file.
    if (!editorPanel.copyItems()) {
      String newContent = editorPanel.getEditedText();
      CustomLocalizationFiles.writeLocalizationFile(customLocalizationFile, newContent);
      reloadTree();
    }
  }

  @Override
  protected String getEmptyValueText() {
    return "[empty message]";
  }

  @Override
  protected String getDescriptionTitle() {
    return "Message in Principal Language";
  }

}
