/*
 * Builds the settings page that edits the project's code-signing settings. The Windows part picks
 * one of three key sources: a PKCS #12 file, the Windows keystore, or a PKCS #11 library with a
 * slot and a certificate. The macOS part holds a PKCS #12 file, pattern lists, excluded
 * directories and notarization fields. createComponents builds the widgets, layoutComponents
 * places them in two MigLayout section panels through a chain of row helpers (addFileRow,
 * addPatternRow, addCertificateRow, then addListenerRow and addRowWithButton), and addListeners
 * attaches the base view's listeners. Certificate identifiers, pattern lists and excluded
 * directories are written into the settings object directly by their dialogs, while getValidator
 * checks the stored settings rather than the widgets.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.Strings;
import com.melmedor.launcher.BuildException;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build2.KeystoreType;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore.CertificateInfo;
import com.install4j.certificate.Pkcs11CertificateSource;
import com.install4j.codesign.WindowsKeyStore;
import com.install4j.config.VariableResolver;
import com.install4j.config.settings.CodeSigning;
import com.install4j.config.settings.KeyStoreType;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.jre.certificate.CertificateConfigDialog;
import com.install4j.gui.views.jre.certificate.CertificateTableModel;
import com.install4j.gui.views.jre.certificate.PatternListDialog;
import com.install4j.gui.views.editors.ChooseDirectoryBrowser;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.files.FileListDialog;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

/**
 * Settings page for Windows and macOS code signing. Fields are filled from CodeSigning in
 * onActiveChanged and written back in createButtons, so every field added here needs a matching
 * line in both methods.
 */
public class CodeSigningView extends CompactView {
    /**
     * Returned by onPrepareFinish; the notarization hint links to the same string.
     */
    public static final String HELP_TOPIC = "install4j.concepts.codeSigning";
    public static final String TITLE = "Code Signing";

    /**
     * Component names applied with setName; each chooser button is named after its field plus
     * CHOOSER_BUTTON_SUFFIX, so the Windows PKCS #12 button becomes "windowsPkcs12ChooserButton".
     */
    public static final String SIGN_MACOS_NAME = "signMacos";
    public static final String MACOS_PKCS12_NAME = "macosPkcs12";
    public static final String MACOS_BINARIES_NAME = "macosBinaries";
    public static final String MACOS_JARS_NAME = "macosJars";
    public static final String MACOS_EXCLUDED_DIRS_NAME = "macosExcludedDirs";
    public static final String MACOS_NOTARIZE_NAME = "macosNotarize";
    public static final String APPLE_ID_NAME = "appleId";
    public static final String USE_ASK_PROVIDER_NAME = "useAskProvider";
    public static final String ASK_PROVIDER_NAME = "askProvider";
    public static final String SIGN_WINDOWS_NAME = "signWindows";
    public static final String WINDOWS_PKCS12_NAME = "windowsPkcs12";
    public static final String WINDOWS_CERTIFICATE_NAME = "windowsCertificate";
    public static final String PKCS11_LIBRARY_NAME = "pkcs11Library";
    public static final String PKCS11_CERTIFICATE_NAME = "pkcs11Certificate";
    public static final String SLOT_SPINNER_NAME = "slotSpinner";
    public static final String CHOOSER_BUTTON_SUFFIX = "ChooserButton";

    /**
     * Extensions without a leading dot, handed to FileDialogs.chooseFile for the PKCS #12 rows of
     * both platforms.
     */
    public static final String[] PKCS12_EXTENSIONS = new String[]{"p12", "pfx"};
    public static final String PKCS12_FILES_DESCRIPTION = "PKCS #12 files";

    /**
     * Computed once at class load from the operating system the GUI runs on, and null on any other
     * platform; the value goes as-is to the PKCS #11 library chooser.
     */
    @Nullable
    public static final String[] NATIVE_LIBRARY_EXTENSIONS = nativeLibraryExtensions();
    public static final String NATIVE_LIBRARIES_DESCRIPTION = "Native libraries";

    /**
     * Client property key under which addRowWithButton stores each row's button on its text field,
     * so getValidator can focus the button of a read-only certificate field.
     */
    private static final String CHOOSER_BUTTON_KEY = "chooserButton";

    private JCheckBox signWindowsBox;

    private JCheckBox signMacosBox;
    /**
     * One radio button per KeyStoreType constant; the selected key is the Windows key source
     * written back in createButtons.
     */
    private RadioGroup<KeyStoreType> windowsKeyStoreGroup;
    private JTextField windowsPkcs12Field;
    private JTextField windowsCertificateField;

