package com.install4j.gui;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.CroppedIcon;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.gui.laf.ThemeManager;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.config.settings.EditionLicensePanel;
import com.install4j.gui.actions.OpenUrlAction;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class AboutPanel extends OptionDialog {
    private static final Icon aboutIcon = InstallerGui.loadIcon("about.png");
    /**
     * In a dark theme a fixed dark grey is used, otherwise the default control color; selectFirst
     * returns this value.
     */
    public static final Color foregroundColor = ThemeManager.isDark2() ? new Color(50, 50, 50) : UiStyles.defaultControlColor();
    private OpenUrlAction companyLink;
    private OpenUrlAction websiteLink;

    /**
     * init is inherited and runs only after super has stored the peer frame.
     */
    public AboutPanel(BaseFrame peerFrame) {
        super(peerFrame);
        init();
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected void onAdd() {
        // createListView passes these actions to HyperlinkButton, so they must be assigned before
        // the list view is built.
        super.onAdd();
        companyLink = new OpenUrlAction(Install4JApplication.OVERVIEW_URL);
        websiteLink = new OpenUrlAction(Install4JApplication.UPDATES_URL);
    }

    @Override
    protected void layoutComponents2() {
        super.layoutComponents2();
        // The dialog's selected-item component is kept but hidden, so nothing of it shows in the
        // About layout.
        findSelectedItem().setVisible(false);
    }

    @Override
    protected Color selectFirst() {
        return foregroundColor;
    }

    @Override
    protected String getDialogHeader() {
        return "";
    }

    @Override
    protected boolean isCompact() {
        return true;
    }

    @Override
    protected JPanel createSidePanel() {
        // The "[]push[]" columns push the two icon halves to the outer edges, leaving a gap
        // between them.
        JPanel resultPanel = new JPanel(new MigLayout("insets 0", "[]push[]"));
        int iconHeight = aboutIcon.getIconHeight();
        int iconWidth = aboutIcon.getIconWidth();
        // The icon is cut into a left and a right half by integer division; for a width of 201,
        // each half is 100 wide and the last pixel column is dropped.
        resultPanel.add(new JLabel(new CroppedIcon(aboutIcon, 0, 0, iconWidth / 2, iconHeight)));
        resultPanel.add(new JLabel(new CroppedIcon(aboutIcon, iconWidth / 2, 0, iconWidth / 2, iconHeight)));
        return resultPanel;
    }

    @Override
    protected boolean removeSelectedItems() {
        return false;
    }

    @Override
    protected OptionDialog.ButtonStyle initialize() {
        return OptionDialog.ButtonStyle.FULL;
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel panel = new JPanel(new MigLayout("insets 0, gapy para, wrap", "[grow, fill]"));
        // The list view spans the full width; the license panel is placed below it in the wrapped
        // single column.
        panel.add(createListView(), "growx");
        panel.add(new EditionLicensePanel((JPanel) getContentPane()), "skip, growx, aligny top, gapright 5");
        return panel;
    }

    private JPanel createListView() {
        JPanel listView = new JPanel(new MigLayout("insets 10 5 10 5", "[grow]", "[]"));
        listView.add(new JSeparator(), "growx");
        // The edition word depends on whether the context is multi-platform; for VERSION v and
        // BUILD_NUMBER n this gives " Windows Edition v (build n)", with a leading space.
        String versionText = "" +
                (ApplicationContext.getInstance().isMultiPlatform() ?
                        " Multi-Platform Edition " :
                        " Windows Edition ") +
                Install4JApplication.VERSION + " (build " + Install4JApplication.BUILD_NUMBER + ")";
        listView.add(new JLabel(versionText), "newline, split");
        listView.add(new HyperlinkButton("[copy]", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The StringSelection is passed as both the contents and the clipboard owner.
                StringSelection ss = new StringSelection(versionText);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
                InstallerGui.showInfo(AboutPanel.this, "The version information has been copied to the clipboard.", null, JOptionPane.INFORMATION_MESSAGE);
            }
        }));
        // The first year is fixed, and the second comes from getCopyrightYear.
        listView.add(new JLabel("Copyright 2001-" + getCopyrightYear() + " "), "newline, split");
        listView.add(new HyperlinkButton("Example Software Inc.", companyLink));
        listView.add(new JLabel("Visit "), "newline, split");
        // The button shows the overview URL as its text, but clicking it runs websiteLink.
        listView.add(new HyperlinkButton(com.install4j.Install4JApplication.OVERVIEW_URL.toString(), websiteLink));
        listView.add(new JLabel(" for news and updates"));
        listView.add(new JSeparator(), "newline, growx");
        return listView;
    }

    private String getCopyrightYear() {
        // A build date beginning with "@" is not used; the current calendar year is taken instead.
        // Otherwise the first four characters of the build date are returned.
        if (com.install4j.Install4JApplication.BUILD_DATE.startsWith("@")) {
            return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        } else {
            return com.install4j.Install4JApplication.BUILD_DATE.substring(0, 4);
        }
    }
}
