/*
 * Wizard page that runs the compilation on a CompileThread and shows its status text and an
 * animated progress bar. As the worker's Logger2 it ignores message, scope and exit code calls and
 * reacts only to onProgress. The Cancel button asks the worker to stop and returns to the previous
 * step when cancel reports success.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.melmedor.ExeApplication;
import com.melmedor.Logger2;
import com.melmedor.Message;
import com.melmedor.Resources;
import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CompileStep extends WizardStep implements Logger2 {

  private static final String PAGE_NAME = CompileStep.class.getName();
  /**
   * The bar's maximum is PROGRESS_SCALE / 10, which is 100, and a fraction p is shown as p * 100.
   */
  private static final int PROGRESS_SCALE = 1000;
  private static final float PROGRESS_STEP = 0.0125F;

  private JProgressBar progressBar;
  private JLabel statusLabel;

  private CompileThread compileWorker;
  private float progress;

  public CompileStep(WizardFrame wizard) {
    super(wizard, PAGE_NAME);
    initialize();
  }

  @Override
  public void printMessage(Message additionalMessage) {

  }

  @Override
  public void onProgress(String statusText, final float progressIn0To1) {
    statusLabel.setText(statusText);
    // step the bar up to the new value so that the progress appears animated
    for (float p = progress; p <= progressIn0To1; p += PROGRESS_STEP) {
      final float d = p;
      SwingUtilities.invokeLater(() -> progressBar.setValue((int) (d * (PROGRESS_SCALE / 10))));
      try {
        // Each step waits 15 * 1000 / 1250 = 12 ms, so a jump from 0.5 to 0.75 takes about 20
        // steps of 0.0125, roughly a quarter second, during which the calling thread is blocked.
        Thread.sleep(15 * PROGRESS_SCALE / 1250);
      } catch (InterruptedException ignored) {
      }
    }
    // Storing the target lets the next call animate from here rather than from the last
    // intermediate step.
    progress = progressIn0To1;
  }

  @Override
  public void pushScope(String message) {
  }

  @Override
  public void pushNestedScope(String message) {
  }

  @Override
  public void popScope() {
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == cancelButton) {
      // compileWorker is set only in startCompile, so Cancel is handled after a compile has
      // started; when cancel returns false the page stays.
      if (compileWorker.cancel()) {
        getWizard().goBack();
      }
    } else {
      super.actionPerformed(ev);
    }
  }

  @Override
  protected String getHeading() {
    return "Compiling executable";
  }

  public void showCompileError(String error) {
    Resources.showInfo(getParentWindow(), "Compile error", error, JOptionPane.ERROR_MESSAGE);
  }

  @Override
  public void printProgress(int exitCode) {
  }

  public void startCompile() {
    // Resetting progress makes a restarted compile animate from zero again.
    progress = 0;
    compileWorker = new CompileThread(this);
    compileWorker.start();
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    // Back, Next and Finish are hidden while compiling, leaving Cancel as the way out.
    backButton.setVisible(false);
    nextButton.setVisible(false);
    finishButton.setVisible(false);
    progressBar = new JProgressBar(0, 0, PROGRESS_SCALE / 10);
    statusLabel = new JLabel("test status");
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][]"));
    panel.add(new HintLabel("The executable for your " + ExeApplication.APP_NAME + " project is being compiled." +
        "Clicking [Cancel] stops the compilation process and displays the previous step.\n\n"), "growx");
    panel.add(statusLabel);
    panel.add(progressBar, "growx");
    return panel;
  }

}
