/*
 * Lays out a radio group of look and feel types, with a theme sub-panel indented below the
 * cross-platform choice and a handler sub-panel below the custom choice. Every control reports to
 * onChange, which recomputes which controls are enabled and tells the modified listener about user
 * edits. loadSettings copies the current settings into the controls, saveSettings copies the
 * controls back, and isValid checks the controls directly, so it can run before saving. The
 * loading flag is the state shared between loadSettings and onChange.
 */
package com.install4j.gui.views.theme;

import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.LookAndFeelSettings;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.ValidationErrorHandler;
import com.install4j.gui.views.variables.TextFieldVariableButton;
import com.install4j.runtime.installer.config.laf.DarkModeStrategy;
import com.install4j.runtime.installer.config.laf.FlatLafDarkTheme;
import com.install4j.runtime.installer.config.laf.FlatLafLightTheme;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;

import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Edits one LookAndFeelSettings object, shared by the project's Look & Feel step and the media
 * file wizard. The settings are fetched from the supplier on every load and save, so the panel
 * always works on the object that is current at that moment. Each user change is reported to the
 * modified listener, if there is one.
 */
public class LookAndFeelPanel extends JPanel {

    /**
     * Passed to TextFieldVariableButton.create for each text field.
     */
    private final ProjectFrame frame;
    private final Supplier<LookAndFeelSettings> settingsSupplier;
    /**
     * May be null; onChange checks for that before each call.
     */
    private final ModifiedListener modifiedListener;

    /**
     * Keyed by LookAndFeelType; addToPanel places each button on its own, so the sub-panels can go
     * between the buttons.
     */
    private final RadioGroup<LookAndFeelType> typeSelector = new RadioGroup<>(LookAndFeelType.values());
    private final JComboBox<DarkModeStrategy> darkModeStrategyComboBox = new JComboBox<>(DarkModeStrategy.values());
    private final JComboBox<FlatLafLightTheme> lightThemeComboBox = new JComboBox<>(FlatLafLightTheme.values());
    private final JComboBox<FlatLafDarkTheme> darkThemeComboBox = new JComboBox<>(FlatLafDarkTheme.values());
    private final JTextField customLightThemeField = new UndoableTextField();
    private final JTextField customDarkThemeField = new UndoableTextField();
    private final JTextField handlerClassField = new UndoableTextField();

