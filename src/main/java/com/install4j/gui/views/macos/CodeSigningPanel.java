/*
 * Holds one check box for signing installed launchers and mirrors it to and from a
 * MacFolderConfig's signLaunchers flag. The static helper renders the same flag as a check mark in
 * report tables.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.install4j.gui.ReportExporter;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CodeSigningPanel extends JPanel {

    private JCheckBox signLaunchersCheckBox = new JCheckBox("Sign all launchers");

    public CodeSigningPanel() {
        UiStyles.setTitledBorder(this, "Code Signing Options");

        // Two columns; the check box is added with spanx so it covers both.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        // The HTML string is passed to PanelFactory together with the check box; its paragraph tag
        // is markup, not literal text.
        PanelFactory.addComponentRowWithGroup(signLaunchersCheckBox, "spanx", this, "By default, only the installer is signed on macOS. If you have configured entitlements " +
                "for code signing in the \"Executable info->macOS options\" step of the launcher wizard, these entitlements will only be used for your launchers if the above option is selected." +
                "<p>Note that it is not possible to modify the <tt>Info.plist</tt> file at runtime if you select this option.");
    }

    public void loadFromConfig(MacFolderConfig config) {
        signLaunchersCheckBox.setSelected(config.isSignLaunchers());
    }

    public void saveToConfig(MacFolderConfig config) {
        config.setSignLaunchers(signLaunchersCheckBox.isSelected());
    }

    public static void addSummaryRow(List<String[]> summaryList, MacFolderConfig config) {
        // The report label speaks of installed launchers, while the check box says all launchers;
        // both read the same flag.
        summaryList.add(new String[]{"Sign installed launchers", ReportExporter.checkMark(config.isSignLaunchers())});
    }
}
