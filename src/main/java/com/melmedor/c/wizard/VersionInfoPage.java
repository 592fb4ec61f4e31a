package com.melmedor.c.wizard;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.b.config.LauncherSettings;
import com.melmedor.resource.VersionInfo;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VersionInfoPage extends WizardStep {

  /**
   * Column count for the version and internal name fields; fields created without it stretch
   * across the row instead.
   */
  protected static final int COLUMNS = 20;

  private JCheckBox generateCheck;
  private JTextField fileVersionField;
  private JTextField internalNameField;
  private JTextField fileDescriptionField;
  private JTextField legalCopyrightField;

  public VersionInfoPage(WizardFrame wizard, String pageName) {
    super(wizard, pageName);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == generateCheck) {
      updateFieldStates();
    } else {
      super.actionPerformed(ev);
    }
  }

  @Override
  public boolean canProceed() {
    final String section = "versionInfo";
    // && binds tighter than ||, so with generation off nothing is checked; otherwise the three
    // text fields must be filled and then the version must be valid, stopping at the first
    // failure.
    return !isGenerateEnabled() || validateField(section, internalNameField, "Please enter the internal name") &&
            validateField(section, fileDescriptionField, "Please enter the file description") &&
            validateField(section, legalCopyrightField, "Please enter the legal copyright") &&
            validateVersion(fileVersionField, "product version");
  }

  @Override
  public void activate() {
    // Reloading here replaces any unsaved edits in the fields with the stored settings before the
    // superclass activation runs.
    afterLayout();
    super.activate();
  }

  @Override
  protected void afterLayout() {
    super.afterLayout();
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    LauncherSettings versionInfo = settings.getVersionInfo();
    // The checkbox is set before updateFieldStates so the enabled state matches the loaded value.
    generateCheck.setSelected(versionInfo.isGenerateVersionInfo());
    fileVersionField.setText(versionInfo.getFileVersion(false));
    internalNameField.setText(versionInfo.getInternalName(false));
    fileDescriptionField.setText(versionInfo.getFileDescription(false));
    legalCopyrightField.setText(versionInfo.getLegalCopyright(false));
    updateFieldStates();
  }

  @Override
  protected void onPrepareFinish() {
    super.afterLayout();
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    LauncherSettings versionInfo = settings.getVersionInfo();
    versionInfo.setGenerateVersionInfo(generateCheck.isSelected());
    // Only the file version is trimmed; the other three texts are stored as typed.
    versionInfo.setFileVersion(fileVersionField.getText().trim());
    versionInfo.setInternalName(internalNameField.getText());
    versionInfo.setFileDescription(fileDescriptionField.getText());
    versionInfo.setLegalCopyright(legalCopyrightField.getText());
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    generateCheck = new JCheckBox("Generate version info resource");
    fileVersionField = createVersionField();
    UiStyles.lockSize(fileVersionField);
    // prepareField lets subclasses adjust each text field, while the version field comes from
    // createVersionField instead.
    internalNameField = prepareField(new UndoableTextField(" ", COLUMNS));
    UiStyles.lockSize(internalNameField);
    fileDescriptionField = prepareField(new UndoableTextField(" "));
    legalCopyrightField = prepareField(new UndoableTextField(" "));
  }

  /**
   * Hook for subclasses needing a different version field; the default has COLUMNS columns.
   */
  @NotNull
  protected UndoableTextField createVersionField() {
    return new UndoableTextField(" ", COLUMNS);
  }

  protected JTextField prepareField(JTextField jTextField) {
    return jTextField;
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    generateCheck.addActionListener(this);
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
    panel.add(new HintLabel(ExeApplication.APP_NAME + " can generate a version info resource for Windows executables. This information is displayed, for example, as a tab in the Windows explorer property dialog."), "spanx, growx");

    panel.add(generateCheck, "newline para, spanx");

    addHeaderRows(panel);

    addVersionRow(fileVersionField, "File version:", panel, getFileVersionHelp());

    addVersionRow(internalNameField, "Internal name:", panel, null);
    addVersionRow(fileDescriptionField, "File description:", panel, null);
    addVersionRow(legalCopyrightField, "Legal copyright:", panel, null);

    addFooterRows(panel);

    return panel;
  }

  protected abstract String getFileVersionHelp();

  protected void addHeaderRows(JPanel panel) {

  }

  protected void addFooterRows(JPanel panel) {

  }

  protected boolean isGenerateEnabled() {
    return generateCheck.isSelected();
  }

  protected void updateFieldStates() {
    boolean enabled = generateCheck.isSelected();
    fileVersionField.setEnabled(enabled);
    internalNameField.setEnabled(enabled);
    fileDescriptionField.setEnabled(enabled);
    legalCopyrightField.setEnabled(enabled);
  }

  protected boolean validateVersion(JTextField versionField, String label) {
    final String text = versionField.getText().trim();
    // The trimmed text is checked by VersionInfo.isValid; on failure a warning naming the label is
    // shown and focus returns to the field.
    if (!VersionInfo.isValid(text)) {
      Resources.showInfo(getParentWindow(), "Invalid version", "The " + label + " is invalid. It must be composed of a maximum of 4 numbers,\nseparated by spaces, commas or dots.", JOptionPane.WARNING_MESSAGE);
      versionField.requestFocus();
      return false;
    }
    return true;
  }

  protected void addVersionRow(JTextField field, String label, JPanel panel, @Nullable @Localized String helpText) {
    // The label is bound to the field through UiStyles.bindEnabled and indented by TRAILING_GAP.
    final JLabel fileVersionLabel = UiStyles.bindEnabled(new JLabel(label), field);
    panel.add(fileVersionLabel, "gapleft " + TRAILING_GAP);
    // Fields with zero columns grow to fill the row, whereas fields given a column count, such as
    // the COLUMNS ones, keep their width.
    String fieldConstraints = field.getColumns() == 0 ? "growx" : "";
    JComponent wrapped = getWizard().createComponent(field);
    // Rows with help text go through PanelFactory with the help attached; rows without it are
    // added as plain cells.
    if (helpText != null) {
      PanelFactory.addComponentRowWithGroup(wrapped, fieldConstraints, panel, helpText);
    } else {
      panel.add(wrapped, fieldConstraints);
    }
  }

}
