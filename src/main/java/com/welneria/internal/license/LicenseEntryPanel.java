/*
 * Provides a Swing panel where the user either fetches an automatic evaluation key or enters a
 * permanent license, as a single key or as settings for a floating license server, and validates
 * it into the subclass-supplied LicenseConfig. The constructor decides whether the evaluation
 * option is shown, then creates controls, lays them out and wires listeners; layout ends by
 * calling update, which loads the stored config into the fields and selects the matching card.
 * validateAndSave dispatches by entry type, and both paths end in validateLicense, which runs
 * performCheck, records a seat count, maps negative status codes to warnings and calls
 * acceptLicense on success. The name and company fields of the two cards share one document each,
 * so text typed on one card appears on the other. Remote checkout, its return and cancel reuse the
 * same config and validation path.
 */
package com.welneria.internal.license;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.runtime.filechooser.FileChooser;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * Subclasses supply the LicenseConfig, product data and message hooks; the ParamBuilder side adds
 * the product version to evaluation requests.
 */
public abstract class LicenseEntryPanel extends JPanel implements AutoEval.ParamBuilder {
	/**
	 * Each constant carries its display label, used by the radio group through toString, and the
	 * name of the card it selects; these card names must equal SINGLE_CARD and FLOATING_CARD
	 * because the type listener shows cards through getCardName.
	 */
	public enum LicenseType {
		KEY(LicenseMessages.getMessage("license.type.key"), "single"),
		ON_PREMISE(LicenseMessages.getMessage("license.type.on.premise"), "floating");
		private final String label;
		private final String cardName;

		LicenseType(String label, String cardName) {
			this.label = label;
			this.cardName = cardName;
		}

