/*
 * Edits how generated installers behave during an update: the application ID, the installer type,
 * the option to detect a previous installation directory, and the target ID of an add-on
 * installer. onActiveChanged loads these from the wizard frame and the config section, and
 * createButtons writes them back with the two IDs trimmed. actionPerformed handles the check
 * boxes, radio group and buttons, and calls updateFieldStates so that editability and enabled
 * states follow the current selection. The add-on target ID can be typed in or read from another
 * project file, and the application ID can be regenerated after a confirmation.
 */
package com.install4j.gui.views.installer;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.license.ConfigStore;
import com.melmedor.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSection;
import com.install4j.config.ConfigSettings;
import com.install4j.config.InstallerType;
import com.install4j.gui.EmptyFileFilter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UpdateOptionsView extends CompactView implements ActionListener {
    public static final String TITLE = "Update Options";

    private static final String CONCEPT_KEY = "install4j.installers.updates";

    /**
     * Read-only unless the manual check box is ticked; createButtons stores its text as the
     * application ID.
     */
    private JTextField applicationIdField;
    private JCheckBox manualIdCheckBox;
    private JButton regenerateIdButton;

    private JCheckBox detectPreviousCheckBox;

    /**
     * Target application ID for an add-on installer; enabled only while the ADD_ON type is
     * selected.
     */
    private JTextField targetIdField;
    private JButton baseProjectButton;

    /**
     * One radio button for each InstallerType value, keyed by the enum constant.
     */
    private RadioGroup<InstallerType> installerTypeGroup;

    public UpdateOptionsView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object eventSource = e.getSource();
        // Toggling manual editing only changes editability, so it does not mark the view modified.
        // Focus moves to the ID field when editing becomes possible.
        if (eventSource == manualIdCheckBox) {
            updateFieldStates();
            if (manualIdCheckBox.isSelected()) {
                applicationIdField.requestFocus();
            }
        } else if (installerTypeGroup.containsComponent(eventSource) || eventSource == detectPreviousCheckBox) {
            modified();
            updateFieldStates();
        } else if (eventSource == baseProjectButton) {
            chooseBaseProjectFile();
        } else if (eventSource == regenerateIdButton) {
            regenerateApplicationId();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can choose how the generated installers should perform during an update. Different installer types allow "
                + "you to handle different update scenarios.";
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);

        // Like the other values, reloaded for both values of isActive, which discards unsaved
        // field text.
        applicationIdField.setText(getWizardFrame().getApplicationId(false));

        ConfigSettings config = getWizardDialog().getStylesSection();
        installerTypeGroup.selectKey(config.getInstallerType());
        detectPreviousCheckBox.setSelected(config.isSuggestPreviousLocations());
        targetIdField.setText(config.getAddOnAppIdOrDefault(false));

        // Must come after the selections above, since the enabled states are derived from them.
        updateFieldStates();
    }

    @Override
    public void createButtons() {
        super.createButtons();

        // Trimmed, so whitespace typed around the ID is not stored; the same holds for the add-on
        // ID below.
        getWizardFrame().setApplicationId(applicationIdField.getText().trim());

        ConfigSettings config = getWizardDialog().getStylesSection();
        config.setInstallerType(installerTypeGroup.getSelectedKey());
        config.setSuggestPreviousLocations(detectPreviousCheckBox.isSelected());
        config.setAddOnAppId(targetIdField.getText().trim());
    }

    @Override
    public boolean getValidator() {
        // Only the add-on type needs a target ID. The check reads the trimmed value held by the
        // config section, so a stored ID made only of spaces counts as empty.
        if (installerTypeGroup.isKeySelected(InstallerType.ADD_ON) && getWizardDialog().getStylesSection().getAddOnAppIdOrDefault(false).trim().length() == 0) {
            showErrorAndFocus("Please choose a target application ID for the add-on installer.", targetIdField);
            return false;
        }
        return super.getValidator();
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // Both text fields start with a single space as their text and a width of 20 columns.
        applicationIdField = new UndoableTextField(" ");
        applicationIdField.setColumns(20);
        manualIdCheckBox = new JCheckBox("Manually edit ID");
        regenerateIdButton = new JButton("Regenerate ID");

        detectPreviousCheckBox = new JCheckBox("Detect previous installation directory");
        targetIdField = new UndoableTextField(" ");
        targetIdField.setColumns(20);
        baseProjectButton = FileDialogs.createSquareButton();

        installerTypeGroup = new RadioGroup<>(InstallerType.values());
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        manualIdCheckBox.addActionListener(this);
        regenerateIdButton.addActionListener(this);

        installerTypeGroup.addActionListener((ActionListener) this);
        baseProjectButton.addActionListener(this);
        detectPreviousCheckBox.addActionListener(this);

        // One focus listener from the base class serves both text fields.
        FocusListener focusListener = createFocusListener();
        applicationIdField.addFocusListener(focusListener);
        targetIdField.addFocusListener(focusListener);

        // The default text is read from the stored value at the moment the listener asks for it,
        // not from a copy taken here.
        applicationIdField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardFrame().getApplicationId(false);
            }
        });

        targetIdField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardDialog().getStylesSection().getAddOnAppIdOrDefault(false);
            }
        });

    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        addHeader();
        add(createApplicationIdPanel());
        add(createInstallerTypePanel());
    }

    private JPanel createApplicationIdPanel() {
        final JPanel applicationIdPanel = createSectionPanel("Application ID");
        applicationIdPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        // The hint spans both columns and is followed by an unrelated gap before the ID row.
        applicationIdPanel.add(new HintLabel("The application ID is used to recognize a previous installation of the " +
                "same project. You can change the application ID to create a new identity for this project."), "growx, spanx, wrap unrel");

        applicationIdPanel.add(new JLabel("Application ID: "), "newline para");
        // "split" lets the field share its cell with the regenerate button, and "skip" places the
        // check box below it in the field's column.
        applicationIdPanel.add(createComponent(applicationIdField), "split");

        applicationIdPanel.add(regenerateIdButton, "wrap");
        applicationIdPanel.add(manualIdCheckBox, "skip");
        return applicationIdPanel;
    }

    private JPanel createInstallerTypePanel() {
        final JPanel installerTypePanel = createSectionPanel("Installer Type");
        installerTypePanel.setLayout(new MigLayout("insets 0, wrap", "[]"));

        installerTypeGroup.addToPanel(installerTypePanel, InstallerType.REGULAR);
        // Indented by one radio button's width so the check box lines up under the REGULAR
        // option's label.
        installerTypePanel.add(detectPreviousCheckBox, "gapleft " + UiDefaults.radioButtonWidth);

        installerTypeGroup.addToPanelWithConstraint(installerTypePanel, InstallerType.ADD_ON, "newline unrel");
        // Same indent for the add-on row, which holds the label and the target ID field.
        installerTypePanel.add(new JLabel("For application with ID: "), "split, gapleft " + UiDefaults.radioButtonWidth);
        installerTypePanel.add(createComponent(targetIdField), "gapright 0");

        PanelFactory.addComponentRow(baseProjectButton, installerTypePanel,
                "Use the chooser button to select the install4j project file of the base installer. The application ID of the base installer will then be extracted.");
        return installerTypePanel;
    }

    private void updateFieldStates() {
        applicationIdField.setEditable(manualIdCheckBox.isSelected());
        // The detect option applies only to REGULAR, and the target ID field and chooser only to
        // ADD_ON; for any other type all three are disabled.
        detectPreviousCheckBox.setEnabled(installerTypeGroup.isKeySelected(InstallerType.REGULAR));
        boolean isAddOn = installerTypeGroup.isKeySelected(InstallerType.ADD_ON);
        targetIdField.setEnabled(isAddOn);
        baseProjectButton.setEnabled(isAddOn);
    }

    private void regenerateApplicationId() {
        // Only a YES answer regenerates the ID; any other answer leaves both the ID and the
        // modified state unchanged.
        if (Dialogs.askEnum(getFrame(), "Regenerate application ID",
                "If you change your project ID, generated installers won't be able" +
                        "\nto perform updates of earlier installations of this project." +
                        "\n\nOnly regenerate the application ID if you start a different project," +
                        "\nor if you want to prohibit updates to older installations." +
                        "\n\nDo you really want to regenerate the application ID now?",
                YesNo.NO, YesNo.YES, 3).isYes()) {
            ConfigSection section = getWizardFrame();
            // The new ID is generated in the config section and then read back, so the field shows
            // the stored value.
            section.generateApplicationId();
            applicationIdField.setText(section.getApplicationId(false));

            getFrame().setModified(true);
        }
    }

    // Reads the application ID from another project file to use as the add-on target.
    private void chooseBaseProjectFile() {
        ConfigStore conf = ApplicationContext.getInstance().getExtraSettings();
        // The chooser starts in the directory remembered in the extra settings.
        File startupPath = new File(conf.getDirectory());
        FileChooser fileChooser = FileChooser.create().parent(getFrame())
                .currentDirectory(startupPath).addFileFilter(new EmptyFileFilter())
                .title("Search base install4j project file");

        if (fileChooser.select()) {
            File projectFile = fileChooser.getSelectedFile();
            // Saved before the project is read, so the folder is remembered even if loading fails.
            conf.setDirectory(projectFile.getParent());
            try {
                String applicationId = Install4JApplication.getInstance().findOrLoadProject(projectFile.getPath()).getApplicationsSection().getApplicationId(false);
                // An empty ID is reported to the user instead of being copied, which leaves the
                // target field and the modified state unchanged.
                if (applicationId.equals("")) {
                    Dialogs.showInfo(getFrame(), "No application ID found",
                            "The project file '" + projectFile.getPath() + "' has no application ID yet.\nPlease open and save it first.", 2);
                } else {
                    targetIdField.setText(applicationId);
                    getFrame().setModified(true);
                }
            } catch (Exception e) {
                Dialogs.showInfo(getFrame(), "Error reading project file", "Could not read project file '" + projectFile.getPath() + "'", 0);
            }
        }
    }
}
