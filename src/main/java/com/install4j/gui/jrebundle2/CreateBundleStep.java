/*
 * Progress page of the JRE bundle wizard. It owns a progress panel and the progress handler built
 * around it, and the wizard hands that handler to the bundler as its progress interface. Next and
 * back are hidden, so the page is left through the wizard's callbacks or cancel. showPreparing
 * returns the panel to its indeterminate state, both before a run and after a failed one.
 */
package com.install4j.gui.jrebundle2;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.ProgressPanel;
import com.install4j.gui.jrebundle.JreBundleStep;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.jdk.JdkBundleConfig;
import com.install4j.jdk.ProgressJdkHandler;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CreateBundleStep extends JreBundleStep {
  private static final String STEP_NAME = CreateBundleStep.class.getName();

  private JLabel statusLabel;
  private ProgressPanel progressBar;
  private JdkBundleConfig bundleTask;

  public CreateBundleStep(JreBundleWizard model) {
    super(model, STEP_NAME);
    initialize();
  }

  public JdkBundleConfig getBundleTask() {
    return bundleTask;
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

    final HintLabel descriptionLabel = new HintLabel("Please wait while the JRE bundle is being created.");
    contentPanel.add(descriptionLabel, "growx, wrap para");
    // progressBar must already exist at this point; it is created in createButtons.
    contentPanel.add(progressBar, "growx");

    return contentPanel;
  }

  @Override
  protected String getHeading() {
    return "Creating JRE bundle";
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    statusLabel = new JLabel(" ");
    progressBar = new ProgressPanel(true);
    // The handler is created together with the page's buttons and wraps this page's progress
    // panel. The wizard returns this same object from getProgressInterface for each run.
    bundleTask = new ProgressJdkHandler(progressBar);
    showPreparing();

    // Hiding next and back stops the user from moving between pages while a bundle is being
    // written.
    nextButton.setVisible(false);
    backButton.setVisible(false);
  }

  public void showPreparing() {
    progressBar.setStatusText("Preparing bundle ...");
    progressBar.setIndeterminate(true);
  }


}
