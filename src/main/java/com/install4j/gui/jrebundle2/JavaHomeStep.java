/*
 * First input page of the JRE bundle wizard, where the user picks the Java home the bundle is
 * built from. The path lives in a text field that the wizard reads through getJavaHome whenever it
 * needs the directory. Next triggers validateInput, which may rewrite the field before accepting
 * it, either by following a relative macOS bin link or by switching to an embedded jre folder, so
 * the wizard sees the corrected path. The last browsed parent directory is static and shared by
 * every instance in the JVM.
 */
package com.install4j.gui.jrebundle2;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.Platform;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.gui.jrebundle.JreBundleStep;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.gui.views.jdk.JreBundlesView;
import com.install4j.jdk.JdkHomes;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class JavaHomeStep extends JreBundleStep {
  public static final String JAVA_HOME_NAME = "javaHome";

  private static final String STEP_NAME = JavaHomeStep.class.getName();

  private static File lastDirectory;

  private JTextField javaHomeField;
  private JButton browseButton;

  public JavaHomeStep(JreBundleWizard model) {
    super(model, STEP_NAME);
    initialize();
  }

  @Override
  protected String getHeading() {
    return "Select the JRE";
  }

  @NotNull
  public String getJavaHome() {
    return javaHomeField.getText().trim();
  }

  public void clearJavaHome() {
    javaHomeField.setText("");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // The browse button uses this same listener, so the event source is checked before the event
    // is treated as navigation.
    if (source == browseButton) {
      browseJavaHome();
    } else if (source == nextButton) {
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
    javaHomeField = new UndoableTextField("");
    javaHomeField.setName(JAVA_HOME_NAME);
    browseButton = FileDialogs.createSquareButton();
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    browseButton.addActionListener(this);
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel contentPanel = new JPanel(new MigLayout("insets 0", "[grow]"));
    contentPanel.add(new HintLabel("Please choose the Java home directory of the JDK for which a JRE bundle should be created.\n\n" +
            "The JDK configured on the \"" + JreBundlesView.TITLE + "\" step " +
            "must have the same major version number, otherwise the downloaded JDK tools that are required to produce the JRE bundle will not work."),
            "growx, wrap para");
    contentPanel.add(FileDialogs.createLabeledPanel(javaHomeField, browseButton), "growx, wrap unrel");
    return contentPanel;
  }

  private boolean validateInput() {
    // The generic field check runs first, and validateJavaHome runs only when it passes.
    return validateField(STEP_NAME, javaHomeField, "Please enter the Java home directory") &&
           validateJavaHome();
  }

  private boolean validateJavaHome() {
    // The checks run in order: existence, Java home layout, macOS link resolution, embedded JRE,
    // then platform. Each failure shows a message, focuses the field and returns false.
    File javaHomeDir = new File(getJavaHome());
    if (!javaHomeDir.exists() || !javaHomeDir.isDirectory()) {
      InstallerGui.showInfo(getParentWindow(), "Invalid directory", "The selected Java home directory does not exist.", JOptionPane.WARNING_MESSAGE);
      javaHomeField.requestFocus();
      return false;
    }
    if (!JdkHomes.isJavaHome(javaHomeDir)) {
      InstallerGui.showInfo(getParentWindow(), "Invalid directory", "The selected Java home directory does not seem to contain a valid JRE.\n" +
              "A valid Java home directory of a JRE must contain \"bin\" and \"lib\" directories" + (Util.isMacOS() ? "\nin the \"Contents/Home\" directory or its \"jre\" subdirectory" : "") + ".",
              JOptionPane.WARNING_MESSAGE);
      javaHomeField.requestFocus();
      return false;
    }
    if (Util.isMacOS()) {
      // On macOS, a bin that is a relative symbolic link ending in /Contents/Home/bin is followed.
      // It is resolved against the chosen directory and then climbed three parent levels. For
      // example, /opt/a with bin pointing to ../b.jdk/Contents/Home/bin becomes /opt/a/../b.jdk.
      File macOsBinDir = new File(javaHomeDir, "bin");
      if (macOsBinDir.exists() && macOsBinDir.isDirectory()) {
        UnixFileSystem.FileInformation info = UnixFileSystem.getFileInformation(macOsBinDir);
        if (info != null && info.isLink()) {
          String linkTarget = info.getLinkTarget();
          if (linkTarget != null) {
            if (linkTarget.endsWith("/Contents/Home/bin") && !linkTarget.startsWith("/")) {
              File resolvedJavaHome = new File(javaHomeDir, linkTarget).getParentFile().getParentFile().getParentFile();
              javaHomeField.setText(resolvedJavaHome.getAbsolutePath());
              // The directory is re-read from the field so that the remaining checks use the
              // resolved path.
              javaHomeDir = new File(getJavaHome());
            }
          }
        }
      }
    }
    // A jre folder that is itself a Java home marks the selection as a JDK. The user can either
    // switch the field to the inner JRE or refuse and stay on the page.
    File macOsJavaHome = new File(javaHomeDir, "jre");
    if (macOsJavaHome.exists() && macOsJavaHome.isDirectory() && JdkHomes.isJavaHome(macOsJavaHome)) {
      if (!InstallerGui.askEnum(getParentWindow(), "JDKs cannot be bundled", "The selected Java home directory seems to contain a JDK.\n" +
            "A JDK cannot be bundled. Should the included JRE be used instead?.", YesNo.YES, YesNo.NO, 3).isYes()) {
        javaHomeField.requestFocus();
        return false;
      } else {
        javaHomeField.setText(macOsJavaHome.getPath());
      }
    }
    // The last check accepts the home only if JdkHomes judges it usable, and the message for a
    // failure reports a platform mismatch.
    if (JdkHomes.isUsableJdk(javaHomeDir)) {
      return true;
    } else {
      InstallerGui.showInfo(getParentWindow(), "Different platform",
        "The JRE bundle wizard can only create JRE bundles for the platform you're currently running on.\n" +
        "The selected directory contains a JRE for a different platform.", JOptionPane.WARNING_MESSAGE);
      javaHomeField.requestFocus();
      return false;
    }
  }

  private void browseJavaHome() {
    // The dialog opens at the last browsed parent, or at the JVM root from Platform on first use.
    // Files can also be picked on macOS.
    File file = FileDialogs.showDirectoryDialog(getParentWindow(), lastDirectory != null ? lastDirectory : Platform.getJvmRoot(), "Choose Java home directory",
            DirectoryChooser.create()
                    .allowFilesOnMac(true));
    if (file != null) {
      // A macOS pick ending in Contents/Home is trimmed by two levels. For example,
      // /opt/b.jdk/Contents/Home becomes /opt/b.jdk.
      if (Util.isMacOS() && file.getPath().endsWith("Contents/Home")) {
        file = file.getParentFile().getParentFile();
      }
      javaHomeField.setText(file.getPath());
      // The parent is remembered so that the next browse opens next to the chosen home.
      lastDirectory = file.getParentFile();
    }
  }
}
