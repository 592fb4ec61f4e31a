/*
 * Abstract wizard page for the launcher executable settings: mode, name, a console option for GUI
 * mode, single instance, failing on a main thread exception and an optional working directory.
 * Subclasses add their own controls through addExtraControls and supply the executable suffix, the
 * per-mode descriptions and the startup handler help shown in the layout. afterLayout copies the
 * launcher settings into the controls and onPrepareFinish writes them back, while picking a mode
 * writes the stream redirection flags to the settings right away. updateEnabledStates keeps the
 * console and working directory controls in step with the current selections.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.Resources;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class ExecutablePage extends WizardStep {

  public static final String SINGLE_INSTANCE_LABEL = "Allow only a single running instance of the application";
  /**
   * File extensions accepted by IconPage's icon file chooser.
   */
  public static final String[] ICON_EXTENSIONS = {"ico"};

  private static final String PAGE_NAME = ExecutablePage.class.getName();
  /**
   * Column width of the name field and, outside macOS, of the working directory field, which is 4
   * columns narrower on macOS.
   */
  private static final int TEXT_FIELD_COLUMNS = 20;

  private RadioGroup<ExecutableMode> executableTypeGroup;
  private JCheckBox consoleCheck;
  private JTextField executableNameField;
  private JCheckBox workingDirCheck;
  private JTextField workingDirField;
  private JCheckBox singleInstanceCheck;
  private JCheckBox failOnExceptionCheck;

  public ExecutablePage(WizardFrame wizard) {
    super(wizard, PAGE_NAME);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    if (source == workingDirCheck) {
      updateEnabledStates();
    } else if (executableTypeGroup.containsComponent(source)) {
      switch (getSelectedType()) {
        case GUI:
          applyGuiType();
          break;
        case CONSOLE:
          applyConsoleType();
          break;
        case SERVICE:
          applyServiceType();
          break;
        default:
      }
      updateEnabledStates();
    } else {
      super.actionPerformed(ev);
    }
  }

  protected abstract void addExtraControls(JPanel panel);

  @Localized
  protected abstract String getExecutableSuffix();

  @Localized
  protected abstract String getTypeDescription(ExecutableMode type);

  @Localized
  protected abstract String getStartupHandlerHelp();

  @Override
  public boolean canProceed() {
    // The working directory is required only while its checkbox is selected.
    return validateExecutableName() && (!workingDirCheck.isSelected() || validateField("executable", workingDirField, "Please enter the working directory for the executable"));
  }

  private boolean validateExecutableName() {
    final String section = "executable";
    if (!validateField(section, executableNameField, "Please enter the name of the executable")) {
      return false;
    }
    // Lower-casing makes the suffix check ignore case: MyApp.EXE becomes myapp.exe, and the text
    // from the last dot, .exe, is quoted in the message.
    String name = executableNameField.getText().trim().toLowerCase();
    if (name.endsWith(".exe") || name.endsWith(".sh")) {
      goToPage(section);
      Resources.showInfo(getParentWindow(), "Invalid executable name", "Please enter the executable name without the " + name.substring(name.lastIndexOf('.')) + " suffix.", JOptionPane.WARNING_MESSAGE);
      executableNameField.requestFocus();
      return false;
    }
    return true;
  }

  @Override
  protected String getHeading() {
    return "Configure executable";
  }

  @Override
  protected void afterLayout() {
    super.afterLayout();
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    // Every control is set before updateEnabledStates, which reads the selected mode and the
    // working directory checkbox.
    executableTypeGroup.selectKey(settings.getExecutableMode());
    executableNameField.setText(settings.getName(false));
    workingDirCheck.setSelected(settings.isChangeWorkingDirectory());
    workingDirField.setText(settings.getWorkingDirectory(false));
    singleInstanceCheck.setSelected(settings.isSingleInstance());
    failOnExceptionCheck.setSelected(settings.isFailOnStderrOutput());
    consoleCheck.setSelected(settings.isCheckConsoleParameter());
    updateEnabledStates();
  }

  @Override
  protected void onPrepareFinish() {
    super.afterLayout();
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    // Name and working directory are stored trimmed, and the working directory text is stored even
    // when its checkbox is off.
    settings.setExecutableMode(getSelectedType());
    settings.setName(executableNameField.getText().trim());
    settings.setChangeWorkingDirectory(workingDirCheck.isSelected());
    settings.setWorkingDirectory(workingDirField.getText().trim());
    settings.setSingleInstance(singleInstanceCheck.isSelected());
    settings.setFailOnStderrOutput(failOnExceptionCheck.isSelected());
    settings.setCheckConsoleParameter(consoleCheck.isSelected());
  }

  protected ExecutableMode getSelectedType() {
    return executableTypeGroup.getSelectedKey();
  }

  @Override
  protected void createButtons() {
    super.createButtons();

    // The radio group is keyed by the common modes, the same list createContentPanel iterates, so
    // each listed mode has a button.
    executableTypeGroup = new RadioGroup<>(ExecutableMode.getCommonModes());

    consoleCheck = new JCheckBox("Allow -console parameter");

    executableNameField = new UndoableTextField(TEXT_FIELD_COLUMNS);
    UiStyles.lockSize(executableNameField);

    workingDirCheck = new JCheckBox("Change working directory to:");
    workingDirField = new UndoableTextField(Util.isMacOS() ? (TEXT_FIELD_COLUMNS - 4) : TEXT_FIELD_COLUMNS);
    workingDirField.putClientProperty("showLauncherRuntimeVariables", true);
    UiStyles.lockSize(workingDirField);

    singleInstanceCheck = new JCheckBox(SINGLE_INSTANCE_LABEL);
    failOnExceptionCheck = new JCheckBox("Fail if an exception in the main thread is thrown");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    workingDirCheck.addActionListener(this);
    executableTypeGroup.addActionListener(this);
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
    panel.add(new JLabel("Executable type:"));

    for (Iterator<ExecutableMode> iterator = Arrays.asList(ExecutableMode.getCommonModes()).iterator(); iterator.hasNext(); ) {
      ExecutableMode type = iterator.next();
      // A mode with ordinal 0 fills the cell beside the Executable type label, and other modes
      // skip that column to sit beneath it; sgx modeButtons gives all buttons one shared width.
      final String groupName = "sgx modeButtons" + (type.ordinal() == 0 ? "" : ", skip");
      PanelFactory.addComponentRowWithGroup(executableTypeGroup.getRadioButton(type), groupName, panel, getTypeDescription(type));

      // Called for each mode, but addConsoleOption adds the checkbox only after the GUI row, which
      // places it directly beneath that radio button.
      addConsoleOption(panel, type, "skip, sgx modeButtons");
    }
    panel.add(new JLabel("Executable name:"), "newline");
    // The name field joins the width group of the mode buttons, and its hint quotes the subclass's
    // suffix.
    PanelFactory.addComponentRowWithGroup(getWizard().createComponent(executableNameField), "sgx modeButtons", panel, "Enter the name of the executable <b>without</b> any trailing " + getExecutableSuffix());
    addExtraControls(panel);
    PanelFactory.addAlignedRow(singleInstanceCheck, "newline unrel, spanx", panel, "If selected, the generated executable can only be started once.\u0020" +
        "Subsequent user invocations will bring the application to the front." +
        "<p>" + getStartupHandlerHelp());
    PanelFactory.addAlignedRow(failOnExceptionCheck, "spanx", panel, "Generated executables can monitor whether the main method throws an exception and show an error dialog in that case." +
        "<p>This provides a generic startup error notification facility for the developer that handles a range of errors that would otherwise not be notified correctly." +
        "</p>");

    panel.add(workingDirCheck, "spanx, split");
    PanelFactory.addComponentRow(getWizard().createComponent(workingDirField), panel, "For some applications you may want to change the working directory to a specific directory <b>relative to the executable</b>, for example to read config files that are in a fixed location." +
        "<p>To change the current directory to the same directory where the executable is located, enter a single dot.</p>");
    // Button for the advanced executable settings, on its own row after a paragraph gap.
    panel.add(createAdvancedButton("executable"), "newline para, spanx");
    return panel;
  }

  protected void addConsoleOption(JPanel panel, ExecutableMode type, String groupName) {
    if (type == ExecutableMode.GUI) {
      PanelFactory.addComponentRowWithGroup(wrapWithGap(consoleCheck), groupName, panel,
          "On Windows, if you launch a GUI application executable from a console window, it can neither write to or read from that console window." +
              "<p>If this option is selected and the user passes the <tt>-console</tt> parameter on the command line, the launcher will try to acquire the console window and redirect stdout and stderr to it. This can be useful for debugging purposes.</p>");
    }
  }

  protected JComponent wrapWithGap(JComponent component) {
    JPanel p = new JPanel(new MigLayout("insets 0", "[]"));
    // Indents the component by the radio button width so it lines up with the text of the radio
    // buttons above.
    p.add(component, "gapleft " + UiDefaults.radioButtonWidth);
    return p;
  }

  protected void updateEnabledStates() {
    // The console parameter applies only to GUI executables; for other modes the checkbox is
    // disabled but keeps its checked state, which onPrepareFinish still stores.
    consoleCheck.setEnabled(getSelectedType() == ExecutableMode.GUI);
    workingDirField.setEnabled(workingDirCheck.isSelected());
  }

  private void applyGuiType() {
    // GUI mode turns stderr redirection on and leaves stdout as it was, whereas console mode turns
    // both off.
    getWizardConfig().getLauncherSettings().setRedirectStderr(true);
  }

  private void applyConsoleType() {
    ExecutableSettings settings = getWizardConfig().getLauncherSettings();
    settings.setRedirectStderr(false);
    settings.setRedirectStdout(false);
  }

  private void applyServiceType() {
    // Service mode takes the console redirection settings.
    applyConsoleType();
  }

}
