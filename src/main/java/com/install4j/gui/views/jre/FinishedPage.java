/*
 * Closing wizard page that shows only a completion hint. Its OK button commits the wizard's
 * configuration and hides the wizard, cancel is disabled, and isHidden always reports true.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.HintLabel;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FinishedPage extends SettingEditor {

    public static final String TITLE = "Finished";

    private static final String PAGE_ID = FinishedPage.class.getName();

    public FinishedPage(WizardContext2 ctx) {
        super(ctx, PAGE_ID);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // commit runs before the wizard is hidden, so the dirty flag reaches the frame and the
        // selected media becomes the config first.
        if (e.getSource() == finishButton) {
            WizardContext2 rootPanel = getParentPanel();
            rootPanel.commit();
            rootPanel.setVisible(false);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getHeading() {
        return "Finished";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // cancelButton and finishButton are inherited fields set up by super.initComponents, so
        // they can only be changed after that call.
        cancelButton.setEnabled(false);
        finishButton.setText("OK");
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel result = new JPanel(new MigLayout("insets 0", "[grow]", "[]"));

        result.add(new HintLabel("Your media file configuration is complete.\n\n"
                + "To build the media file, go to the next step. Alternatively, you can click on the build icon in the tool bar or choose 'Build' from the main menu.\n"), "growx");
        return result;
    }

    @Override
    public boolean isHidden() {
        return true;
    }
}
