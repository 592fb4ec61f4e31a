/*
 * Dialog that asks for a license key or the start of an evaluation: a header with a key icon and
 * two prompt lines sits above a thin separator and the content panel. An EditionSelectionPanel
 * handles entry, validation and saving, and OK closes the dialog only when that succeeds.
 */
package com.install4j.config;

import com.welneria.internal.gui.BlockingDialog;
import com.welneria.internal.gui.UiStyles;
import com.install4j.InstallerGui;
import com.install4j.config.settings.EditionSelectionPanel;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LicenseKeyPanel extends BlockingDialog {

    private Icon keyIcon;
    private EditionSelectionPanel licenseEditor;

    public LicenseKeyPanel() {
        keyIcon = InstallerGui.loadIcon("key_48.png");
        raiseOwnerChain();
    }

    @Override
    protected String applyBackground() {
        return "install4j license key";
    }

    @Override
    protected String initWindow() {
        return null;
    }

    @Override
    protected JPanel wrapContent(JPanel contentPanel) {
        // Single-column layout with three rows: the header, the separator with zero gap above it,
        // then the content row, which takes the remaining height.
        MigLayout wrappedContentLayout = new MigLayout("insets 0, wrap", "[grow, fill]", "[]0[][grow]");
        JPanel wrappedContentPanel = new JPanel(wrappedContentLayout);
        wrappedContentPanel.add(createHeaderPanel());
        wrappedContentPanel.add(UiStyles.createThinSeparator());
        wrappedContentPanel.add(contentPanel, "grow");
        return wrappedContentPanel;
    }

    @Override
    protected JComponent updatePlacement() {
        // Returns the editor, which stays null until createButtons has run.
        return licenseEditor;
    }

    @Override
    protected int getDefaultWidth() {
        // Both size methods return -1; how that value is treated is up to BlockingDialog.
        return -1;
    }

    @Override
    protected int getDefaultHeight() {
        return -1;
    }

    public void refreshEditor() {
        licenseEditor.update();
    }

    @Override
    protected void onFirstActivate() {
        licenseEditor.adjustFocus();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The editor is created here, after the superclass buttons, and receives this dialog.
        // refreshEditor, onFirstActivate and ok all dereference it, so none of them may run before
        // this.
        licenseEditor = new EditionSelectionPanel(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        UiStyles.setIconImages(InstallerGui.WINDOW_ICONS, this);
    }

    @Override
    protected void ok() {
        // A failed validateAndSave leaves the dialog open.
        if (licenseEditor.validateAndSave()) {
            super.ok();
        }
    }

    protected JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new MigLayout("wrap", "[]para[grow]"));
        headerPanel.setBackground(UiStyles.defaultControlColor());
        headerPanel.setOpaque(true);
        headerPanel.add(new JLabel(keyIcon), "spany");
        JLabel label = new JLabel("Please enter your license key");
        // Bold 15-point title derived from the label's current font.
        label.setFont(label.getFont().deriveFont(Font.BOLD, 15f));
        headerPanel.add(label);
        // skip leaves the spanning icon's column empty, so this second line sits under the title.
        headerPanel.add(new JLabel("or start a free evaluation"), "skip, gapleft para");
        return headerPanel;
    }
}
