/*
 * Introductory page of the code snippet wizard. It only explains what the wizard produces and why
 * the snippet is preferable to a plain Runtime.exec() call. The text is a single HTML label that
 * grows across the one column.
 */
package com.install4j.gui.views.installer.codesnippet;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.panels.integration.LauncherIntegrationPage;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WelcomePage extends AbstractInvocationPage {
    private static final String CLASS_NAME = WelcomePage.class.getName();

    public WelcomePage(LauncherIntegrationPage model) {
        super(model, CLASS_NAME);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Welcome";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // The back button is hidden here, and the base class already hides finish. From this page
        // the user cannot step back or finish.
        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));

        // UiStyles.toHtmlList turns the four advantage strings into an HTML list that becomes part
        // of the label text.
        panel.add(new HtmlLabel("With this wizard, you can create a code snippet that you can paste into the Java code of your own application " +
                "in order to call the selected custom installer application.<br/>" +
                "<br/>" +
                "This has several advantages with respect to simply using <tt>Runtime.exec()</tt>:<br/>" +
                "<br/>" +
                UiStyles.toHtmlList(
                        "It works as expected on all supported platforms, including macOS",
                        "It uses the ID of the application and not the path, so the code snippet still works when you rename the executable in your project",
                        "It allows the \"Shut down calling launcher\" action to close your application",
                        "It provides a callback to react to a shutdown of your application or an exit of the custom installer application")), "growx");

        return panel;
    }
}