    private JTextField pkcs11LibraryField;
    private JSpinner slotSpinner;
    private JTextField pkcs11CertificateField;

    private JTextField macosPkcs12Field;
    private JTextField macosBinariesField;
    private JTextField macosJarsField;
    private JTextField macosExcludedField;
    private JCheckBox notarizeBox;
    private JTextField appleIdField;
    private JCheckBox askProviderBox;
    private JTextField askProviderField;

    /**
     * Both dialogs are created on first use and then reused for every later opening.
     */
    private PatternListDialog patternDialog;
    private FileListDialog fileDialog;

    private static @Nullable String[] nativeLibraryExtensions() {
        if (Util.isWindows()) {
            return new String[]{".dll"};
        }
        if (Util.isMacOS()) {
            return new String[]{".dylib", ".so"};
        }
        return null;
    }

    public CodeSigningView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure code signing for Windows and macOS. Code signing options apply to all configured media files.";
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        CodeSigning s = getCodeSigningSettings();

        signWindowsBox.setSelected(s.isWindowsEnabled());
        windowsKeyStoreGroup.selectKey(s.getWindowsKeySource());
        windowsPkcs12Field.setText(s.getWindowsPkcs12File(false));
        pkcs11LibraryField.setText(s.getWindowsPkcs11Library(false));
        slotSpinner.setValue(s.getWindowsPkcs11Slot());
        refreshWindowsCertificateField();
        refreshPkcs11CertificateField();
        // Runs after selectKey so isKeySelected sees the stored source: the Windows keystore radio
        // stays visible off Windows only when a project already uses it, and hidemode 3 on the
        // panel collapses its space otherwise.
        windowsKeyStoreGroup.getButton(KeyStoreType.WINDOWS).setVisible(Util.isWindows() || windowsKeyStoreGroup.isKeySelected(KeyStoreType.WINDOWS));

