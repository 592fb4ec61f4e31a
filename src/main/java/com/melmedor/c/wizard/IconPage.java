/*
 * Concrete executable page that adds an optional icon file, picked with an .ico file chooser, to
 * the common executable controls. The icon path and its checkbox are loaded in afterLayout and
 * saved after the inherited settings in onPrepareFinish, and the path is required only when the
 * checkbox is set. The suffix and startup handler help are fixed texts, and each mode describes
 * itself.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.wizard.WizardFrame;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class IconPage extends ExecutablePage {

  protected JCheckBox iconCheck;
  private JTextField iconField;
  private JButton iconBrowseButton;

  public IconPage(WizardFrame wizard) {
    super(wizard);
    // ExecutablePage's constructor does not call initialize, so the concrete page does it.
    initialize();
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    if (source == iconBrowseButton) {
      browseIconFile();
    } else if (source == iconCheck) {
      updateEnabledStates();
    } else {
      super.actionPerformed(ev);
    }
  }

  @Override
  public boolean canProceed() {
    // The icon field is checked only after the inherited name and working directory checks pass,
    // and only while the icon checkbox is selected.
    return super.canProceed() && (!iconCheck.isSelected() || validateField("executable", iconField, "Please enter the icon file for the executable"));
  }

  @Override
  protected void afterLayout() {
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    iconField.setText(settings.getIconFile(false));
    // The icon values are set before super.afterLayout because the inherited method ends with
    // updateEnabledStates, which this class overrides to read iconCheck.
    iconCheck.setSelected(settings.isIconSet());
    super.afterLayout();
  }

  @Override
  protected void onPrepareFinish() {
    super.onPrepareFinish();
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    settings.setIconFile(iconField.getText().trim());
    settings.setIconSet(iconCheck.isSelected());
  }

  @Override
  protected void createButtons() {
    super.createButtons();

    iconBrowseButton = FileDialogs.createSquareButton();
    iconField = new UndoableTextField(" ");
    iconCheck = new JCheckBox("Icon File:");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    iconBrowseButton.addActionListener(this);
    iconCheck.addActionListener(this);
  }

  private void browseIconFile() {
    // The chooser opens in the directory held by getFile and is limited to ICON_EXTENSIONS; the
    // chosen file's parent is remembered for the next browse, and cancelling leaves the field
    // unchanged.
    File file = FileDialogs.chooseFile(getParentWindow(), getFile(), "Choose icon file", ICON_EXTENSIONS, "Icon files");
    if (file != null) {
      setFile(file.getParentFile());
      iconField.setText(file.toString());
    }
  }

  @Override
  protected void updateEnabledStates() {
    super.updateEnabledStates();
    boolean enabled = iconCheck.isSelected();
    // Field and browse button are usable only while the icon checkbox is selected.
    iconField.setEnabled(enabled);
    iconBrowseButton.setEnabled(enabled);
  }

  @Override
  protected void addExtraControls(JPanel panel) {
    panel.add(iconCheck);
    PanelFactory.addComponentRowWithGroup(
        FileDialogs.createLabeledPanel(iconField, iconBrowseButton), "growx", panel,
        "If you would like a custom icon to be compiled into your executable, select this option and choose an icon file (extension <tt>*.ico</tt>).");

  }

  @Override
  protected String getExecutableSuffix() {
    return "<tt>.exe</tt>";
  }

  @Override
  protected String getTypeDescription(ExecutableMode type) {
    return type.getMelmedorDescription();
  }

  @Override
  @NotNull
  protected String getStartupHandlerHelp() {
    return "In the <code>Controller</code> class of the <a href=\"melmedor.service\">melmedor launcher API</a> you can register a startup handler to receive the command line parameters. In this way, you can handle file associations with a single application instance.";
  }

}
