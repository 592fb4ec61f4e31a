/*
 * Supplies the welcome step of the JRE bundle wizard. It provides a heading, a content panel
 * holding one wrapping hint text, and the inherited buttons with the back button hidden.
 */
package com.install4j.gui.jrebundle2;

import com.welneria.internal.gui.HintLabel;
import com.install4j.gui.jrebundle.JreBundleStep;
import com.install4j.gui.jrebundle.JreBundleWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JreBundleWelcome extends JreBundleStep {
    /**
     * The fully qualified class name is the view id that is passed to the step superclass.
     */
    private static final String viewId = JreBundleWelcome.class.getName();

    public JreBundleWelcome(JreBundleWizard wizard) {
        super(wizard, viewId);
        // The inherited initialize is called at the end of the constructor, after the wizard and
        // view id have been passed to the superclass.
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Welcome";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The back button is hidden only after super.createButtons has run, so the call acts on
        // the button the superclass set up.
        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        // The panel has no insets and a single growing column so the hint text wraps to the full
        // width.
        JPanel mainPanel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        // Paragraphs are separated by embedded newlines. The growx constraint lets the label fill
        // the growing column, so the text wraps at the panel width.
        mainPanel.add(new HintLabel("With this wizard, you can pre-create JRE bundles that can be used by install4j.\n" +
                "\n" +
                "Pre-created JRE bundles are useful if you want to bundle a JRE version that is not available from the included JDK providers, " +
                "if you have already used jlink to make a runtime image or if you have to make non-standard modifications to your JRE.\n" +
                "\n" +
                "The JRE bundle wizard can only create JRE bundles for the platform you're currently running on.\n"), "growx");
        return mainPanel;
    }
}
