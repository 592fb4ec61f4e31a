/*
 * Options page of the JRE bundle wizard. Here the user may override the output directory, the
 * bundle ID and the Java version used in the file name, and choose whether JAR files are packed.
 * Each override is a checkbox bound to its field. The getters return the trimmed field text when
 * the box is checked and null otherwise, and the wizard passes those values on to the bundler.
 * Pressing next runs validateInput first and advances only when every check passes. The browse
 * button fills the directory field, and the pack option is hidden when the chosen home is a JDK.
 */
package com.install4j.gui.jrebundle2;

import com.welneria.internal.gui.ColumnTextField;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.jrebundle.JreBundleStep;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BundleOptionsStep extends JreBundleStep {
  private static final String STEP_NAME = BundleOptionsStep.class.getName();

  private JCheckBox customDirCheckBox;
  private JTextField customDirField;
  private JButton browseButton;
  private JCheckBox customIdCheckBox;
  private JTextField customIdField;
  private JCheckBox customJavaCheckBox;
  private ColumnTextField javaVersionField;
  private JCheckBox packJarsCheckBox;

  public BundleOptionsStep(JreBundleWizard model) {
    super(model, STEP_NAME);
    initialize();
  }

  @Override
  protected String getHeading() {
    return "Customize bundle creation options";
  }

  @Nullable
  public String getCustomOutputDir() {
    // Returns null when the box is unchecked, so the wizard's getOutputDirectory then also returns
    // null.
    return customDirCheckBox.isSelected() ? customDirField.getText().trim() : null;
  }

  @Nullable
  public String getCustomBundleId() {
    return customIdCheckBox.isSelected() ? customIdField.getText().trim() : null;
  }

  @Nullable
  public String getCustomJavaVersion() {
    return customJavaCheckBox.isSelected() ? javaVersionField.getText().trim() : null;
  }

  public boolean isPackJars() {
    return packJarsCheckBox.isSelected();
  }

  public void clearCustomFields() {
    // Only the version and ID fields are cleared here. The directory field and the checkboxes keep
    // their state between runs.
    javaVersionField.setText("");
    customIdField.setText("");
  }

  public void focusCustomId() {
    // The wizard calls this after the user refuses to overwrite an existing file, because a
    // different ID produces a different file name.
    customIdField.requestFocus();
  }

  @Override
  public void activate() {
    // Visibility is recomputed on every activation because the Java home may have changed since
    // the last visit.
    packJarsCheckBox.setVisible(!createTitleLabel().isJdkHome());
    super.activate();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only next is held back by a failed check, which keeps the page in place. Back and the other
    // buttons pass through without validation.
    if (e.getSource() == nextButton) {
      if (!validateInput()) {
        return;
      }
      super.actionPerformed(e);
    } else {
      super.actionPerformed(e);
    }
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    // The option controls must exist before createContentPanel runs, because it places and binds
    // them.
    customDirCheckBox = new JCheckBox("Custom output directory:");
    customDirField = new UndoableTextField();
    browseButton = FileDialogs.createSquareButton();
    customIdCheckBox = new JCheckBox("Custom bundle ID:");
    customIdField = new UndoableTextField();
    customJavaCheckBox = new JCheckBox("Custom Java version:");
    javaVersionField = new ColumnTextField(10);
    javaVersionField.setSelectAllOnFocus(true);
    javaVersionField.setCommitOnFocusLost(true);
    // Packing starts out selected.
    packJarsCheckBox = new JCheckBox("Pack JAR files", true);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    // Only the browse button gets a listener here. The checkboxes control enabling through the
    // UiStyles bindings made in createContentPanel.
    browseButton.addActionListener(e -> chooseOutputDir());
  }

  @Override
  protected JPanel createContentPanel() {
    // hidemode 3 makes a hidden component take no space, so the pack checkbox leaves no gap when
    // it is hidden.
    JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));
    contentPanel.add(new HintLabel("Output directory and bundle file name are chosen so that the " +
            "install4j IDE can suggest suitable JRE bundles in the \"Bundled JRE\" step of the media wizard."),
            "spanx, growx, wrap para");
    contentPanel.add(customDirCheckBox);
    // The validators skip a field when it is disabled. Each field is passed through
    // bindToggleEnabledState together with its checkbox, and the browse button is bound to the
    // directory field.
    PanelFactory.addComponentRowWithGroup(FileDialogs.createLabeledPanel(UiStyles.bindToggleEnabledState(customDirField, customDirCheckBox), UiStyles.bindEnabled(browseButton, customDirField)),
            "growx", contentPanel,
            "By default, the JRE bundle file is saved to the <tt>" + getDefaultBundleDir() + "</tt> directory. " +
                    "Bundles in the default directory will be suggested by the IDE.<p>" +
                    "You can also save your bundle to any other directory and use the <b>Manual entry</b> option in the " +
                    "\" + JreBundleScreen.INDEX_DESCRIPTION + \" step of the media wizard to select the bundle file.");
    contentPanel.add(customIdCheckBox);
    PanelFactory.addComponentRowWithGroup(UiStyles.bindToggleEnabledState(customIdField, customIdCheckBox), "growx", contentPanel,
            "This ID will be appended to the file name preceded by an underscore. It will be shown in the IDE and " +
                    "allows you to differentiate multiple bundles with the same architecture and Java version.");
    contentPanel.add(customJavaCheckBox);
    PanelFactory.addComponentRow(UiStyles.bindToggleEnabledState(javaVersionField, customJavaCheckBox), contentPanel,
            "If the auto-detected full Java version is not suitable, you can change it here. For example, you can " +
                    "enter a Java version without the patch level, like \"11.0\".<p>This will only change the file name of the generated JRE " +
                    "bundle, not the contents of the bundle.</p>");
    contentPanel.add(UiStyles.createStackedPanel(new HintLabel("All files from the selected JRE except for a shared classes archive will be included in the JRE bundle."), packJarsCheckBox),
            "spanx, growx, newline para, wrap para");
    PanelFactory.addComponentRow(packJarsCheckBox, contentPanel,
            "When JAR files are packed, the JRE bundle is substantially smaller. " +
            "On macOS, the single bundle archive only works with unpacked JAR files.");

    return contentPanel;
  }

  @NotNull
  private String getDefaultBundleDir() {
    // The absolute path of the application's JRE directory, shown in the help text for the
    // directory option.
    return Install4JApplication.getInstance().getJresDir().getAbsolutePath();
  }

  private boolean validateInput() {
    // The checks run in this order and stop at the first failure, so the user sees one message at
    // a time: directory text, directory existence, Java version, then ID.
    return validateField(STEP_NAME, customDirField, "Please enter the output directory") &&
           validateOutputDir() &&
           validateJavaVersion() &&
           validateField(STEP_NAME, customIdField, "Please enter the custom id");
  }

  private boolean validateJavaVersion() {
    // A disabled field means the custom version is off, so whatever text it holds is ignored.
    if (!javaVersionField.isEnabled()) {
      return true;
    } else {
      if (!validateField(STEP_NAME, javaVersionField, "Please enter the Java version")) {
        return false;
      }
      // Dots and underscores split the version, and each part must parse as an int. For example,
      // "11.0.2_8" passes, while "11.0-ea" fails because "0-ea" is not a number. A part larger
      // than the int range also fails.
      StringTokenizer tok = new StringTokenizer(javaVersionField.getText().trim(), "._");
      while (tok.hasMoreTokens()) {
        String part = tok.nextToken();
        try {
          Integer.parseInt(part);
        } catch (NumberFormatException e) {
          InstallerGui.showInfo(getParentWindow(), "Please enter a valid version number.", null, JOptionPane.ERROR_MESSAGE);
          javaVersionField.requestFocus();
          return false;
        }
      }
      return true;
    }
  }

  private boolean validateOutputDir() {
    if (!customDirField.isEnabled()) {
      return true;
    }
    // Only an existing directory passes. A missing path, or a path to a plain file, shows a
    // warning and puts focus back on the field.
    File dir = new File(customDirField.getText());
    if (dir.exists() && dir.isDirectory()) {
      return true;
    } else {
      InstallerGui.showInfo(getParentWindow(), "Invalid directory", "The selected output directory does not exist.", JOptionPane.WARNING_MESSAGE);
      customDirField.requestFocus();
      return false;
    }
  }

  private void chooseOutputDir() {
    // The dialog opens at the project frame's last directory. A chosen directory is passed back to
    // the frame and written into the field, while cancelling leaves both unchanged.
    ProjectFrame projectFrame = createTitleLabel().getFrame2();
    File startDir = projectFrame.getLastDirectory();
    File file = FileDialogs.chooseDirectory(getParentWindow(), startDir, "Choose output directory");
    if (file != null) {
      projectFrame.setProjectFile(file);
      customDirField.setText(file.getPath());
    }
  }
}