        signMacosBox.setSelected(s.isMacEnabled());
        macosPkcs12Field.setText(s.getMacPkcs12File(false));
        // Pattern lists and excluded directories have no editable field; they are rendered from
        // the settings as joined text.
        refreshMacosBinaries();
        refreshMacosJars();
        refreshMacosExcludedDirs();
        notarizeBox.setSelected(s.isNotarize());
        appleIdField.setText(s.getAppleId(false));
        askProviderBox.setSelected(s.isUseAscProvider());
        askProviderField.setText(s.getAscProvider(false));
    }

    @Override
    public void createButtons() {
        super.createButtons();
        CodeSigning s = getCodeSigningSettings();

        s.setWindowsEnabled(signWindowsBox.isSelected());
        s.setWindowsKeySource(windowsKeyStoreGroup.getSelectedKey());
        // Text is trimmed before storing, so " cert.p12 " is saved as "cert.p12".
        s.setWindowsPkcs12File(windowsPkcs12Field.getText().trim());
        s.setWindowsPkcs11Library(pkcs11LibraryField.getText().trim());
        // The spinner uses a SpinnerNumberModel built from ints, so its value is an Integer and
        // the cast unboxes it.
        s.setWindowsPkcs11Slot((int) slotSpinner.getValue());

        // Pattern lists, excluded directories and certificate identifiers are not copied here
        // because their dialogs already wrote them into the settings.
        s.setMacEnabled(signMacosBox.isSelected());
        s.setUrl(macosPkcs12Field.getText().trim());
        s.setNotarize(notarizeBox.isSelected());
        s.setAppleId(appleIdField.getText().trim());
        s.setUseAscProvider(askProviderBox.isSelected());
        s.setAscProvider(askProviderField.getText().trim());
    }

    @Override
    public boolean getValidator() {
        CodeSigning s = getCodeSigningSettings();
        if (s.isMacEnabled() && s.getMacPkcs12File(false).isEmpty()) {
            showErrorAndFocus("Please choose the macOS PKCS12 file first.", macosPkcs12Field);
            return false;
        }
        if (s.isMacEnabled() && s.isUseAscProvider() && s.getAscProvider(false).isEmpty()) {
            showErrorAndFocus("Please enter the provider short name.", askProviderField);
            return false;
        }
        if (s.isMacEnabled() && s.isNotarize() && s.getAppleId(false).isEmpty()) {
            showErrorAndFocus("Please enter the Apple ID.", appleIdField);
            return false;
        }
        if (s.isWindowsEnabled()) {
            switch (s.getWindowsKeySource()) {
                case PKCS12:
                    if (s.getWindowsPkcs12File(false).isEmpty()) {
                        showErrorAndFocus("Please choose the Windows PKCS12 file first.", windowsPkcs12Field);
                        return false;
                    }
                    break;
                case WINDOWS:
                    // The certificate field is read-only, so focus goes to its menu button stored
                    // under CHOOSER_BUTTON_KEY instead of the field.
                    if (s.getWindowsCertificate().getSubject(false).isEmpty()) {
                        showErrorAndFocus("Please choose a certificate first.", (JComponent) windowsCertificateField.getClientProperty(CHOOSER_BUTTON_KEY));
                        return false;
                    }
                    break;
                case PKCS11:
                    // PKCS #11 needs both a library and a certificate; the library is checked
                    // first, so a project missing both reports only the library.
                    if (s.getWindowsPkcs11Library(false).isEmpty()) {
                        showErrorAndFocus("Please choose a PKCS #11 library first.", pkcs11LibraryField);
                        return false;
                    }
                    if (s.getPkcs11Certificate().getSubject(false).isEmpty()) {
                        showErrorAndFocus("Please choose a certificate first.", (JComponent) pkcs11CertificateField.getClientProperty(CHOOSER_BUTTON_KEY));
                        return false;
                    }
                    break;
            }
        }
        return super.getValidator();
    }

    /**
     * Looked up through the frame on every call rather than cached in a field.
     */
    private CodeSigning getCodeSigningSettings() {
        return getFrame().initWindow().getApplicationsSection().getCodeSigning();
    }

    @Override
    public String onPrepareFinish() {
        return HELP_TOPIC;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        signWindowsBox = new JCheckBox("Sign Windows media files");
        signWindowsBox.setName(SIGN_WINDOWS_NAME);

        windowsKeyStoreGroup = new RadioGroup<>(KeyStoreType.values());
        // Each radio's enabled state is bound to signWindowsBox.
        for (JRadioButton button : windowsKeyStoreGroup.getRadioButtons()) {
            UiStyles.bindToggleEnabledState(button, signWindowsBox);
        }

        // Editable undoable fields; the Apple ID and provider fields are built with the same
        // helper even though they hold plain text.
        windowsPkcs12Field = createFileField(WINDOWS_PKCS12_NAME);
        pkcs11LibraryField = createFileField(PKCS11_LIBRARY_NAME);
        // Read-only fields whose text is rendered from the settings and changed only through
        // dialogs or menus.
        windowsCertificateField = createReadOnlyField(WINDOWS_CERTIFICATE_NAME);
        pkcs11CertificateField = createReadOnlyField(PKCS11_CERTIFICATE_NAME);
        // Slot index from 0 to 99 in steps of 1, starting at 0; two columns fit the largest
        // two-digit value.
        slotSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
        ((JSpinner.DefaultEditor) slotSpinner.getEditor()).getTextField().setColumns(2);
        slotSpinner.setName(SLOT_SPINNER_NAME);

        signMacosBox = new JCheckBox("Sign macOS media files");
        signMacosBox.setName(SIGN_MACOS_NAME);

        macosPkcs12Field = createFileField(MACOS_PKCS12_NAME);
        macosBinariesField = createReadOnlyField(MACOS_BINARIES_NAME);
        macosJarsField = createReadOnlyField(MACOS_JARS_NAME);
        macosExcludedField = createReadOnlyField(MACOS_EXCLUDED_DIRS_NAME);

        notarizeBox = new JCheckBox("Notarize with Apple ID:");
        notarizeBox.setName(MACOS_NOTARIZE_NAME);
        appleIdField = createFileField(APPLE_ID_NAME);

        askProviderBox = new JCheckBox("Provider short name");
        askProviderBox.setName(USE_ASK_PROVIDER_NAME);
        askProviderField = createFileField(ASK_PROVIDER_NAME);
    }

    /**
     * Returns an editable field, which addRowWithButton wraps with createComponent; read-only
     * fields are added unwrapped.
     */
    private JTextField createFileField(String name) {
        UndoableTextField result = new UndoableTextField();
        result.setName(name);
        return result;
    }

    private JTextField createReadOnlyField(String name) {
        JTextField result = new JTextField();
        result.setName(name);
        result.setEditable(false);
        return result;
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addHeader();

        add(createWindowsPanel());
        add(createMacosPanel());
    }

    private JPanel createWindowsPanel() {
        JPanel panel = createSectionPanel("Windows");
        // hidemode 3 lets hidden components take no space, which matters when the Windows keystore
        // radio is hidden in onActiveChanged.
        panel.setLayout(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));

        panel.add(new HintLabel("In order to sign Windows executables, you need a Microsoft Authenticode code signing certificate together with its private key."), "spanx, growx");
        panel.add(signWindowsBox, "spanx, newline para");

        // Rows sit one extra indent step below the radio buttons, which themselves sit at INDENT.
        int sectionIndent = UiDefaults.INDENT + UiDefaults.EXTRA_INDENT;

        JRadioButton pkcs12Button = windowsKeyStoreGroup.getButton(KeyStoreType.PKCS12);
        panel.add(pkcs12Button, "spanx, newline unrel, gapleft " + UiDefaults.INDENT);
        // Each row is bound to its own radio button rather than to signWindowsBox, so only the
        // selected source's row is active.
        addFileRow("PKCS #12 file", windowsPkcs12Field, pkcs12Button, panel, sectionIndent, PKCS12_EXTENSIONS, PKCS12_FILES_DESCRIPTION, "A PKCS #12 file is a keystore in text file format. For code signing, it must contain a certificate as well as the private key.", false);

        JRadioButton windowsKeystoreButton = windowsKeyStoreGroup.getButton(KeyStoreType.WINDOWS);
        panel.add(windowsKeystoreButton, "spanx, newline unrel, gapleft " + UiDefaults.INDENT);
        addCertificateRow("Certificate", windowsCertificateField, () -> getCodeSigningSettings().getWindowsCertificate(), windowsKeystoreButton, panel, sectionIndent, "The certificate chooser shows all personal certificates in the Windows keystore. Double-click on certificate files in the Windows explorer to import them into the Windows keystore. By typing \"certmgr.msc\" in the start menu, you can open the Windows certificate manager.",
                e -> openWindowsKeystoreChooser());

        JRadioButton pkcs11Button = windowsKeyStoreGroup.getButton(KeyStoreType.PKCS11);
        panel.add(pkcs11Button, "spanx, newline unrel, gapleft " + UiDefaults.INDENT);
        // A null description skips both the help group and the home-directory note, and hideField
        // adds "split" so the slot label and spinner that follow share this row.
        addFileRow("PKCS #11 library", pkcs11LibraryField, pkcs11Button, panel, sectionIndent, NATIVE_LIBRARY_EXTENSIONS, NATIVE_LIBRARIES_DESCRIPTION, null, true);
        panel.add(UiStyles.bindToggleEnabledState(new JLabel("Slot index:"), pkcs11Button));
        PanelFactory.addComponentRowWithGroup(UiStyles.bindToggleEnabledState(slotSpinner, pkcs11Button), "|wrap", panel, "A hardware security module (HSM) is accessible through its native driver library. Select the library that was delivered together with your HSM." +
                "<p>If a single driver is used to access multiple HSMs, you can select the HSM by changing the slot index. The default slot index is 0, this is the correct setting if you only have one HSM.</p>");

        addCertificateRow("Certificate", pkcs11CertificateField, () -> getCodeSigningSettings().getPkcs11Certificate(), pkcs11Button, panel, sectionIndent, "Each hardware security module (HSM) can store multiple certificates. When you extend the validity of a certificate, a new certificate will typically be added to the same HSM.", e -> openPkcs11CertificateChooser());

        return panel;
    }

    /**
     * Lists certificates only on Windows and shows a warning elsewhere; a
     * CertificateSourceException is printed to the stack trace with no dialog.
     */
    private void openWindowsKeystoreChooser() {
        if (Util.isWindows()) {
            try {
                CodeSigning settings = getCodeSigningSettings();
                chooseCertificate(settings.getWindowsCertificate(), windowsCertificateField, "Code-signing certificates in the Windows keystore:", new WindowsKeyStore("", "").getCertificateEntries());
            } catch (CertificateSourceException e) {
                e.printStackTrace();
            }
        } else {
            InstallerGui.showInfo(this, "Only supported on Windows", "Certificates from the Windows keystore can only be selected and used on Windows machines.\nFor cross-platform compilation, the Windows keystore option cannot be used.", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Builds a PKCS #11 source from the stored library path and slot, applies the signer password,
     * then lists its certificates. An empty path focuses the library field and warns. A
     * BuildException marked silent ends the attempt without any dialog.
     */
    private void openPkcs11CertificateChooser() {
        CodeSigning settings = getCodeSigningSettings();
        // The path comes from the stored settings, not from the field's current text.
        String libraryPath = settings.getWindowsPkcs11Library(true).trim();
        if (!libraryPath.isEmpty()) {
            try {
                Pkcs11CertificateSource keyStoreDefinition = new Pkcs11CertificateSource(null, new File(libraryPath), settings.getWindowsPkcs11Slot(), "", "");
                MediaFileBuilder.applySignerPassword(KeystoreType.WINDOWS, keyStoreDefinition);
                chooseCertificate(getCodeSigningSettings().getPkcs11Certificate(), pkcs11CertificateField, "Certificates in the PKCS #11 keystore:", keyStoreDefinition.getCertificateEntries());
            } catch (CertificateSourceException | IOException e) {
                showHardwareError(e);
            } catch (BuildException e) {
                if (!e.isSilent()) {
                    showHardwareError(e);
                }
            }
        } else {
            pkcs11LibraryField.requestFocus();
            InstallerGui.showInfo(this, "The PKCS #11 library has to be configured first.", null, JOptionPane.WARNING_MESSAGE);
        }
    }

    private void showHardwareError(Throwable t) {
        // walk down to the root cause, guarding against cyclic cause chains
        Set<Throwable> classes = Collections.newSetFromMap(new IdentityHashMap<>());
        Throwable nested = t;
        while (classes.add(nested) && nested.getCause() != null) {
            nested = nested.getCause();
        }
        nested.printStackTrace();

        // append stack frames up to and including the first one outside the sun.* packages
        StringBuilder builder = new StringBuilder(String.valueOf(nested.getMessage()));
        for (StackTraceElement e : nested.getStackTrace()) {
            builder.append("\n");
            builder.append(e.toString());
            if (!e.getClassName().startsWith("sun.")) {
                break;
            }
        }

        InstallerGui.showInfo(this, "Error", "(?raw)An error occurred while accessing the hardware security module.\n\nThe error message is: " + builder, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows every given certificate in a table dialog; the list holds store entries, while the
     * target identifier is the settings type that the chosen row's definition is copied into.
     */
    private void chooseCertificate(com.install4j.config.settings.CertificateInfo identifier, JTextField field, String description, List<CertificateInfo> certificates) {
        ListSelectionDialog userDialog = new ListSelectionDialog(getFrame(), CertificateTableModel.fromCertificates(certificates), "Select a Certificate", description);
        userDialog.setVisible(true);
        // The identifier is changed in place in the settings, so the choice persists without
        // createButtons.
        if (!userDialog.isCancelled()) {
            CertificateTableModel row = userDialog.getSelectedItem();
            identifier.copyFrom(row.getDefinition());
            updateIdentifierField(field, identifier);
        }
    }

    private void refreshWindowsCertificateField() {
        updateIdentifierField(windowsCertificateField, getCodeSigningSettings().getWindowsCertificate());
    }

    private void refreshPkcs11CertificateField() {
        updateIdentifierField(pkcs11CertificateField, getCodeSigningSettings().getPkcs11Certificate());
    }

    /**
     * An empty subject yields empty text whatever the issuer and serial hold. When a subject is
     * present, the issuer is always appended even if empty, and the serial only when non-empty;
     * subject "CN=A", issuer "CN=B" and serial "" give Subject="CN=A", Issuer="CN=B".
     */
    private void updateIdentifierField(JTextField field, com.install4j.config.settings.CertificateInfo identifier) {
        StringBuilder builder = new StringBuilder();
        String subject = identifier.getSubject(false);
        if (!subject.isEmpty()) {
            builder.append("Subject=\"").append(subject).append("\"");
            String issuer = identifier.getIssuer(false);
            builder.append(", Issuer=\"").append(issuer).append("\"");
            String serial = identifier.getSerial(false);
            if (!serial.isEmpty()) {
                builder.append(", Serial=\"").append(serial).append("\"");
            }
        }
        field.setText(builder.toString());
    }

    /**
     * Rows here depend on each other in three levels: most follow signMacosBox, the Apple ID
     * follows notarizeBox, and the provider box follows notarizeBox while its field follows
     * askProviderBox.
     */
    private JPanel createMacosPanel() {
        JPanel panel = createSectionPanel("macOS");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new HintLabel("In order to sign macOS application bundles, you need a \"Developer ID Application\" code signing certificate from Apple together with its private key."), "spanx, growx, wrap para");
        panel.add(signMacosBox, "spanx, wrap unrel");

        // The empty description makes addFileRow show only the home-directory note, with no
        // separator in front.
        addFileRow("PKCS #12 file", macosPkcs12Field, signMacosBox, panel, UiDefaults.INDENT, PKCS12_EXTENSIONS, PKCS12_FILES_DESCRIPTION, "", false);

        // The sink stores the new list and refreshes the field, since nothing else re-renders it
        // after the dialog.
        addPatternRow("Additional binaries to be signed", macosBinariesField, () -> getCodeSigningSettings().getAdditionalBinaries(), patterns -> {
            getCodeSigningSettings().setAdditionalBinaries(patterns);
            refreshMacosBinaries();
        }, signMacosBox, panel, UiDefaults.INDENT, "If you plan to notarize media files, all native binaries in the distribution tree have to be signed, including binaries in JAR files. Binaries are identified with patterns that can contain the wildcards * and ?." +
                "<p>All files in the distribution tree are compared to these pattern. If a file matches one of the name patterns, install4j will try to determine if it is really a <a href=\"https://en.wikipedia.org/wiki/Mach-O\">MACH-O binary</a>  and then sign it.</p>", false);
        addPatternRow("JAR files to be scanned for binaries", macosJarsField, () -> getCodeSigningSettings().getSearchedJars(), patterns -> {
            getCodeSigningSettings().setSearchedJars(patterns);
                    refreshMacosJars();
                }, signMacosBox, panel, UiDefaults.INDENT, "The notarization process looks into JAR files and fails if they contain unsigned binaries." +
                "<p>install4j will inspect all JAR files that match a configured name pattern and scan their contents for binaries with the binary name patterns configured above.</p>", false);

        // When copyItems returns false, the list from createListView is stored and shown; an empty
        // list renders as empty text instead of the pattern placeholder.
        addListenerRow("Directories excluded for additional signatures", macosExcludedField, signMacosBox, panel, UiDefaults.INDENT, "External app bundles or frameworks should be excluded from the built-in additional signature scan because install4j would sign them as stand alone binaries only." +
                "<p>External bundles have to be signed upfront with codesign with the same Developer ID certificate.</p>", e -> {
            if (fileDialog == null) {
                ProjectFrame frame = getFrame();
                fileDialog = new FileListDialog("Edit Excluded Directories", new ChooseDirectoryBrowser(frame), frame, frame);
            }
            fileDialog.setFiles(getCodeSigningSettings().getExcludedDirs());
            fileDialog.setVisible(true);
            if (!fileDialog.copyItems()) {
                List<String> files = fileDialog.createListView();
                getCodeSigningSettings().setExcludedDirs(files);
                setPatternsText(files, macosExcludedField, "");
            }
        }, false);

        panel.add(UiStyles.bindToggleEnabledState(notarizeBox, signMacosBox), "gapleft " + UiDefaults.INDENT);
        PanelFactory.addComponentRowWithGroup(createComponent(UiStyles.bindToggleEnabledState(appleIdField, notarizeBox)), "growx", panel, "During notarization, the generated media files are uploaded to Apple, checked for compliance and added to Apple's database of authorized media files. A certificate for offline use is returned and stapled to the media file.<p>Note that <b>notarization can only performed when building on macOS</b>, because Xcode command line tools are required to perform the upload.</p><p>See the <a href=\"install4j.concepts.codeSigning\">the documentation on code signing</a> for more information.</p>");
        panel.add(UiStyles.bindToggleEnabledState(askProviderBox, notarizeBox), "gapleft 2*" + UiDefaults.INDENT);
        PanelFactory.addComponentRowWithGroup(createComponent(UiStyles.bindToggleEnabledState(askProviderField, askProviderBox)), "growx", panel, "If your credentials are associated with multiple teams, you can specify the short name of the appropriate team for the notarization call.<p>This corresponds to the <tt>--asc-provider</tt> flag of the <tt>altool</tt> command line executable.</p>");
        return panel;
    }

    private void refreshMacosBinaries() {
        setPatternsText(getCodeSigningSettings().getAdditionalBinaries(), macosBinariesField);
    }

    private void refreshMacosJars() {
        setPatternsText(getCodeSigningSettings().getSearchedJars(), macosJarsField);
    }

    private void refreshMacosExcludedDirs() {
        setPatternsText(getCodeSigningSettings().getExcludedDirs(), macosExcludedField, "");
    }

    private void setPatternsText(List<String> patterns, JTextField field) {
        setPatternsText(patterns, field, "[no patterns defined]");
    }

    /**
     * Joins entries with "; ", so ["*.dylib", "*.jnilib"] becomes "*.dylib; *.jnilib"; an empty
     * list shows emptyText.
     */
    private void setPatternsText(List<String> patterns, JTextField field, String emptyText) {
        StringBuilder builder = new StringBuilder();
        if (patterns.size() == 0) {
            builder.append(emptyText);
        } else {
            for (String p : patterns) {
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(p);
            }
        }
        field.setText(builder.toString());
    }

    /**
     * The pattern dialog is shared by both pattern rows and titled with the row name capitalized
     * by Strings.capitalizeWords; a null result leaves the settings unchanged.
     */
    private void addPatternRow(String name, JTextField field, PatternSource source, PatternSink sink, JToggleButton radioOrCheckBox, JPanel panel, int indent, @Localized String description, boolean hideField) {
        addListenerRow(name, field, radioOrCheckBox, panel, indent, description, e -> {
            if (patternDialog == null) {
                patternDialog = new PatternListDialog(getFrame());
            }
            List<String> result = patternDialog.selectPatterns(source.getPatterns(), Strings.capitalizeWords(name));
            if (result != null) {
                sink.setPatterns(result);
            }
        }, hideField);
    }

    /**
     * A null description stays null, so there is no help group. An empty one becomes
     * HOME_DIRECTORY_DOC alone, and any other text gets "<br/><br/>" and that note appended.
     */
    private void addFileRow(String name, JTextField field, JToggleButton radioOrCheckBox, JPanel panel, int indent, String[] extensions, String fileTypeDescription, @Nullable @Localized String description, boolean hideField) {
        addListenerRow(name, field, radioOrCheckBox, panel, indent, description != null ? (description.isEmpty() ? "" : description + "<br/><br/>") + VariableResolver.HOME_DIRECTORY_DOC : null, e -> {
            ProjectFrame frame = getFrame();
            File selectedFile = FileDialogs.chooseFile(frame, frame.getLastDirectory(), "Choose " + name, extensions, fileTypeDescription);
            if (selectedFile != null) {
                field.setText(selectedFile.toString());
                // createButtons runs right after the chooser so the chosen path is stored even
                // without a focus change.
                frame.setProjectFile(selectedFile);
                createButtons();
            }
        }, hideField);
    }

    /**
     * Uses a popup menu button in place of the square chooser button. Its three entries select
     * from the keystore, edit the identifier manually, or clear it. Clear warns when nothing is
     * set and otherwise asks before clearing the identifier in place and re-rendering the field.
     */
    private void addCertificateRow(String name, JTextField field, IdentifierSource identifierSource, JToggleButton radioOrCheckBox, JPanel panel, int indent, @Nullable @Localized String description, ActionListener openListener) {
        ContextMenu contextMenu = new ContextMenu();

        contextMenu.add("Select From Keystore").addActionListener(openListener);
        contextMenu.add("Configure Manually").addActionListener(e -> editCertificate(field, identifierSource.getIdentifier()));

        contextMenu.add("Clear").addActionListener(e -> {
            com.install4j.config.settings.CertificateInfo definition = identifierSource.getIdentifier();
            if (definition.isUnset()) {
                InstallerGui.showInfo(CodeSigningView.this, "No certificate has been configured yet.", null, JOptionPane.WARNING_MESSAGE);
            } else {
                ActionChoice choice = InstallerGui.askEnum(CodeSigningView.this, "Really clear the certificate configuration?", null, ActionChoice.PROCEED, ActionChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (choice.isProceed()) {
                    definition.clear();
                    updateIdentifierField(field, definition);
                }
            }
        });
        JButton button = new PopupMenuButton(null, CommonIcons.ellipsisIcon, contextMenu);
        addRowWithButton(name, field, radioOrCheckBox, panel, indent, description, button, false);
    }

    /**
     * The dialog edits the passed settings object itself; the field is re-rendered only when
     * copyItems returns false.
     */
    private void editCertificate(JTextField field, com.install4j.config.settings.CertificateInfo definition) {
        CertificateConfigDialog certificateConfigDialog = new CertificateConfigDialog(getFrame(), definition);
        certificateConfigDialog.setVisible(true);
        if (!certificateConfigDialog.copyItems()) {
            updateIdentifierField(field, definition);
        }
    }

    /**
     * The button's enabled state follows radioOrCheckBox, and the button is named after the field,
     * as in "macosBinariesChooserButton".
     */
    private void addListenerRow(String name, JTextField field, JToggleButton radioOrCheckBox, JPanel panel, int indent, @Nullable @Localized String description, ActionListener listener, boolean hideChooserForEditableField) {
        JButton button = UiStyles.bindToggleEnabledState(FileDialogs.createSquareButton(), radioOrCheckBox);
        button.setName(field.getName() + CHOOSER_BUTTON_SUFFIX);
        button.addActionListener(listener);
        addRowWithButton(name, field, radioOrCheckBox, panel, indent, description, button, hideChooserForEditableField);
    }

    private void addRowWithButton(String name, JTextField field, JToggleButton radioOrCheckBox, JPanel panel, int indent, @Nullable @Localized String description, JButton button, boolean hideChooserForEditableField) {
        UiStyles.bindStateTo(button, radioOrCheckBox);
        UiStyles.bindToggleEnabledState(button, radioOrCheckBox);
        // Stored here so getValidator can later focus this button for read-only fields.
        field.putClientProperty(CHOOSER_BUTTON_KEY, button);

        JLabel label = new JLabel(name + ":");
        panel.add(UiStyles.bindToggleEnabledState(label, radioOrCheckBox), "gapleft " + indent);

        UiStyles.bindToggleEnabledState(field, radioOrCheckBox);
        UiStyles.bindStateTo(label, radioOrCheckBox);

        // Editable fields are wrapped by createComponent; read-only ones are placed directly.
        JComponent componentToAdd = field.isEditable() ? createComponent(field) : field;
        JPanel fieldRowPanel = FileDialogs.createLabeledPanel(componentToAdd, button);
        UiStyles.bindStateTo(fieldRowPanel, radioOrCheckBox);
        // With hideChooserForEditableField the row ends in "split", so the next components added
        // share the cell.
        String constraints = "growx" + (hideChooserForEditableField ? ",split" : "");
        if (description != null) {
            PanelFactory.addComponentRowWithGroup(fieldRowPanel, constraints, panel, description);
        } else {
            panel.add(fieldRowPanel, constraints);
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Boxes and the radio group share one listener from the base view, and the editable fields
        // share one focus listener. Each field also gets a TextEditListener whose default text is
        // the value currently stored in the settings.
        ActionListener listener = createActionListener();
        signWindowsBox.addActionListener(listener);
        windowsKeyStoreGroup.addActionListener(listener);

        signMacosBox.addActionListener(listener);
        notarizeBox.addActionListener(listener);
        askProviderBox.addActionListener(listener);

        FocusListener focusListener = createFocusListener();

        windowsPkcs12Field.addFocusListener(focusListener);
        windowsPkcs12Field.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getCodeSigningSettings().getWindowsPkcs12File(false);
            }
        });

        pkcs11LibraryField.addFocusListener(focusListener);
        pkcs11LibraryField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getCodeSigningSettings().getWindowsPkcs11Library(false);
            }
        });

        slotSpinner.addFocusListener(focusListener);
        // Every spinner change runs createButtons at once, so each step is stored without waiting
        // for a focus change.
        slotSpinner.addChangeListener(e -> createButtons());
        ((JSpinner.DefaultEditor) slotSpinner.getEditor()).getTextField().addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return String.valueOf(getCodeSigningSettings().getWindowsPkcs11Slot());
            }
        });

        macosPkcs12Field.addFocusListener(focusListener);
        macosPkcs12Field.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getCodeSigningSettings().getMacPkcs12File(false);
            }
        });

        appleIdField.addFocusListener(focusListener);
        appleIdField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getCodeSigningSettings().getAppleId(false);
            }
        });

        askProviderField.addFocusListener(focusListener);
        askProviderField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getCodeSigningSettings().getAscProvider(false);
            }
        });
    }

    /**
     * The row helpers call these at click time, so each lambda reads or writes the settings list
     * or identifier current at that moment rather than when the row was built.
     */
    private interface PatternSource {
        List<String> getPatterns();
    }

    private interface PatternSink {
        void setPatterns(List<String> patterns);
    }

    private interface IdentifierSource {
        com.install4j.config.settings.CertificateInfo getIdentifier();
    }
}