    private final JPanel crossPlatformPanel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));
    private final JPanel customPanel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));

    /**
     * True only while loadSettings fills the controls, so the change events those calls fire are
     * not reported as modifications.
     */
    private boolean loading;

    public LookAndFeelPanel(ProjectFrame frame, Supplier<LookAndFeelSettings> settingsSupplier, ModifiedListener modifiedListener) {
        this.frame = frame;
        this.settingsSupplier = settingsSupplier;
        this.modifiedListener = modifiedListener;
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        layoutComponents();
        addListeners();
    }

    private void layoutComponents() {
        crossPlatformPanel.add(new JLabel("Dark mode:"));
        crossPlatformPanel.add(darkModeStrategyComboBox);
        crossPlatformPanel.add(new JLabel("Light theme:"));
        crossPlatformPanel.add(lightThemeComboBox);
        // The gap lines the custom name rows up under the combo box rows as dependent options.
        crossPlatformPanel.add(new JLabel("Custom light theme name:"), "gapleft " + UiDefaults.checkBoxWidth);
        crossPlatformPanel.add(TextFieldVariableButton.create(customLightThemeField, frame), "growx");
        crossPlatformPanel.add(new JLabel("Dark theme:"));
        crossPlatformPanel.add(darkThemeComboBox);
        crossPlatformPanel.add(new JLabel("Custom dark theme name:"), "gapleft " + UiDefaults.checkBoxWidth);
        crossPlatformPanel.add(TextFieldVariableButton.create(customDarkThemeField, frame), "growx");

        customPanel.add(new JLabel("Handler class name:"));
        customPanel.add(TextFieldVariableButton.create(handlerClassField, frame), "growx");

        // The order of these adds is the visual order: each radio button is followed directly by
        // the panel it controls, indented by the button width.
        typeSelector.addToPanel(this, LookAndFeelType.CROSS_PLATFORM);
        add(crossPlatformPanel, "growx, gapleft " + UiDefaults.radioButtonWidth);
        typeSelector.addToPanel(this, LookAndFeelType.NATIVE);
        typeSelector.addToPanel(this, LookAndFeelType.CUSTOM);
        add(customPanel, "growx, gapleft " + UiDefaults.radioButtonWidth);
    }

    private void addListeners() {
        // Listeners fire for programmatic changes too, which is why onChange has to check the
        // loading flag.
        typeSelector.addActionListener(e -> onChange());
        darkModeStrategyComboBox.addActionListener(e -> onChange());
        lightThemeComboBox.addActionListener(e -> onChange());
        darkThemeComboBox.addActionListener(e -> onChange());
        // One listener serves all three fields, and every kind of document change counts as a
        // change.
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onChange();
            }
        };
        customLightThemeField.getDocument().addDocumentListener(documentListener);
        customDarkThemeField.getDocument().addDocumentListener(documentListener);
        handlerClassField.getDocument().addDocumentListener(documentListener);
    }

    private void onChange() {
        // This runs even while loading, so the enabled state follows each value as it is set.
        updateEnabledState();
        // Filling the controls from the settings is no user change.
        if (!loading && modifiedListener != null) {
            modifiedListener.modified();
        }
    }

    public void loadSettings() {
        LookAndFeelSettings settings = settingsSupplier.get();
        // The try/finally resets the flag even if a setter throws; a flag left true would silence
        // every later user edit.
        loading = true;
        try {
            typeSelector.selectKey(settings.getLookAndFeelType());
            darkModeStrategyComboBox.setSelectedItem(settings.getDarkModeStrategy());
            lightThemeComboBox.setSelectedItem(settings.getLightTheme());
            darkThemeComboBox.setSelectedItem(settings.getDarkTheme());
            customLightThemeField.setText(settings.getCustomLightThemeName());
            customDarkThemeField.setText(settings.getCustomDarkThemeName());
            handlerClassField.setText(settings.getLookAndFeelHandlerClassName());
        } finally {
            loading = false;
        }
        // Runs once more after loading so the enabled state matches the loaded values even if no
        // control fired an event, for example setText on an empty field with an empty value.
        updateEnabledState();
    }

    /**
     * Every value is written, also those the current type does not use, so switching the type back
     * restores them.
     */
    public void saveSettings() {
        // The panel keeps no copy, so this writes into whatever object the supplier returns now.
        LookAndFeelSettings settings = settingsSupplier.get();
        settings.setLookAndFeelType(typeSelector.getSelectedKey());
        // The combo boxes hold only values of their enum, so these casts hold; with no selection,
        // null is written.
        settings.setDarkModeStrategy((DarkModeStrategy) darkModeStrategyComboBox.getSelectedItem());
        settings.setLightTheme((FlatLafLightTheme) lightThemeComboBox.getSelectedItem());
        settings.setDarkTheme((FlatLafDarkTheme) darkThemeComboBox.getSelectedItem());
        // Text is trimmed here, and isEmpty trims too, so a name of only spaces counts as missing.
        settings.setCustomLightThemeName(customLightThemeField.getText().trim());
        settings.setCustomDarkThemeName(customDarkThemeField.getText().trim());
        settings.setLookAndFeelHandlerClassName(handlerClassField.getText().trim());
    }

    /**
     * Only the values that the selected type and dark mode strategy use are required. The first
     * missing one is reported to the handler together with its field.
     */
    public boolean isValid(ValidationErrorHandler errorHandler) {
        // A disabled panel always passes and never calls the handler.
        if (!isEnabled()) {
            return true;
        }
        LookAndFeelType type = typeSelector.getSelectedKey();
        if (type == LookAndFeelType.CROSS_PLATFORM) {
            DarkModeStrategy strategy = (DarkModeStrategy) darkModeStrategyComboBox.getSelectedItem();
            // The light theme is checked first, so it wins when both are missing. With
            // ALWAYS_DARK, an empty custom light name is allowed because that theme is never used.
            if (strategy != DarkModeStrategy.ALWAYS_DARK && isLightThemeCustom() && isEmpty(customLightThemeField)) {
                errorHandler.validationError("Please enter the name of the custom light theme.", customLightThemeField);
                return false;
            }
            if (strategy != DarkModeStrategy.ALWAYS_LIGHT && isDarkThemeCustom() && isEmpty(customDarkThemeField)) {
                errorHandler.validationError("Please enter the name of the custom dark theme.", customDarkThemeField);
                return false;
            }
        } else if (type == LookAndFeelType.CUSTOM && isEmpty(handlerClassField)) {
            errorHandler.validationError("Please enter the class name of the look and feel handler.", handlerClassField);
            return false;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The super call must come first so that updateEnabledState reads the new isEnabled value.
        super.setEnabled(enabled);
        typeSelector.setAllEnabled(enabled);
        updateEnabledState();
    }

    private void updateEnabledState() {
        boolean enabled = isEnabled();
        LookAndFeelType type = typeSelector.getSelectedKey();
        // These rules match isValid, so a field that is disabled never causes a validation error.
        // Example: CROSS_PLATFORM with ALWAYS_LIGHT gives lightUsed true and darkUsed false; any
        // other strategy enables both.
        boolean crossPlatform = enabled && type == LookAndFeelType.CROSS_PLATFORM;
        DarkModeStrategy strategy = (DarkModeStrategy) darkModeStrategyComboBox.getSelectedItem();
        boolean lightUsed = crossPlatform && strategy != DarkModeStrategy.ALWAYS_DARK;
        boolean darkUsed = crossPlatform && strategy != DarkModeStrategy.ALWAYS_LIGHT;

        // The whole subtree, labels included, is switched first, and the lines below then narrow
        // individual controls; in the reverse order this call would overwrite them.
        UiStyles.setSubtreeEnabled(crossPlatformPanel, crossPlatform);
        lightThemeComboBox.setEnabled(lightUsed);
        // The name field is needed only when the chosen theme reports isCustom.
        customLightThemeField.setEnabled(lightUsed && isLightThemeCustom());
        darkThemeComboBox.setEnabled(darkUsed);
        customDarkThemeField.setEnabled(darkUsed && isDarkThemeCustom());
        UiStyles.setSubtreeEnabled(customPanel, enabled && type == LookAndFeelType.CUSTOM);
    }

    private boolean isLightThemeCustom() {
        FlatLafLightTheme theme = (FlatLafLightTheme) lightThemeComboBox.getSelectedItem();
        // With no selection, the theme counts as not custom.
        return theme != null && theme.isCustom();
    }

    private boolean isDarkThemeCustom() {
        FlatLafDarkTheme theme = (FlatLafDarkTheme) darkThemeComboBox.getSelectedItem();
        return theme != null && theme.isCustom();
    }

    private static boolean isEmpty(JTextField field) {
        return field.getText().trim().isEmpty();
    }
}
