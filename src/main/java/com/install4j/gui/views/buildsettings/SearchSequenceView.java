/*
 * Edits the JRE version bounds, the beta-JRE flag and the JRE search sequence that apply when no
 * JRE is bundled. Each time the view becomes active, onActiveChanged copies these settings from
 * the applications ConfigSection into the widgets. It also registers the view as a change listener
 * on that section, so a new "javaMinVersion" value updates the minimum field. createButtons writes
 * the widget values back into the same section. getValidator checks the versions, their order and
 * the search sequence in turn. The beta checkbox and the search sequence editor also report edits
 * to the frames as they happen.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.settings.JdkMode;
import com.welneria.settings.JdkSettings;
import com.welneria.settings.ProjectSettings;
import com.welneria.settings.SettingsHolder;
import com.welneria.app.model.settings.ValueHolder;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.Strings;
import com.melmedor.editors.ConfigTextField;
import com.melmedor.c.c.searchsequence.SearchSequenceEditor;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSection;
import com.install4j.config.editor.JdkConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.jdk.JreBundlesView;

import java.awt.EventQueue;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SearchSequenceView extends CompactView implements ValueHolder, SettingsHolder<JdkConfig>, PropertyChangeListener {

    public static final String TITLE = "Search Sequence";
    public static final String PANEL_NAME = "searchSequencePanel";

    /**
     * Appended to both version tooltips in createVersionPanel, so that edits to the shared
     * sentence apply to both rows.
     */
    @Localized private static final String VERSION_HINT = "<p>If empty, the major version of the JDK configured on the \"" + JreBundlesView.TITLE + "\" step will be used.</p>";
    private ConfigTextField minVersionField;
    private ConfigTextField maxVersionField;
    private JCheckBox allowBetaCheckBox;
    /**
     * Built in createComponents with this view as both its ValueHolder and its SettingsHolder, and
     * the frame passed twice.
     */
    private SearchSequenceEditor searchSequenceList;

    public SearchSequenceView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }


    @Override
    public String getViewTitle() {
        return "Search Sequence Without Bundled JRE";
    }

    @Override
    public String getDescription() {
        return "For media files without a bundled JRE, you can define version requirements and a search sequence for the JRE that will be used to run the installers and the generated launchers.";
    }

    /**
     * Reacts only to "javaMinVersion". The text comparison skips a redundant setText when the
     * field already shows the new value. The update is queued with invokeLater so the field
     * changes on the Swing event thread.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("javaMinVersion")) {
            String minVersion = (String)evt.getNewValue();
            if (!minVersionField.getText().equals(minVersion)) {
                EventQueue.invokeLater(() -> minVersionField.setText(minVersion));
            }
        }
    }

    @Override
    public ProjectSettings<JdkConfig> getProjectSettings() {
        return ApplicationContext.getInstance();
    }

    @Override
    public JdkSettings<JdkConfig> getJdkSettings() {
        // The wizard frame is returned as the JDK settings, so the search sequence editor reads
        // JDK data from the same object that getSelection and setSelection use.
        return getWizardFrame();
    }

    public JdkMode getSelection() {
        return getWizardFrame().getJdkMode();
    }

    public void setSelection(JdkMode b1) {
        getWizardFrame().setJdkMode(b1);
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // Values are read with the false argument so the fields show the section's own entries.
        // The TextEditListener defaults in addListeners read the same getters.
        ConfigSection javaSection = getFrame().initWindow().getApplicationsSection();
        // remove first so that the listener is registered only once
        javaSection.removeChangeListener(this);
        javaSection.addChangeListener(this);
        minVersionField.setText(javaSection.getJavaMinVersion(false));
        maxVersionField.setText(javaSection.getJavaMaxVersion(false));
        allowBetaCheckBox.setSelected(javaSection.isAllowBetaVM());
        // The editor's items are replaced by the section's entries each time the view is
        // activated, so edits that were never written back by createButtons are discarded.
        searchSequenceList.replaceAll(javaSection.getSearchSequence().getSearchEntries());
    }

    @Override
    public void createButtons() {
        // Writes the widget state back into the same section that onActiveChanged read from.
        // Version texts are trimmed first, so " 11 " is stored as "11".
        super.createButtons();
        ConfigSection section = getFrame().initWindow().getApplicationsSection();
        section.setJavaMinVersion(minVersionField.getText().trim());
        section.setJavaMaxVersion(maxVersionField.getText().trim());
        section.setAllowBetaVM(allowBetaCheckBox.isSelected());
        searchSequenceList.copyItemsTo(section.getSearchSequence().getSearchEntries());
    }

    @Override
    public boolean getValidator() {
        // The checks short-circuit from left to right. Only the first failing check shows its
        // error and takes focus, and super.getValidator runs only when all of this view's checks
        // pass.
        return isValidVersion(minVersionField, "minimum Java version") &&
                isValidVersion(maxVersionField, "maximum Java version")&&
                checkVersionOrder() &&
                checkSearchSequence() &&
                super.getValidator();
    }

    /**
     * When either field starts with "${", the order check is skipped, because a variable reference
     * cannot be compared as a version. This uses the untrimmed field text.
     */
    private boolean checkVersionOrder() {
        if (maxVersionField.getText().startsWith("${") || minVersionField.getText().startsWith("${")) {
            return true;
        }
        if (!Strings.isVersionAtMost(minVersionField.getText(), maxVersionField.getText())) {
            showErrorAndFocus("The minimum version must be lower than the maximum version.", minVersionField);
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        minVersionField = new ConfigTextField();
        maxVersionField = new ConfigTextField();
        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");

        ProjectFrame frame = getFrame();

        // Components are only created here. Their listeners are attached later in addListeners,
        // and their values are filled in by onActiveChanged.
        searchSequenceList = new SearchSequenceEditor(this, this, frame, frame);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addHeader();
        add(createVersionPanel());
        // "grow, pushy" lets the search sequence panel take the remaining vertical space, while
        // the version panel keeps its preferred height.
        add(createSearchSequencePanel(), "grow, pushy");
    }

    private JPanel createVersionPanel() {
        JPanel panel = UiStyles.createTitledPanel("Java Version", "These Java version requirements for the JRE apply to the generated installer as well as the generated launchers.<p>You can override the minimum and maximum Java versions in the \"Java invocation->Override Java Version\" step of the <a href=\"install4j.concepts.launchers\">launcher wizard</a>.</p>");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        addRow("Minimum version:", null, minVersionField, panel, false, false, "The minimum Java version for your installer and your launchers. The version number can have arbitrary detail, like <tt>11</tt>, <tt>1.8.0</tt> or <tt>1.8.0_171</tt>." + VERSION_HINT);
        addRow("Maximum version:", null, maxVersionField, panel, false, false, "The maximum Java version for your installer and your launchers.<p>The maximum Java version can be entered with less numeric detail than the minimum Java version to prevent the use of a higher major or minor release. For example, a minimum version of <tt>11.0.1</tt> and a maximum version of <tt>11</tt> ensures that the highest available <tt>11.0.x >= 11.0.1</tt> JRE is used, but not a <tt>12+</tt> JRE.</p>" + VERSION_HINT);
        PanelFactory.addComponentRowWithGroup(allowBetaCheckBox, "spanx, newline unrel", panel, "By default, JREs with a beta version number or JREs from an early access release cycle will not be used by the launcher. If you would like to enable the use of these JREs, select this option.");
        return panel;
    }

    private JPanel createSearchSequencePanel() {
        JPanel searchSequencePanel = UiStyles.createTitledPanel("JRE Search Sequence", "The JRE search sequence determines how your installer and launchers find a suitable JRE. The default setting will be suitable for most cases.<p>Note that if you statically bundle a JRE in the media file wizard, that JRE will always be preferred.</p>"
        );
        searchSequencePanel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        searchSequencePanel.add(searchSequenceList, "grow, pushy");
        // PANEL_NAME lets other code find this panel by component name.
        searchSequencePanel.setName(PANEL_NAME);
        return searchSequencePanel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        FocusListener focusListener = createFocusListener();
        minVersionField.addFocusListener(focusListener);
        // The TextEditListener gets its default text from the wizard frame's own version value.
        minVersionField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardFrame().getJavaMinVersion(false);
            }
        });
        maxVersionField.addFocusListener(focusListener);
        maxVersionField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardFrame().getJavaMaxVersion(false);
            }
        });
        // The beta flag is pushed to the wizard frame on every click, while the version fields
        // reach the section only through createButtons.
        allowBetaCheckBox.addActionListener(e -> getWizardFrame().setAllowBetaVM(allowBetaCheckBox.isSelected()));

        // Any "configModified" change from the editor marks the frame modified, so the edit counts
        // as unsaved.
        searchSequenceList.addPropertyChangeListener("configModified", evt -> getFrame().setModified(true));
    }

    private boolean isValidVersion(JTextField field, String description) {
        String text = field.getText().trim();

        // A value wrapped as "${...}" is accepted without checks. Any other value is split on '.'
        // and '_', and each piece must parse as an int. For example, "1.8.0_171" gives 1, 8, 0 and
        // 171 and passes, while "11-ea" fails. Text starting with "${" but missing the closing "}"
        // is parsed and rejected. An empty field yields no tokens and passes.
        if (!text.startsWith("${") || !text.endsWith("}")) {
            StringTokenizer strtok = new StringTokenizer(text, "._");
            while (strtok.hasMoreTokens()) {
                String token = strtok.nextToken();
                try {
                    Integer.parseInt(token);
                } catch (NumberFormatException e) {
                    showErrorAndFocus("Please enter a valid " + description + ".", field);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * An empty sequence is rejected, and the editor is then reset to its default entries. The user
     * sees a usable list after the error, but this call still returns false.
     */
    private boolean checkSearchSequence() {
        if (searchSequenceList.itemCount() == 0) {
            showErrorAndFocus("Please add at least one search sequence entry.", null);
            searchSequenceList.resetToDefault();
            return false;
        }
        return true;
    }

    @Override
    public void setValue(Enum value) {
        // The cast means any Enum other than a JdkMode throws ClassCastException.
        setSelection((JdkMode)value);
    }

    @Override
    public Enum getValue() {
        return getSelection();
    }
}
