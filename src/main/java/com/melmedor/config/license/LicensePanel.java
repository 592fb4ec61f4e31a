/*
 * A titled Swing panel that shows the license state as one of two cards. The licensed card shows
 * the holder's name and company with a Change License button; the evaluation card shows a notice,
 * a link to the info URL and an Enter License button. Subclasses supply the dialog, product name,
 * license settings and URL. After construction the panel follows license events, refreshing the
 * text and switching cards. Either button opens a new license dialog over the owner's window.
 */
package com.melmedor.config.license;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseEvent;
import com.welneria.internal.license.LicenseListener;
import com.melmedor.ExeApplication;
import com.melmedor.actions.WebsiteAction;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class LicensePanel extends JPanel implements LicenseListener, ActionListener {
    private static final String EVALUATION_CARD = "evaluation";
    private static final String LICENSED_CARD = "licensed";

    /**
     * Used only to find the window the license dialog is shown over.
     */
    private JComponent owner;
    /**
     * Chooses between "newline" and "skip" in the layout constraint of each card's button.
     */
    private boolean compactLayout;

    private CardLayout cards;
    private JButton changeLicenseButton;
    private JButton enterLicenseButton;
    private HyperlinkButton infoPane;
    private HintLabel licensedText;
    private HintLabel evaluationText;

    protected LicensePanel(JComponent owner, boolean compactLayout) {
        this.owner = owner;
        this.compactLayout = compactLayout;

        // Order matters: layoutCards uses the components built by initComponents, and
        // registerListeners attaches to the buttons. These steps call the abstract methods before
        // a subclass constructor body runs, so those implementations must not rely on subclass
        // fields.
        initComponents();
        layoutCards();
        registerListeners();
    }

    /**
     * Both the text and the visible card are refreshed, since an event may change the holder data
     * or the evaluation state.
     */
    @Override
    public void onConfigEvent(LicenseEvent e) {
        updateLicensedText();
        updateCard();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Both buttons open the same dialog; events from any other source are ignored.
        if (source == changeLicenseButton || source == enterLicenseButton) {
            openLicenseDialog();
        }
    }

    protected abstract LicenseDialog createLicenseFlow();

    protected abstract String getProductName();

    protected abstract LicenseConfig getLicense();

    protected abstract URL getInfoUrl();

    protected void initComponents() {
        cards = new CardLayout();
        // The card names used by layoutCards and updateCard refer to this CardLayout.
        setLayout(cards);

        setBorder(BorderFactory.createTitledBorder("License Information"));

        changeLicenseButton = new JButton("Change License");

        enterLicenseButton = new JButton("Enter License");

        licensedText = new HintLabel();

        evaluationText = new HintLabel();
        evaluationText.setText("This copy of " + ExeApplication.APP_NAME + " " + getProductName() + " is unlicensed and may be used for evaluation purposes only. Nag screens and evaluation warnings are removed when purchasing " + ExeApplication.APP_NAME + " at ");
        URL infoUrl = getInfoUrl();
        // getInfoUrl must not return null, because its toString becomes the link text.
        infoPane = new HyperlinkButton(infoUrl.toString(), new WebsiteAction(infoUrl));
    }


    protected void layoutCards() {
        add(createLicensedPanel(), LICENSED_CARD);
        add(createEvaluationPanel(), EVALUATION_CARD);
        // Shows the matching card immediately rather than waiting for the first license event.
        updateCard();
    }

    protected void registerListeners() {
        changeLicenseButton.addActionListener(this);
        enterLicenseButton.addActionListener(this);
        getLicense().addListener(this);
    }

    private JPanel createLicensedPanel() {
        JPanel ret = new JPanel(new MigLayout("", "[grow][]", "[][]"));
        ret.add(licensedText, "growx");
        ret.add(changeLicenseButton, "aligny bottom" + (compactLayout ? ", newline" : ", skip"));
        updateLicensedText();
        return ret;
    }

    private void updateLicensedText() {
        LicenseConfig config = getLicense();
        // The name and the company go on separate lines, after a blank line.
        licensedText.setText("This copy of " + ExeApplication.APP_NAME + " " + getProductName() + " is licensed to:\n\n" + config.getName() + "\n" + config.getCompany());
    }

    private JPanel createEvaluationPanel() {
        JPanel ret = new JPanel(new MigLayout("", "[grow][]", "[][][]"));
        ret.add(evaluationText, "growx, spanx");
        ret.add(infoPane);
        ret.add(enterLicenseButton, "aligny bottom" + (compactLayout ? ", newline" : ", skip"));
        return ret;
    }

    private void updateCard() {
        // isEval true selects the evaluation card; anything else selects the licensed card.
        if (getLicense().isEval()) {
            cards.show(this, EVALUATION_CARD);
        } else {
            cards.show(this, LICENSED_CARD);
        }
    }

    private void openLicenseDialog() {
        // A new dialog is created on every click.
        LicenseDialog licenseFlow = createLicenseFlow();
        licenseFlow.showOverWindow(SwingUtilities.getWindowAncestor(owner));
    }
}