		public String getCardName() {
			return cardName;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Chooses between fetching an evaluation key and entering a permanent license; toString gives
	 * the radio label, although setupControls replaces the AUTO_EVAL button text.
	 */
	public enum EntryType {
		AUTO_EVAL(LicenseMessages.getMessage("entry.type.auto.eval")),
		PERMANENT(LicenseMessages.getMessage("entry.type.permanent"));
		private final String label;

		EntryType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private static final String SINGLE_CARD = "single";
	private static final String FLOATING_CARD = "floating";

	private static final Icon EVAL_ICON = CommonIcons.loadIcon("entry_eval_24.png");
	private static final Icon LICENSE_ICON = CommonIcons.loadIcon("entry_license_24.png");
	private static final Icon AIRPLANE_ICON = CommonIcons.loadIcon("airplane_16.png");

	/**
	 * Shared by the company help labels on both cards.
	 */
	@Localized private static final String COMPANY_DESCRIPTION = LicenseMessages.getTextWith("company.description",
			"Any company name can be entered, it will be displayed in the about dialog.<p>You can leave this text field empty.</p>");

	/**
	 * Used as the owner of the floating-key message dialog.
	 */
	protected Component parent;

	private RadioGroup<EntryType> entryTypeToggle;
	private RadioGroup<LicenseType> licenseTypeToggle;

	/**
	 * One name and one company field per license type, each backed by the shared nameDocument or
	 * companyDocument, so both cards always show the same text.
	 */
	private EnumMap<LicenseType, JTextField> nameFields = new EnumMap<>(LicenseType.class);
	private EnumMap<LicenseType, JTextField> companyFields = new EnumMap<>(LicenseType.class);

	/**
	 * These documents are where name and company are read and written; update, clear and
	 * validation go through them rather than through any single field.
	 */
	private PlainDocument nameDocument;
	private PlainDocument companyDocument;
	private JTextField keyField;

	// floating license
	private FloatingLicenseConfig floatingPanel;

	private JButton pasteButton;
	private JButton clearButton;
	private JButton remoteCheckoutButton;
	private StyledLabel remoteCheckoutLabel;

	private JCheckBox authFileCheckBox;

	private JTextField authFileField;
	private JButton browseButton;

	private JPanel cardPanel;
	private CardLayout cardLayout;

	/**
	 * Set once in the constructor before layout; when false the evaluation controls are never
	 * added and PERMANENT is forced.
	 */
	private boolean showAutoEval;

	public LicenseEntryPanel(Component parent) {
		this.parent = parent;
		// Runs before setupControls, so getLicenseInfo must already work in the subclass here; the
		// flag passed says whether an empty license is disallowed and no key is stored. Event
		// handlers are wired last, after setupComponent has already called update.
		this.showAutoEval = AutoEval.shouldRunAutoEval(!isAllowEmptyLicense() && getLicenseInfo().getKey().isEmpty()); 
		setupControls();
		setupComponent();
		setupEventHandlers();
	}

	/**
	 * Focuses the name field on the card of the selected license type.
	 */
	public void adjustFocus() {
		nameFields.get(licenseTypeToggle.getSelectedKey()).requestFocus();
	}

	/**
	 * Raw field text, untrimmed, unlike getLicenseKey.
	 */
	protected String getEnteredKey() {
		return keyField.getText();
	}

	/**
	 * Replaces the whole content in one call; a BadLocationException is only printed.
	 */
	private void setDocumentText(PlainDocument document, String text) {
		try {
			document.replace(0, document.getLength(), text, null);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns trimmed text, or an empty string if reading fails, so callers test length() == 0 for
	 * blank input; for example "  Acme " gives "Acme".
	 */
	private String getDocumentText(PlainDocument document) {
		try {
			return document.getText(0, document.getLength()).trim();
		} catch (BadLocationException ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public String getLicenseKey() {
		return keyField.getText().trim();
	}

	/**
	 * Reads the endpoint from the config, not from the floating panel, so saveConfig must run
	 * first to include new input, as validatePermanent does.
	 */
	public String getFloatingKey() {
		return getLicenseInfo().getServerEndpoint();
	}

	/**
	 * Copies the stored config into the UI: the authentication checkbox is ticked exactly when a
	 * path is stored, and name and company reach both cards through the shared documents.
	 */
	public void update() {
		LicenseConfig licenseInfo = getLicenseInfo();
		authFileField.setText(licenseInfo.getAuthenticationFilePath());
		authFileCheckBox.setSelected(!authFileField.getText().isEmpty());

		setDocumentText(nameDocument, licenseInfo.getName());
		setDocumentText(companyDocument, licenseInfo.getCompany());

		String key = licenseInfo.getKey().trim();
		// A key starting with FLOAT: selects the floating card and loads the panel from the
		// config; if a subclass hides floating, such a key goes into the plain key field instead.
		if (isShowFloating() && key.startsWith("FLOAT:")) {
			floatingPanel.loadConfig(licenseInfo);
			cardLayout.show(cardPanel, FLOATING_CARD);
			licenseTypeToggle.selectKey(LicenseType.ON_PREMISE);
		} else {
			keyField.setText(key);
			cardLayout.show(cardPanel, SINGLE_CARD);
			licenseTypeToggle.selectKey(LicenseType.KEY);
		}

		updateRemoteCheckout();
		adjustFocus();
	}

	protected void updateRemoteCheckout() {
		// A loaded TLS certificate is taken as an active remote checkout and switches the label
		// and button between checkout and return.
		boolean remote = (getLicenseInfo().loadTlsCertificate() != null);
		if (remote) {
			remoteCheckoutLabel.setIcon(AIRPLANE_ICON);
			// The value passed to the message is the stored seat count plus one, so a seat count
			// of 2 is shown as 3.
			int days = getLicenseInfo().getSeatCount() + 1;
			StyledLabelBuilder.setStyledText(remoteCheckoutLabel,
					LicenseMessages.getRichMessage("remote.checkout.0.days.remaining.label", days));
			remoteCheckoutButton.setText(LicenseMessages.getMessage("return.remote.checkout.action"));
		} else {
			remoteCheckoutLabel.setIcon(null);
			remoteCheckoutLabel.setText("");
			remoteCheckoutButton.setText(LicenseMessages.getMessage("remote.checkout.action"));
		}
	}

	/**
	 * Returns true only when a license was accepted into the config.
	 */
	public boolean validateAndSave() {
		EntryType entryType = entryTypeToggle.getSelectedKey();
		switch (entryType) {
		case AUTO_EVAL:
			return validateAutoEval();
		case PERMANENT:
			return validatePermanent();
		default:
			throw new RuntimeException(entryType.toString());
		}
	}

	/**
	 * Fails early with the error dialog when AutoEval reports no pending evaluation for this
	 * product and version. Otherwise the key is fetched under a progress dialog, passing this
	 * panel as parameter builder so the request carries the series.
	 */
	private boolean validateAutoEval() {
		if (!AutoEval.isEvalPending(getAutoEvalProduct(), getProductVersion())) {
			handleEvalFailure(null);
			return false;
		}

		try {
			String key = ProgressDialogs.runWithProgress(
					() -> AutoEval.fetchKey(getAutoEvalProduct(), this, 1),
					LicenseMessages.getMessage("fetching.evaluation.key.label"),
					SwingUtilities.getWindowAncestor(this)
			);
			// A null or empty key counts as failure, as does the system property ejt.autoEvalFail
			// set to true.
			if (key == null || key.equals("") || Boolean.getBoolean("ejt.autoEvalFail")) {
				handleEvalFailure(null);
				return false;
			}
			// Recorded before validateLicense runs, so it is recorded even if that check then
			// rejects the key; the key is checked with the fixed name "Evaluation", an empty
			// company and KEY type.
			AutoEval.markEvaluated(getAutoEvalProduct(), getProductVersion());
			return validateLicense("Evaluation", "", key, false, LicenseType.KEY);
		} catch (Exception ex) {
			handleEvalFailure(ex);
			return false;
		}
	}

	/**
	 * Shows the error dialog with a trial download address built from the product name and the
	 * exception, which is null when there is none, then switches to PERMANENT so the user can
	 * continue manually.
	 */
	private void handleEvalFailure(Exception ex) {
		if (ex != null) {
			ex.printStackTrace();
		}
		String url = "https://www.vendor.example/download/" + getAutoEvalProduct() + "/trial";
		EvalErrorDialog.show(SwingUtilities.getWindowAncestor(this), url, ex);
		entryTypeToggle.selectKey(EntryType.PERMANENT);
	}

	/**
	 * Counts as empty only when subclasses allow empty licenses and name, company and raw key text
	 * are all blank; input checks are then skipped and validateLicense accepts whatever status
	 * results.
	 */
	private boolean validatePermanent() {
		boolean empty = isAllowEmptyLicense()
				&& getDocumentText(nameDocument).length() == 0
				&& getDocumentText(companyDocument).length() == 0
				&& keyField.getText().length() == 0;
		if (!empty) {
			if (!validateInputs()) {
				return false;
			}
		}

		String name = getDocumentText(nameDocument);
		String company = getDocumentText(companyDocument);

		LicenseType type = licenseTypeToggle.getSelectedKey();
		String licenseKey;
		switch (type) {
		case KEY:
			licenseKey = getLicenseKey();
			break;
		case ON_PREMISE:
			// Saved into the config first because the key is then built as FLOAT: plus the stored
			// server endpoint.
			floatingPanel.saveConfig(getLicenseInfo());
			licenseKey = "FLOAT:" + getFloatingKey();
			break;
		default:
			throw new RuntimeException(type.toString());
		}

		return validateLicense(name, company, licenseKey, empty, type);
	}

	/**
	 * Runs the check, records the result and decides acceptance. The client is always disconnected
	 * before the check. Any exception from the progress run rejects the input without a message
	 * and leaves the seat count and floatingActive unchanged.
	 */
	private boolean validateLicense(String name, String company, String key, boolean empty, LicenseType type) {

		int status;
		LicenseConfig licenseInfo = getLicenseInfo();
		// Server contact runs under a progress dialog for web licenses and for ON_PREMISE when no
		// certificate is held or floatingActive is set, which returnRemoteCheckout does so a
		// return reaches the server; all other checks run directly on the calling thread.
		if ((type == LicenseType.ON_PREMISE && (licenseInfo.loadTlsCertificate() == null || licenseInfo.isFloatingActive()))
				|| LicenseConfig.isWebLicense(key)) {
			try {
				status = ProgressDialogs.runWithProgress(
						() -> {
							LicenseClient.disconnect();
							Thread.sleep(100); // short pause after disconnecting
							return licenseInfo.performCheck(key, name, company, getAuthenticationFile());
						},
						LicenseMessages.getMessage("contacting.license.server.label"),
						BaseFrame.getCurrentWindow()
				);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		} else {
			LicenseClient.disconnect();
			status = licenseInfo.performCheck(key, name, company, getAuthenticationFile());
		}
		// Cleared after each check that completed, so a return request does not carry into later
		// validations.
		licenseInfo.setFloatingActive(false);
		// Status -1 and non-negative status store at least 0, for example 5 stays 5 and -1 becomes
		// 0; any other negative status stores -1.
		if (status < 0 && status != -1) {
			licenseInfo.setSeatCount(-1);
		} else {
			licenseInfo.setSeatCount(Math.max(0, status));
		}
		// An empty submission is accepted whatever the status, after the seat count has been
		// stored.
		if (empty) {
			acceptLicense(name, company, key);
			return true;
		}

		// -1 is accepted like a non-negative status; each listed negative code shows its warning,
		// moves focus to the key or server input and rejects.
		switch (status) {
		case -1:
			break;
		case -2:
			showLicenseExpiredMessage();
			focusLicenseInput();
			return false;
		case -3:
			showLicenseInvalidMessage();
			focusLicenseInput();
			return false;
		case -8:
			showLicensePreviousMessage();
			focusLicenseInput();
			return false;
		case -9:
			showLicenseNewerMessage();
			focusLicenseInput();
			return false;
		case -10:
			showLicenseOtherProductMessage();
			focusLicenseInput();
			return false;
		case -11:
			showRequireLicenseServerMessage();
			focusLicenseInput();
			return false;
		case -12:
			showWarningMessage(LicenseMessages.getMessage("invalid.command.line.license.alert"));
			focusLicenseInput();
			return false;
		case -15:
			showWarningMessage(LicenseMessages.getMessage("authentication.file.not.valid"));
			focusLicenseInput();
			return false;
		case -14:
			showWarningMessage(LicenseMessages.getMessage("authentication.file.does.not.exist.alert"));
			focusLicenseInput();
			return false;
		case -13:
			showWarningMessage(LicenseMessages.getMessage("license.server.possibly.encrypted"));
			focusLicenseInput();
			return false;
		case -17:
			showWarningMessage(LicenseMessages.getMessage("license.server.not.encrypted"));
			focusLicenseInput();
			return false;
		case -16:
			showWarningMessage(LicenseMessages.getMessage("license.server.not.authenticated"));
			focusLicenseInput();
			return false;
		case -4:
			showWarningMessage(LicenseMessages.getMessage("license.server.invalid.alert"));
			focusLicenseInput();
			return false;
		case -6:
			showWarningMessage(LicenseClient.getLastErrorMessage());
			focusLicenseInput();
			return false;
		case -5:
			showWarningMessage(LicenseMessages.getMessage("license.server.communication.error.alert"));
			focusLicenseInput();
			return false;
		default:
			// Unlisted negative codes throw; non-negative codes go on to acceptance.
			if (status < 0) {
				throw new RuntimeException("Unknown license status " + status);
			}
			break;
		}

		acceptLicense(name, company, key);
		return true;
	}

	@Override
	public void buildAutoEvalRequestParams(Map<String, String> map) {
		map.put("series", String.valueOf(getProductVersion()));
	}

	/**
	 * Focuses the key field for KEY or the floating panel's field for ON_PREMISE.
	 */
	private void focusLicenseInput() {
		switch (licenseTypeToggle.getSelectedKey()) {
			case KEY -> keyField.requestFocus();
			case ON_PREMISE -> floatingPanel.focusField();
			default -> {}
		}
	}

	/**
	 * Stores name, company and the effective authentication path, then passes the key to
	 * normalizePath; being protected, it lets subclasses react to an accepted license.
	 */
	protected void acceptLicense(String name, String company, String key) {
		LicenseConfig licenseInfo = getLicenseInfo();
		licenseInfo.setName(name);
		licenseInfo.setCompany(company);
		licenseInfo.setAuthenticationFilePath(getAuthenticationFile());
		licenseInfo.normalizePath(key);
	}

	/**
	 * An unticked box yields an empty path even if text remains in the field.
	 */
	private String getAuthenticationFile() {
		return authFileCheckBox.isSelected() ? authFileField.getText() : "";
	}

	/**
	 * Only creates components; setupComponent lays them out and needs all of them to exist.
	 */
	protected void setupControls() {
		entryTypeToggle = new RadioGroup<>(EntryType.values());
		// Replaces the enum label with text carrying the evaluation validity from the subclass.
		entryTypeToggle.getButton(EntryType.AUTO_EVAL).setText(LicenseMessages.getMessage("evaluate.for.0.days", getAutoEvalValidity()));

		nameDocument = new PlainDocument();
		companyDocument = new PlainDocument();
		// Two fields per kind are needed because a Swing component can have only one parent, one
		// per card; only the KEY card's fields get component names.
		for (LicenseType type : LicenseType.values()) {
			JTextField field = new UndoableTextField(10);
			field.setDocument(nameDocument);
			JTextField field2 = new UndoableTextField(10);
			field2.setDocument(companyDocument);

			if (type == LicenseType.KEY) {
				field.setName("name");
				field2.setName("company");
			}

			nameFields.put(type, field);
			companyFields.put(type, field2);
		}

		// The key field sits only on the single card; the floating card uses floatingPanel
		// instead.
		keyField = new UndoableTextField(40);
		keyField.setName("key");
		floatingPanel = new FloatingLicenseConfig();

		pasteButton = new JButton(LicenseMessages.getMessage("paste.from.clipboard.action"));
		clearButton = new JButton(LicenseMessages.getMessage("clear.action"));
		remoteCheckoutButton = new JButton();
		remoteCheckoutLabel = new StyledLabel();

		authFileCheckBox = new JCheckBox(LicenseMessages.getMessage("authentication.file.checkbox"));
		authFileField = new UndoableTextField();
		browseButton = FileDialogs.createSquareButton();

		licenseTypeToggle = new RadioGroup<>(LicenseType.values());
	}

	public abstract LicenseConfig getLicenseInfo();

	protected abstract void showLicenseExpiredMessage();

	protected abstract void showLicenseInvalidMessage();

	protected abstract void showLicensePreviousMessage();

	protected abstract void showLicenseNewerMessage();

	protected abstract void showLicenseOtherProductMessage();

	protected abstract void showWarningMessage(@Nls String message);

	protected abstract int getAutoEvalValidity();

	protected abstract String getAutoEvalProduct();

	protected abstract int getProductVersion();

	protected void showRequireLicenseServerMessage() {
		Application2.getInstance().showMessage(parent,
				LicenseMessages.getMessage("floating.license.key.detected.alert"), LicenseMessages.getFormatted("floating.license.key.detected.message", "The license key you have entered is intended for a floating license server\nPlease consult your licensing email for download details of the floating license server.\n\nIf you already have an installation of the floating license server, please add this key\nto the file \"license.txt\" in your floating license server installation."),
				JOptionPane.ERROR_MESSAGE
		);
	}

	/**
	 * Default false means name, company and key must be entered; subclasses return true to allow
	 * storing an empty license.
	 */
	protected boolean isAllowEmptyLicense() {
		return false;
	}

	/**
	 * Override to change layout
	 */
	protected void setupComponent() {
		// With evaluation shown, a first column holds the icons and the skip constraint moves
		// later rows past it with a left gap of radio width plus 2, e.g. a width of 20 gives
		// gapleft 22.
		setLayout(new MigLayout("insets 0, wrap", (showAutoEval ? "[]" : "") + "[grow]"));
		String skip;
		if (showAutoEval) {
			final int width = UiDefaults.radioButtonWidth;
			skip = ", skip, gapleft " + (width + 2);
			add(new JLabel(EVAL_ICON));
			add(entryTypeToggle.getButton(EntryType.AUTO_EVAL));
			addSpecialAutoEvalElements(skip);
			add(associateWithAutoEval(new HintLabel(LicenseMessages.getMessage("eval.activation.label"))), "growx, wrap para" + skip);
			add(new JLabel(LICENSE_ICON));
			add(entryTypeToggle.getButton(EntryType.PERMANENT));
			// A stored key preselects PERMANENT; without evaluation PERMANENT is selected because
			// its button is never added.
			if (!getLicenseInfo().getKey().isEmpty()) {
				entryTypeToggle.selectKey(EntryType.PERMANENT);
			}
		} else {
			skip = "";
			entryTypeToggle.selectKey(EntryType.PERMANENT);
		}

		// The KEY/ON_PREMISE choice appears only when floating is enabled; otherwise KEY stays
		// selected and the single card stays visible.
		if (isShowFloating()) {
			add(associateWithPermanent(licenseTypeToggle.getButton(LicenseType.KEY)), "split" + skip);
			add(associateWithPermanent(licenseTypeToggle.getButton(LicenseType.ON_PREMISE)), "wrap unrel");
		}
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		// Every descendant of both cards is bound to the PERMANENT button's state.
		cardPanel.add(associateComponentTree(createSinglePanel()), SINGLE_CARD);
		cardPanel.add(associateComponentTree(createFloatingPanel()), FLOATING_CARD);
		cardLayout.show(cardPanel, SINGLE_CARD);

		add(cardPanel, "grow, pushy" + skip);

		// The path field and browse button follow the authentication checkbox.
		UiStyles.bindToggleEnabledState(authFileField, authFileCheckBox);
		UiStyles.bindToggleEnabledState(browseButton, authFileCheckBox);

		// update runs here, so the fields are filled before setupEventHandlers adds any listener.
		update();
	}

	protected void addSpecialAutoEvalElements(String skip) {
	}

	/**
	 * Walks depth first, binding each JComponent descendant after its own children, but never the
	 * root passed in.
	 */
	private JComponent associateComponentTree(JComponent component) {
		int componentCount = component.getComponentCount();
		for (int i = 0; i < componentCount; i++) {
			Component child = component.getComponent(i);
			if (child instanceof JComponent) {
				JComponent childComponent = (JComponent) child;
				if (childComponent.getComponentCount() > 0) {
					associateComponentTree(childComponent);
				}
				associateWithPermanent(childComponent);
			}
		}
		return component;
	}

	private <T extends JComponent> T associateWithPermanent(T component) {
		return UiStyles.bindToggleEnabledState(component, entryTypeToggle.getButton(EntryType.PERMANENT));
	}

	protected <T extends JComponent> T associateWithAutoEval(T component) {
		return UiStyles.bindToggleEnabledState(component, entryTypeToggle.getButton(EntryType.AUTO_EVAL));
	}

	/**
	 * Three columns: label, growing field, help icon; each addLabeledField call fills one row,
	 * then the paste and clear buttons follow right-aligned.
	 */
	private JPanel createSinglePanel() {
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow][]"));

		addLabeledField(panel, LicenseMessages.getMessage("license.name.label"), nameFields.get(LicenseType.KEY), false,
							LicenseMessages.getMessage("single.name.description"));
		addLabeledField(panel, LicenseMessages.getMessage("license.company.label"), companyFields.get(LicenseType.KEY), true,
					 		COMPANY_DESCRIPTION);

		addLabeledField(panel, LicenseMessages.getMessage("license.key.label"), keyField, false,
							LicenseMessages.getMessage("single.key.description"));

		panel.add(createButtonRow(), "newline, alignx 100%, span, wrap");

		return panel;
	}

	/**
	 * Unlike the single card it has no key field or paste and clear buttons; server settings come
	 * from floatingPanel, then the authentication row, subclass extras and, when enabled, the
	 * remote checkout row.
	 */
	private JPanel createFloatingPanel() {
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow][]"));

		addLabeledField(panel, LicenseMessages.getMessage("license.name.label"), nameFields.get(LicenseType.ON_PREMISE), false,
				LicenseMessages.getTextWith("floating.name.description",
					"Any user name can be entered, unless the floating license server has been configured to accept only certain user names.<p>If you leave the text field empty, the login user name will be used.</p>"));

		addLabeledField(panel, LicenseMessages.getMessage("license.company.label"), companyFields.get(LicenseType.ON_PREMISE), true,
				COMPANY_DESCRIPTION);

		panel.add(floatingPanel, "growx, spanx");

		panel.add(authFileCheckBox, "newline, spanx, split");
		panel.add(FileDialogs.createLabeledPanel(authFileField, browseButton), "growx");
		panel.add(new HelpLabel(LicenseMessages.getTextWith("floating.authentication.description",
				"If you have received an authentication file for the license server, you must specify it here.<p>The license server is running either with or without authentication. Authentication is meant to be enabled if the license server can be used over an untrusted network.</p>"),
				new JComponent[]{authFileCheckBox, authFileField, browseButton}));

		addSpecialFloatingElements(panel);

		if (isRemoteCheckoutVisible()) {
			panel.add(createRemoteCheckoutPanel(), "newline, growx, spanx, wrap");
		}

		return panel;
	}

	protected boolean isRemoteCheckoutVisible() {
		return true;
	}

	/**
	 * wrapPara adds paragraph spacing after the row.
	 */
	private void addLabeledField(JPanel panel, @Nls String label, JTextField field, boolean wrapPara,
			@Localized @Nls String description) {
		panel.add(new JLabel(label));
		panel.add(field, "growx");
		panel.add(new HelpLabel(description, new JComponent[]{field}), (wrapPara ? "wrap para" : ""));
	}

	protected void addSpecialFloatingElements(JPanel panel) {
	}

	protected boolean isShowFloating() {
		return true;
	}

	/**
	 * Clear empties the key field and the shared documents, so name and company clear on both
	 * cards; authentication path and floating settings stay.
	 */
	protected void setupEventHandlers() {
		clearButton.addActionListener(event -> {
			keyField.setText("");
			setDocumentText(nameDocument, "");
			setDocumentText(companyDocument, "");
		});

		pasteButton.addActionListener(event -> pasteFromClipboard());
		// Same certificate test as updateRemoteCheckout: without a certificate the button starts a
		// checkout, with one it returns it.
		remoteCheckoutButton.addActionListener(event -> {
			if (getLicenseInfo().loadTlsCertificate() == null) {
				requestRemoteCheckout();
			} else {
				returnRemoteCheckout();
			}
		});

		browseButton.addActionListener(event -> {
			FileChooser fc = ((FileChooser)(FileChooser.create().parent(this)))
					.title(LicenseMessages.getMessage("choose.authentication.file.title"));
			if (fc.select()) {
				authFileField.setText(fc.getSelectedFile().getPath());
			}
		});

		// Shows the card named by the selected type; selecting ON_PREMISE reloads the floating
		// panel from the stored config.
		licenseTypeToggle.addActionListener((ActionListener) event -> {
			cardLayout.show(cardPanel, licenseTypeToggle.getSelectedKey().getCardName());
			if (licenseTypeToggle.isKeySelected(LicenseType.ON_PREMISE)) {
				floatingPanel.loadConfig(getLicenseInfo());
			}
		});
	}

	private Box createButtonRow() {
		Box box = Box.createHorizontalBox();
		box.add(pasteButton);
		box.add(clearButton);
		return box;
	}

	private JPanel createRemoteCheckoutPanel() {
		JPanel panel = new JPanel(new MigLayout("insets 0"));
		panel.add(remoteCheckoutLabel, "pushx");
		panel.add(remoteCheckoutButton);
		panel.add(new HelpLabel(LicenseMessages.getTextWith("remote.checkout.message",
				"The floating license server must be reachable all the time while you are using the UI. If you work offsite in an environment without direct access" +
				" the floating license server, you can check out a temporary license.<p>During remote checkout, the license will not be available for anybody else." +
				" However, you will be able to return the license early if you have a connection to the license server.</p>" +
				"<p>By default, the maximum checkout time is limited to one day, but your license" +
				" server administrator can extend that time by setting <tt>-Dejtserver.maxCheckoutDays=&lt;number of days&gt;</tt>" +
				" property in the file <tt>bin/ejtserver.vmoptions</tt></p>")
		));
		return panel;
	}

	/**
	 * Checks stop at the first failure: a ticked authentication box needs a non-blank, existing
	 * path, then KEY needs a name and a key and ON_PREMISE needs a host; a floating license needs
	 * no name here.
	 */
	private boolean validateInputs() {
		if (authFileCheckBox.isSelected()) {
			String path = authFileField.getText().trim();
			if (path.isEmpty()) {
				authFileField.requestFocus();
				Application2.getInstance().showMessage(
						this,
						LicenseMessages.getMessage("enter.authentication.file.alert"),
						null, JOptionPane.WARNING_MESSAGE);
				return false;
			} else if (!new File(path).exists()) {
				authFileField.requestFocus();
				Application2.getInstance().showMessage(
						this,
						LicenseMessages.getMessage("authentication.file.does.not.exist.alert"),
						null, JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		if (licenseTypeToggle.isKeySelected(LicenseType.KEY) && getDocumentText(nameDocument).length() == 0) {
			showWarningMessage(LicenseMessages.getMessage("enter.name.alert"));
			nameFields.get(licenseTypeToggle.getSelectedKey()).requestFocus();
			return false;
		}

		if (licenseTypeToggle.isKeySelected(LicenseType.KEY) && getLicenseKey().length() == 0) {
			showWarningMessage(LicenseMessages.getMessage("enter.license.key.alert"));
			keyField.requestFocus();
			return false;
		}

		if (licenseTypeToggle.isKeySelected(LicenseType.ON_PREMISE) && floatingPanel.getHostText().length() == 0) {
			showWarningMessage(LicenseMessages.getMessage("enter.license.server.alert"));
			floatingPanel.focusField();
			return false;
		}

		return true;
	}

	/**
	 * Puts the first key found in any clipboard line into the key field; a clipboard without
	 * readable text or without a key shows a warning, while null contents do nothing.
	 */
	private void pasteFromClipboard() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		if (contents != null) {
			try {
				Reader reader = DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(contents);
				BufferedReader breader = new BufferedReader(reader);
				String line;
				String keyFromClipboard = null;
				while ((line = breader.readLine()) != null) {
					keyFromClipboard = extractLicenseKey(line);
					if (keyFromClipboard != null) {
						break;
					}
				}
				if (keyFromClipboard != null) {
					keyField.setText(keyFromClipboard);
				} else {
					showNoKeyOnClipboardWarning();
				}
			} catch (UnsupportedFlavorException | IOException ex) {
				showNoKeyOnClipboardWarning();
			}
		}
	}

	// finds the first known key prefix and returns the key up to a quote or space
	private String extractLicenseKey(String line) {
		// Prefixes are tried in a fixed order, not by position, so a line holding both uses "E-"
		// even when "T-" comes first. A quote wins over a space: for key="E-AB12 x" the result is
		// E-AB12 x.
		int i = line.indexOf("E-");
		if (i == -1) {
			i = line.indexOf("T-");
		}
		if (i == -1) {
			i = line.indexOf("L-");
		}
		if (i == -1) {
			i = line.indexOf("W-");
		}
		if (i == -1) {
			i = line.indexOf("A-");
		}
		if (i == -1) {
			i = line.indexOf("S-");
		}
		if (i == -1) {
			return null;
		}
		int start = i;
		i = line.indexOf('"', start);
		if (i == -1) {
			i = line.indexOf(' ', start);
		}
		if (i == -1) {
			return line.substring(start);
		} else {
			return line.substring(start, i);
		}
	}

	private void showNoKeyOnClipboardWarning() {
		showWarningMessage(LicenseMessages.getMessage("no.license.key.on.clipboard.alert"));
	}

	/**
	 * Proceeds only when copyItems returns false and createListView yields more than zero days.
	 * validatePermanent checks and stores the current input before the request; a returned
	 * certificate is stored and the label refreshed, a ServerException shows its message and any
	 * other exception a not-supported message.
	 */
	private void requestRemoteCheckout() {
		CheckoutTimeDialog dlg = new CheckoutTimeDialog(BaseFrame.getCurrentWindow());
		dlg.setVisible(true);

		if (!dlg.copyItems()) {
			int days = dlg.createListView();
			if (days > 0 && validatePermanent()) {
				try {
					String cert = LicenseClient.sendRequest(days);
					if (cert != null) {
						getLicenseInfo().setTlsCertificate(cert);
						updateRemoteCheckout();
					}
				} catch (LicenseClient.ServerException failed) {
					Application2.getInstance().showMessage(this,
							LicenseMessages.getMessage("remote.checkout.failed.alert"), failed.getMessage(),
							JOptionPane.ERROR_MESSAGE);
				} catch (Exception unsupported) {
					unsupported.printStackTrace();
					Application2.getInstance().showMessage(this,
							LicenseMessages.getMessage("remote.checkout.unsupported.alert"), LicenseMessages.getFormatted("remote.checkout.unsupported.content", "The license server does not support remote checkouts. Please contact your administrator to update the license server to the current version."),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * After confirmation, floatingActive makes validatePermanent contact the server. If that
	 * fails, the user may still drop the certificate locally, and answering no keeps it; otherwise
	 * the certificate is cleared and the label updated.
	 */
	private void returnRemoteCheckout() {
		ActionChoice choice = Application2.getInstance()
				.askChoice(
						this,
						LicenseMessages.getMessage("return.remote.checkout.early.alert"),
					LicenseMessages.getFormatted("return.remote.checkout.early.content", "The floating license server will be contacted to return the remote checkout early, so that it becomes available for other users.\n\nDo you want to proceed?"),
						ActionChoice.PROCEED,
						ActionChoice.CANCEL,
						JOptionPane.QUESTION_MESSAGE
				);
		if (!choice.isProceed()) {
			return;
		}

		getLicenseInfo().setFloatingActive(true);
		if (!validatePermanent()) {
			YesNo yesNo = Application2.getInstance()
					.askChoice(
							this,
							LicenseMessages.getMessage("return.not.successful.alert"),
							LicenseMessages.getFormatted("return.not.successful.content", "The floating license server could not be contacted to return the license early.\n\nDo you want to delete the key locally?"),
							YesNo.NO,
							YesNo.NO,
							JOptionPane.QUESTION_MESSAGE
					);
			if (!yesNo.isYes()) {
				return;
			}
		}
		getLicenseInfo().clearTlsCertificate();
		updateRemoteCheckout();
	}

	/**
	 * Re-checks the stored license, under a progress dialog for web licenses, where any exception
	 * counts as -3. Returns true only for status -1 or non-negative, the same rule validateLicense
	 * uses.
	 */
	public boolean cancel() {
		int licenseStatus;
		if (LicenseConfig.isWebLicense(getLicenseInfo().getKey())) {
			try {
				licenseStatus = ProgressDialogs.runWithProgress(
						() -> getLicenseInfo().verifyCurrent(),
						LicenseMessages.getMessage("contacting.license.server.label"),
						BaseFrame.getCurrentWindow()
				);
			} catch (Exception ex) {
				ex.printStackTrace();
				licenseStatus = -3;
			}
		} else {
			licenseStatus = getLicenseInfo().verifyCurrent();
		}

		// A failing license asks whether to exit; yes ends the JVM with code 1, and declining
		// returns false.
		if (licenseStatus != -1 && licenseStatus < 0) {
			YesNo yesNo = Application2.getInstance().askChoice(
					this, SwingMessages.getMessage("confirm.exit.alert"),
					LicenseMessages.getMessage("confirm.exit.message"),
					YesNo.NO, YesNo.NO, JOptionPane.WARNING_MESSAGE);
			if (yesNo == YesNo.YES) {
				try {
					System.exit(1);
				} catch (Throwable ignored) {
				}

			}
			return false;
		}
		return true;
	}
}
