/*
 * Wizard page for the application's short name, its distribution source directory and the
 * directory the executable is copied to. afterLayout loads these values from the project's active
 * and launcher settings. It also subscribes to the launcher's wrapperType property, so the page
 * relabels the source directory and hides the output directory rows when the wrapper type changes.
 * Both directories are written back through saveDirectories as soon as a typed or browsed value
 * passes validation, while the name is written only in onPrepareFinish. A failed check jumps to
 * the application page, shows a warning and focuses the field.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.Resources;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.config.ApplicationSettings;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.LaunchMode2;
import com.melmedor.launcher.ExeBuilder;
import com.melmedor.launcher.FileResolver;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ApplicationStep extends WizardStep implements PropertyChangeListener {

  /**
   * The fully qualified class name serves as this step's page name.
   */
  private static final String PAGE_NAME = ApplicationStep.class.getName();

  private JTextField nameField;
  private JTextField sourceDirField;
  private JButton sourceBrowseButton;
  private HintLabel sourceHint;
  private JTextField outputDirField;
  private JButton outputBrowseButton;
  private HintLabel outputHint;
  private JLabel sourceLabel;
  private JLabel outputLabel;

  public ApplicationStep(WizardFrame wizard) {
    super(wizard, PAGE_NAME);
    initialize();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only the wrapperType property is handled, matching the name registered in afterLayout; the
    // new value is cast to LaunchMode2, so it must be of that type.
    if (evt.getPropertyName().equals("wrapperType")) {
      updateForWrapperType((LaunchMode2) evt.getNewValue());
    }
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    // Pressing Enter in either directory field arrives here as an action event, because
    // addListeners registers this page on both fields; a valid value is stored at once, an invalid
    // one leaves the settings unchanged.
    Object source = ev.getSource();
    if (source == outputBrowseButton) {
      browseOutput();
    } else if (source == sourceBrowseButton) {
      browseSource();
    } else if (source == sourceDirField) {
      if (validateSource()) {
        saveDirectories();
      }
    } else if (source == outputDirField) {
      if (validateOutput()) {
        saveDirectories();
      }
    } else {
      // Any other source, such as the wizard's own buttons, goes to the superclass.
      super.actionPerformed(ev);
    }
  }

  @Override
  public boolean canProceed() {
    final String section = "application";
    // Checks run left to right and stop at the first failure, so at most one message appears:
    // source field filled in, name filled in, source directory exists, then the output directory
    // rules.
    return validateField(section, sourceDirField, "Please enter the distribution source directory") && validateField(section, nameField, "Please enter the name of your application") && validateSource() && validateOutput();
  }

  @Override
  protected String getHeading() {
    return "Configure application";
  }

  @Override
  protected void afterLayout() {
    super.afterLayout();
    MelmedorProject proj = getWizardConfig();
    ApplicationSettings settings = proj.getActiveSettings();
    nameField.setText(settings.getName(false));
    sourceDirField.setText(settings.getDistributionSourceDir());

    ExecutableSettings executableSettings = proj.getLauncherSettings();
    outputDirField.setText(executableSettings.getExecutableDir(false));
    // Subscribing here ties propertyChange to later wrapper type changes, and the following call
    // applies the current type once, so labels and visibility are right before any change event
    // arrives.
    executableSettings.addNamedChangeListener("wrapperType", this);
    updateForWrapperType(executableSettings.getWrapperType());
  }

  @Override
  public void activate() {
    super.activate();
    // Reapplies the current wrapper type each time the page is shown, in addition to the change
    // listener.
    updateForWrapperType(getWizardConfig().getLauncherSettings().getWrapperType());
  }

  @Override
  protected void onPrepareFinish() {
    super.afterLayout();
    saveDirectories();
    // The name is trimmed and stored only here, unlike the directories, which are also stored
    // whenever they validate.
    getWizardConfig().getActiveSettings().setName(nameField.getText().trim());
  }

  /**
   * Copies both directory fields, trimmed, into the settings without validating them;
   * onPrepareFinish and browseOutput call it without a preceding check.
   */
  private void saveDirectories() {
    MelmedorProject proj = getWizardConfig();
    proj.getActiveSettings().setDistributionSourceDir(sourceDirField.getText().trim());
    proj.getLauncherSettings().setExecutableDir(outputDirField.getText().trim());
  }

  @Override
  protected void createButtons() {
    super.createButtons();

    // The output hint text is fixed, while the source label and hint are rewritten by
    // updateForWrapperType.
    nameField = new UndoableTextField();
    sourceDirField = new UndoableTextField();
    sourceBrowseButton = FileDialogs.createSquareButton();
    sourceHint = new HintLabel();
    outputDirField = new UndoableTextField();
    outputBrowseButton = FileDialogs.createSquareButton();
    outputHint = new HintLabel("The generated executable will be copied to the executable directory." +
        " The executable directory must be below the distribution source directory." +
        " If the executable directory is left empty, it will be the same as the distribution source directory.");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    sourceBrowseButton.addActionListener(this);
    outputBrowseButton.addActionListener(this);
    sourceDirField.addActionListener(this);
    outputDirField.addActionListener(this);
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
    panel.add(createGeneralPanel(), "growx");
    panel.add(createDirectoriesPanel(), "growx");
    return panel;
  }

  private JPanel createGeneralPanel() {
    JPanel generalPanel = createPanel("General", new MigLayout("insets 0", "[][grow]", "[]"));
    generalPanel.add(new JLabel("Short name of your application:"));
    generalPanel.add(nameField, "growx");
    return generalPanel;
  }

  private JPanel createDirectoriesPanel() {
    JPanel dirPanel = createPanel("Directories", new MigLayout("insets 0", "[][grow]", "[][][][]"));
    dirPanel.add(sourceLabel = new JLabel("Distribution source directory:"));
    dirPanel.add(FileDialogs.createLabeledPanel(sourceDirField, sourceBrowseButton), "growx");
    // The hint gets its own row and skips the label column so it lines up under the field.
    dirPanel.add(sourceHint, "newline, skip, growx");
    // hidemode 2 lets the three output directory rows take zero size when updateForWrapperType
    // hides them, instead of leaving an empty block.
    dirPanel.add(outputLabel = new JLabel("Executable directory:"), "newline, hidemode 2");
    dirPanel.add(FileDialogs.createLabeledPanel(outputDirField, outputBrowseButton), "growx, hidemode 2");
    dirPanel.add(outputHint, "newline, skip, growx, hidemode 2");
    return dirPanel;
  }

  private void browseSource() {
    File selected = FileDialogs.chooseDirectory(getParentWindow(), getFile(), "Choose distribution source directory");
    if (selected != null) {
      // The chooser opens in the directory held by getFile, and the parent of the chosen directory
      // is remembered through setFile for the next browse.
      setFile(selected.getParentFile());
      sourceDirField.setText(selected.toString());
      if (validateSource()) {
        saveDirectories();
      }
    }
  }

  private void browseOutput() {
    // Saving first means ExeBuilder.outputDirectoryOf computes the chooser's start directory from
    // the current field contents rather than older settings.
    saveDirectories();
    File selected = FileDialogs.chooseDirectory(getParentWindow(), ExeBuilder.outputDirectoryOf(getWizardConfig()), "Choose output directory");
    if (selected != null) {
      // The chosen directory is passed through the project's resolveFile before it is shown, and
      // then goes through the same checks as typed input.
      File relative = getWizardConfig().resolveFile(selected);
      outputDirField.setText(relative.toString());
      if (validateOutput()) {
        saveDirectories();
      }
    }
  }

  private boolean validateSource() {
    // The trimmed text is resolved against the project by FileResolver; only existence is checked,
    // not whether the path is a directory.
    File dir = FileResolver.resolveFile(sourceDirField.getText().trim(), getWizardConfig());
    if (!dir.exists()) {
      goToPage("application");
      Resources.showInfo(getParentWindow(), "Invalid directory", "The specified distribution source directory does not exist.", JOptionPane.WARNING_MESSAGE);
      sourceDirField.requestFocus();
      return false;
    }
    return true;
  }

  private boolean validateOutput() {
    // With the EMBED wrapper type the output rows are hidden and nothing is checked; an empty
    // field is also accepted, which the hint describes as using the source directory.
    if (getWizardConfig().getLauncherSettings().getWrapperType() == LaunchMode2.EMBED) {
      return true;
    }
    String outputDirText = outputDirField.getText().trim();
    if (outputDirText.length() == 0) {
      return true;
    }

    File sourceDir = FileResolver.resolveFile(sourceDirField.getText().trim(), getWizardConfig());
    // The output entry is looked up beneath the resolved source directory: source /dist with entry
    // bin must exist as /dist/bin.
    File outputDir = new File(sourceDir, outputDirText);
    if (!outputDir.exists()) {
      goToPage("application");
      Resources.showInfo(getParentWindow(), "Invalid directory", "The specified directory for the executable does not exist.", JOptionPane.WARNING_MESSAGE);
      outputDirField.requestFocus();
      return false;
    }

    // An existing directory is still rejected when the entry is absolute or contains two dots
    // anywhere, so bin/../lib fails, as does a name like a..b.
    if (new File(outputDirText).isAbsolute() || outputDirText.contains("..")) {
      goToPage("application");
      Resources.showInfo(getParentWindow(), "Invalid directory", "The output directory must be relative and below\nthe distribution source directory.", JOptionPane.WARNING_MESSAGE);
      outputDirField.requestFocus();
      return false;
    }

    return true;
  }

  private void updateForWrapperType(LaunchMode2 embedded) {
    boolean outputDirAvailable = true;
    // NONE and EMBED set their own label and hint; any other wrapper type keeps the label and hint
    // last set and shows the output rows.
    if (embedded == LaunchMode2.NONE) {
      sourceLabel.setText("Distribution source directory:");
      sourceHint.setText("The distribution source directory is the reference point for relative directories. If necessary, directories selected in a file chooser will be converted to relative directories.");
    } else if (embedded == LaunchMode2.EMBED) {
      outputDirAvailable = false;
      sourceLabel.setText("Output directory:");
      sourceHint.setText("The output directory is the directory where the executable will be copied.");
    }
    outputLabel.setVisible(outputDirAvailable);
    outputDirField.setVisible(outputDirAvailable);
    outputHint.setVisible(outputDirAvailable);
    outputBrowseButton.setVisible(outputDirAvailable);
  }

}
