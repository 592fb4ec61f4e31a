/*
 * Modal dialog shown while the program runs unlicensed: an HTML text explains the evaluation
 * terms, links to the product overview page and to a sales mail address, and shows a remaining
 * count read from the license settings, above a centered row with Enter Key and Evaluate buttons.
 * The constructor builds the components, lays them out and then wires the listeners, in that order
 * because the later steps use the fields the first one creates. Closing the window, pressing
 * Evaluate, or cancelling the key entry hides the dialog.
 */
package com.install4j.config;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.ButtonLayouts;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.license.LicenseConfig;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.config.settings.EditionDialogProvider;
import com.install4j.gui.ProjectFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class EvaluationDialog extends BaseDialog implements ActionListener {
    private HtmlLabel contentPanel;
    private JButton enterKeyButton;
    private JButton evaluateButton;
    private static final Icon EVAL_ICON = InstallerGui.loadIcon("eval_32.png");

    public EvaluationDialog(ProjectFrame owner) {
        super(owner);
        initKeyEntryPanel();
        initLayout();
        initListeners();
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    private void initKeyEntryPanel() {
        LicenseConfig licenseConfig = ApplicationContext.getInstance().getSettings();
        // The link targets written into this HTML are compared as strings in the hyperlink
        // listener, so a change here needs the same change there.
        contentPanel = new HtmlLabel("<b>This copy of install4j is unlicensed.</b><br/><br/>You may evaluate " +
                "install4j for a limited period of time, after which you are required to purchase a license or " +
                "delete install4j from your storage media.<br/><br/>To purchase install4j, please visit<br/><br/>" +
                "<a href=\""+Install4JApplication.OVERVIEW_URL.toExternalForm()+"\">"+
                Install4JApplication.OVERVIEW_URL.toExternalForm()+"</a><br/><br/>If you are not able to " +
                "evaluate install4j during the evaluation period, please write to <a href=\"sales@vendor." +
                "example\">sales@vendor.example</a> for obtaining an evaluation key with a longer duration.<br/><br/>You have" +
                " <b><font color=\"red\">"+licenseConfig.getSeatCount()+"</font></b> days remaining for your evaluation.");
        enterKeyButton = new JButton("Enter Key", CommonIcons.licenseIcon);
        enterKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        evaluateButton = new JButton("Evaluate", EVAL_ICON);
        evaluateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        evaluateButton.setHorizontalTextPosition(SwingConstants.CENTER);

    }

    private void initLayout() {
        setModal(true);
        setTitle("Evaluation Version");
        JPanel cp = (JPanel) getContentPane();
        // One growing column: the text row grows at a 450 pixel width, and a paragraph gap
        // separates it from the button row.
        cp.setLayout(new MigLayout("wrap", "[grow]", "[grow]para[]"));
        cp.add(contentPanel, "grow, w 450");
        cp.add(buildButtonRow(), "growx");
        pack();
        setBounds(computeBounds());
    }

    private void initListeners() {
        // Together with the window listener below, closing the window only hides the dialog
        // instead of using the default close behavior.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        // Only ACTIVATED events act; the event description is the link's href, which selects
        // between opening the overview page and requesting a new evaluation key.
        contentPanel.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                String linkUrl = event.getDescription();
                if (linkUrl.equals(Install4JApplication.OVERVIEW_URL.toExternalForm())) {
                    Util.showUrl(Install4JApplication.OVERVIEW_URL);
                } else if (linkUrl.equals("sales@vendor.example")) {
                    Install4JApplication.getInstance().requestNewEvaluationKey();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                EvaluationDialog.this.setVisible(false);
            }
        });
    }

    private Box buildButtonRow() {
        // Glue on both sides centers the two buttons, with a 5 pixel strut between them.
        return ButtonLayouts.buildHorizontal(new Component[]{
                Box.createHorizontalGlue(),
                enterKeyButton, Box.createHorizontalStrut(5),
                evaluateButton,
                Box.createHorizontalGlue()}, 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == enterKeyButton) {
            EditionDialogProvider dialogProvider = new EditionDialogProvider();
            dialogProvider.showOverWindow(this);
            if (dialogProvider.wasCancelled())
                setVisible(false);
        } else if (source == evaluateButton) {
            setVisible(false);
        }
    }
}
