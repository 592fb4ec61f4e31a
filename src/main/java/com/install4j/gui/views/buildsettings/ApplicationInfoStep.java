/*
 * Shows and edits the application's full name, short name, version, publisher and publisher URL as
 * one step of the build settings. onActiveChanged copies the stored values from the applications
 * section into the five text fields, createButtons writes the trimmed field text back, and
 * getValidator then rejects empty required values. createComponents, layoutComponents and
 * addListeners build, place and wire the fields. The load, save, validation and listener code all
 * dereference the fields, so the fields must exist before that code runs. Each key listener falls
 * back to the stored value through getDefaultText, and the short name field drops typed spaces.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.ConfigSection;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.variables.VariableInsertButton;

import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ApplicationInfoStep extends CompactView {
    public static final String TITLE = "Application Info";
    /**
     * Each of these constants is assigned as a component name in createComponents.
     */
    public static final String FULL_NAME_FIELD = "fullNameTextField";
    public static final String SHORT_NAME_FIELD = "shortNameTextField";
    public static final String VERSION_FIELD = "versionTextField";
    public static final String PUBLISHER_FIELD = "publisherTextField";
    public static final String PUBLISHER_URL_FIELD = "publisherWebTextField";

    /**
     * These fields are null until createComponents assigns them. onActiveChanged fills them from
     * the config and createButtons reads them, so both depend on createComponents having run
     * first.
     */
    private JTextField fullNameField;
    private JTextField shortNameField;
    private JTextField versionField;
    private JTextField publisherField;
    private JTextField publisherUrlField;

    public ApplicationInfoStep(ProjectFrame projectFrame) {
        super(projectFrame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can enter general information about your application. This information will be used by other parts of the configuration. Text field with bold labels must be filled in.";
    }

    @Override
    public void onActiveChanged(boolean active) {
        // The superclass runs first, then every field is overwritten from the config. This happens
        // whenever the active state changes in either direction, so unsaved text typed into a
        // field is replaced by the stored value.
        super.onActiveChanged(active);
        ConfigSection config = getFrame().initWindow().getApplicationsSection();
        fullNameField.setText(config.getName(false));
        shortNameField.setText(config.getShortName(false));
        versionField.setText(config.getVersion(false));
        publisherField.setText(config.getPublisher(false));
        publisherUrlField.setText(config.getPublisherWeb(false));
    }

    @Override
    public void createButtons() {
        super.createButtons();
        ConfigSection config = getFrame().initWindow().getApplicationsSection();
        // Each value is trimmed before it is stored, so a field holding only "   " is saved as an
        // empty string. getValidator then rejects that empty value for the name, short name and
        // version.
        config.setName(fullNameField.getText().trim());
        config.setShortName(shortNameField.getText().trim());
        config.setVersion(versionField.getText().trim());
        config.setPublisher(publisherField.getText().trim());
        config.setPublisherWeb(publisherUrlField.getText().trim());
    }

    @Override
    public boolean getValidator() {
        // This checks the values stored in the config, not the text in the fields, so it sees what
        // createButtons last wrote. Name, short name and version are required, and the publisher
        // fields may stay empty. The first missing value stops the check and is reported on its
        // own field.
        ConfigSection config = getWizardFrame();
        if (config.getName(false).trim().length() == 0) {
            showErrorAndFocus("Please enter the name of the application.", fullNameField);
            return false;
        }
        if (config.getShortName(false).trim().length() == 0) {
            showErrorAndFocus("Please enter the short name of the application.", shortNameField);
            return false;
        }

        if (config.getVersion(false).trim().length() == 0) {
            showErrorAndFocus("Please enter the version of the application.", versionField);
            return false;
        }

        // The superclass check runs only when all three required values are present.
        return super.getValidator();
    }

    @Override
    public String onPrepareFinish() {
        return null;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        fullNameField = new UndoableTextField();
        // Only the full name field carries this client property, which matches its help text about
        // choosing an i18n message with the variable selector.
        fullNameField.putClientProperty("showI18nVariables", Boolean.TRUE);
        fullNameField.setName(FULL_NAME_FIELD);
        shortNameField = new UndoableTextField(15);
        shortNameField.setName(SHORT_NAME_FIELD);
        versionField = new UndoableTextField(15);
        versionField.setName(VERSION_FIELD);
        publisherField = new UndoableTextField();
        publisherField.setName(PUBLISHER_FIELD);
        publisherUrlField = new UndoableTextField();
        publisherUrlField.setName(PUBLISHER_URL_FIELD);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // The three columns are the label, a growing field column, and the example column after an
        // unrelated gap. A plain wrap starts a new row after every third cell.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]unrel[]"));

        // skip 2 places this heading in the third column, above the example texts. wrap unrel puts
        // an unrelated gap before the first field row.
        add(UiStyles.makeBold(new JLabel("Examples:")), "skip 2, wrap unrel");

        // The first boolean is true only for the three fields that getValidator requires.
        addRow("Full Name:", "My Application", fullNameField, this, true, true,
                "The long name is used for presenting the name of your application in the installer." +
                        "<p>" +
                        "This name can be <a href=\"install4j.concepts.localization\">localized</a> by entering an i18n variable. Click on the " + UiStyles.iconPrefixedHtml(VariableInsertButton.variableIcon, "variable selector button") + " to choose a message. " +
                        "On macOS, this name is used for the name of the installer application bundle and is localized in the Finder."
        );
        addRow("Short Name:", "myapp", shortNameField, this, true, false,
                "The alternative short name for situations where there is limited space for displaying a name or where a name should be as short as possible. The short name is used to create suggestions for installation directories in the <a href=\"install4j.concepts.mediaFiles\">Media step</a>. It may not contain spaces.");
        addRow("Version:", "3.1.1", versionField, this, true, false,
                "The version number of your application. For the auto-update mechanism to be able to detect a new version, the syntax of your version numbers must <a href=\"install4j.concepts.versionNumbers\">satisfy certain requirements</a>." +
                        "<p>To override this value from <a href=\"install4j.cli.compiler\">the command line</a>, <a href=\"install4j.cli.gradle\">Gradle</a> " +
                        "<a href=\"install4j.cli.maven\">Maven</a> or <a href=\"install4j.cli.ant\">Ant</a>, there are special flags or task properties so you do not have to use a compiler variable.</p>");
        addRow("Publisher:", "My Company", publisherField, this, false, true,
                "The name of your company or your own name. This is used for the support information dialog in the Windows control panel and in archive formats that support publisher information like RPM.");
        addRow("Publisher URL:", "https://mycompany.com", publisherUrlField, this, false, true,
                "The web address of your company. This is used for the support information dialog in the Windows control panel and in archive formats that support publisher information like RPM.");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The five fields share this one focus listener.
        FocusListener focusListener = createFocusListener();

        fullNameField.addFocusListener(focusListener);
        // Each getDefaultText returns the currently stored config value rather than the field's
        // text, so it reflects what createButtons last wrote.
        fullNameField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return ApplicationInfoStep.this.getWizardFrame().getName(false);
            }
        });

        shortNameField.addFocusListener(focusListener);
        shortNameField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return ApplicationInfoStep.this.getWizardFrame().getShortName(false);
            }

            // The short name may not contain spaces
            @Override
            public void keyTyped(KeyEvent e) {
                // Consuming the event keeps the space out of the field. Every other character is
                // passed to the base listener unchanged.
                if (e.getKeyChar() == ' ') {
                    e.consume();
                } else {
                    super.keyTyped(e);
                }
            }
        });

        versionField.addFocusListener(focusListener);
        versionField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return ApplicationInfoStep.this.getWizardFrame().getVersion(false);
            }
        });

        publisherField.addFocusListener(focusListener);
        publisherField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return ApplicationInfoStep.this.getWizardFrame().getPublisher(false);
            }
        });

        publisherUrlField.addFocusListener(focusListener);
        publisherUrlField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return ApplicationInfoStep.this.getWizardFrame().getPublisherWeb(false);
            }
        });
    }
}
