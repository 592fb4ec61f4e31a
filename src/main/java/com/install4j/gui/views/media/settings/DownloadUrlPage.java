/*
 * Adds an HTTP download URL field to the downloadable-components page. The URL is loaded after the
 * base class has loaded the tree and scope, and it is saved in applySelection after the base class
 * has stored the scope and IDs.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DownloadUrlPage extends DownloadableComponentsPage {
    private static final String PAGE_ID = DownloadUrlPage.class.getName();
    private JTextField urlField;

    public DownloadUrlPage(WizardContext2 i4jParent) {
        super(i4jParent, PAGE_ID);
    }

    protected String getDownloadNote() {
        return "Downloadable components that are not statically included can be downloaded " +
                "with a \"Download and install component\" action in an installer application.";
    }

    protected void createButtons() {
        super.createButtons();
        // The URL field exists only after this runs; createContentPanel and afterLayout both
        // depend on it.
        urlField = new UndoableTextField();
    }

    public void afterLayout() {
        super.afterLayout();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        urlField.setText(config.getDownloadURL(false));
    }

    @Override
    protected JPanel createContentPanel() {
        // The "split" constraint keeps the label and the field in one cell on the row after the
        // tree. wrapWithScope makes the field editable only while the "selected components" option
        // is chosen.
        JPanel p = super.createContentPanel();
        p.add(new JLabel("HTTP download URL: "), "split");
        p.add(wrapWithScope(wrapWithScope(urlField)), "growx");
        return p;
    }

    /**
     * The URL is saved on every finish, even when all components are included.
     */
    protected void applySelection(AbstractInstallerConfig config, List<String> ids) {
        super.applySelection(config, ids);
        config.setDownloadURL(urlField.getText());
    }

}
