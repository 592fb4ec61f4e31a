/*
 * Final page of the code snippet wizard. It shows the generated snippet and copies it to the
 * system clipboard. Each time the page is activated, the text area is refilled from the model's
 * buildSidebar result. The copy button sends whatever text the area holds at that moment to the
 * clipboard.
 */
package com.install4j.gui.views.installer.codesnippet;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.gui.views.installer.panels.integration.LauncherIntegrationPage;
import com.welneria.codeeditor.editor.CompletionOutputView;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SnippetCopyPage extends AbstractInvocationPage {
    private static final String CLASS_NAME = SnippetCopyPage.class.getName();

    private CompletionOutputView snippetArea;
    private JButton copyButton;

    public SnippetCopyPage(LauncherIntegrationPage model) {
        super(model, CLASS_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == copyButton) {
            copyToClipboard();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getHeading() {
        return "Copy and paste the generated code snippet";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        snippetArea = new CompletionOutputView();
        copyButton = new JButton("Copy To Clipboard");

        // This page shows the finish button that the base class hides, and hides cancel and next
        // instead.
        finishButton.setVisible(true);
        cancelButton.setVisible(false);
        nextButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        copyButton.addActionListener(this);
    }

    @Override
    public void activate() {

        // The area is filled before super.activate, so the snippet is rebuilt on every visit and
        // reflects the model's state at that moment.
        snippetArea.setText(createTitleLabel().buildSidebar());

        super.activate();
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow][]"));

        panel.add(new HtmlLabel("Below, you can copy the generated code snippet. Note that the import statements have to be moved to the top of the <tt>.java</tt> file.<br/>" +
                "<br/>"), "growx");

        panel.add(snippetArea, "newline, grow");
        panel.add(copyButton, "newline, align right");

        return panel;
    }

    private void copyToClipboard() {
        StringSelection selection = new StringSelection(snippetArea.getText());
        // The StringSelection is passed both as the contents and as the clipboard owner; AWT
        // accepts it in both roles because it implements both interfaces.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
