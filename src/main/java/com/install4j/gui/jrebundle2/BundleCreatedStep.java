/*
 * Final page of the JRE bundle wizard. On activation it copies the path recorded by the wizard
 * into a message label, offers a link that opens that path, and shows only a finish button.
 */
package com.install4j.gui.jrebundle2;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.gui.MessagePanel;
import com.welneria.internal.gui.UiStyles;
import com.install4j.api.Util;
import com.install4j.gui.jrebundle.JreBundleStep;
import com.install4j.gui.jrebundle.JreBundleWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BundleCreatedStep extends JreBundleStep {
  private static final String STEP_NAME = BundleCreatedStep.class.getName();

  private MessagePanel pathField;

  public BundleCreatedStep(JreBundleWizard model) {
    super(model, STEP_NAME);
    initialize();
  }

  @Override
  public void activate() {
    // The path is read at activation, not at construction, because the wizard sets it only after
    // the bundler reports success.
    JreBundleWizard myWizard = createTitleLabel();
    pathField.getLabel().setText(myWizard.getBundlePath());
    super.activate();
  }

  @Override
  protected String getHeading() {
    return "JRE bundle has been created";
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    // This page ends the wizard, so it keeps just the finish button instead of the hidden finish
    // that the step base sets up.
    showFinishOnly();
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
    contentPanel.add(new HintLabel("The JRE bundle has been created and the .tar.gz file has been saved to"),
            "growx, wrap para");
    pathField = new MessagePanel(false);
    // The transparent background makes the path read as plain text within the panel.
    UiStyles.makeBackgroundTransparent(pathField.getLabel());
    contentPanel.add(pathField, "growx");
    // The link reads the path again when clicked, so it opens the bundle from the latest run.
    contentPanel.add(new HyperlinkButton("Show file", e -> Util.showPath(createTitleLabel().getBundlePath())));
    contentPanel.add(new HintLabel("You can now select this JRE in the \"Bundled JRE\" step in the media file wizard."),
            "newline para, growx");

    return contentPanel;
  }
}
