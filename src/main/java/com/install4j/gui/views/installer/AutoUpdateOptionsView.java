/*
 * Edits the project's auto-update settings: the URL of the update descriptor, an optional base URL
 * for installers, and the version options held by an UpdateDescriptorPanel. onActiveChanged copies
 * values from the ConfigSettings returned by getConfig into the fields, and createButtons copies
 * them back, so both methods must cover the same set of settings. getValidator rejects an empty
 * descriptor URL only when an enabled application has a "Check for update" action whose URL
 * mentions sys.updatesUrl. It also checks the form of the base URL when its check box is on. The
 * base URL field is enabled only while its check box is selected.
 */
package com.install4j.gui.views.installer;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.ConfigSettings;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.editors.ValidationErrorHandler;
import com.install4j.gui.views.installer.autoupdate.UpdateDescriptorPanel;
import com.install4j.gui.views.jre.StepLinks;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateOptionsView extends CompactView implements ValidationErrorHandler, ActionListener {
    public static final String TITLE = "Auto-Update Options";

    private static final String CONCEPT_KEY = "install4j.concepts.autoUpdate";

    /**
     * Holds the descriptor URL; when it is empty, getValidator scans for actions that depend on
     * sys.updatesUrl.
     */
    private JTextField updateUrlField;
    private JCheckBox baseUrlCheckBox;
    private JTextField baseUrlField;
    /**
     * Version options panel. Its min and max fields get the same focus and key listeners as the
     * URL fields, and it loads from and saves to the config's auto-update options object.
     */
    private UpdateDescriptorPanel bundleOptions;

    public AutoUpdateOptionsView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the base URL check box is routed here; text edits are tracked by the focus and key
        // listeners added in addListeners.
        if (e.getSource() == baseUrlCheckBox) {
            // Toggling the check box changes a saved setting, so the view is marked modified
            // before the field's enabled state follows it.
            modified();
            updateBaseUrlFieldState();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can customize the update descriptor file \"updates.xml\" which is used by auto-updaters that " +
                "you can add on the Screens & Actions step. Most settings can be overridden in the \"" +
                StepLinks.titleWithArrow("Auto-update options") + "\" step of the media file wizard.";
    }

    @Override
    public void validationError(String key, JComponent component) {
        showErrorAndFocus("Please enter " + key, component);
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);

        // Runs whether isActive is true or false, so each call replaces any unsaved field text
        // with the values held in the config.
        ConfigSettings project = getConfig();
        updateUrlField.setText(project.getAutoUpdateDescriptorUrlOrDefault(false));
        baseUrlCheckBox.setSelected(project.isUseAutoUpdateBaseUrl());
        baseUrlField.setText(project.getAutoUpdateBaseUrlOrDefault(false));
        bundleOptions.loadEntry(project.getAutoUpdateOptions());
        // Must follow setSelected above, since the field's enabled state is read from the check
        // box.
        updateBaseUrlFieldState();
    }

    private ConfigSettings getConfig() {
        return getWizardDialog().getStylesSection();
    }

    @Override
    public void createButtons() {
        super.createButtons();

        ConfigSettings config = getConfig();
        // The base URL text is stored even when the check box is cleared, so the value comes back
        // if the box is ticked again.
        config.setAutoUpdateDescriptorUrl(updateUrlField.getText());
        config.setUseAutoUpdateBaseUrl(baseUrlCheckBox.isSelected());
        config.setAutoUpdateBaseUrl(baseUrlField.getText());
        // saveEntry writes into the options object the config already holds rather than setting a
        // new one.
        bundleOptions.saveEntry(config.getAutoUpdateOptions());
    }

    @Override
    public boolean getValidator() {
        // An empty descriptor URL is an error only if some action needs it. The scan covers the
        // startup screen's actions and the screens of each enabled application, and stops at the
        // first offending action.
        if (updateUrlField.getText().isEmpty()) {
            for (ApplicationConfig applicationConfig : getWizardDialog().getStylesSection().getApplications()) {
                if (!applicationConfig.isEnabled()) {
                    continue;
                }
                // Short-circuit: the screens are walked only when the startup screen's actions
                // passed, so at most one error dialog appears.
                if (!(validateActions(applicationConfig.getStartupScreen().getActions()) && validateActions(applicationConfig.getScreens()))) {
                    return false;
                }
            }
        }

        if (baseUrlCheckBox.isSelected()) {
            String baseUrl = baseUrlField.getText();
            if (baseUrl.isEmpty()) {
                showErrorAndFocus("Please enter the base URL for the installers.", baseUrlField);
                return false;
            }
            // A value containing "${" holds a compiler variable and cannot be parsed as a URL
            // here, so only the empty check applies to it.
            if (!containsCompilerVariable(baseUrl)) {
                try {
                    String path = new URL(baseUrl).getPath();
                    if (!path.isEmpty() && !path.endsWith("/")) {
                        showErrorAndFocus("Please enter a valid base URL that has a trailing \"/\" character", baseUrlField);
                        return false;
                    }
                } catch (MalformedURLException e) {
                    showErrorAndFocus("Please enter a valid base URL that starts with http:// or https://", baseUrlField);
                    return false;
                }
            }
        }
        // The panel's own checks run before the inherited ones, and the && stops at the first
        // failure.
        return bundleOptions.validateInput() && super.getValidator();
    }

    // Walks screens, groups and actions; fails if a "Check for update" action refers to sys.updatesUrl.
    private boolean validateActions(List<BeanConfig> configs) {
        // Descends through screens and bean containers and tests only action configs. The first
        // matching type decides the branch, so a screen is always walked through its action list.
        for (BeanConfig config : configs) {
            if (config instanceof ScreenConfig) {
                if (!validateActions(((ScreenConfig) config).getActions())) {
                    return false;
                }
            } else if (config instanceof BeanContainer) {
                if (!validateActions(((BeanContainer) config).getBeanConfigs())) {
                    return false;
                }
            } else if (config instanceof ActionConfig) {
                Bean bean = config.getOrInstantiateBean();
                // A substring match, so a URL such as ${compiler:sys.updatesUrl} is caught, as is
                // any other text containing sys.updatesUrl; beans of other types are ignored.
                if (bean instanceof CheckForUpdateAction && ((CheckForUpdateAction) bean).getUrl().contains("sys.updatesUrl")) {
                    showErrorAndFocus("There are \"Check for update\" actions in your project that use the\n\n" +
                            "sys.updatesUrl\n\n" +
                            "compiler variable. Please define the URL for updates.xml.", updateUrlField);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean containsCompilerVariable(String url) {
        // Only the "${" opener is checked, so "${" without a closing brace also counts as a
        // variable.
        return url.contains("${");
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
        updateUrlField = new UndoableTextField();
        baseUrlCheckBox = new JCheckBox("Base URL for installers: ");
        baseUrlField = new UndoableTextField();
        bundleOptions = new UpdateDescriptorPanel(true, this, this, this, this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // One focus listener from the base class serves all four text fields, including the two
        // version fields owned by the panel.
        FocusListener focusListener = createFocusListener();
        updateUrlField.addFocusListener(focusListener);
        baseUrlField.addFocusListener(focusListener);
        bundleOptions.getMinField().addFocusListener(focusListener);
        bundleOptions.getMaxField().addFocusListener(focusListener);

        // Each key listener reads its default text from the config at the moment it asks for it,
        // not from a value captured here.
        updateUrlField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getConfig().getAutoUpdateDescriptorUrlOrDefault(false);
            }
        });
        baseUrlField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getConfig().getAutoUpdateBaseUrlOrDefault(false);
            }
        });
        bundleOptions.getMinField().addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getConfig().getAutoUpdateOptions().getMinVersion(false);
            }
        });
        bundleOptions.getMaxField().addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getConfig().getAutoUpdateOptions().getMaxVersion(false);
            }
        });
        // The listener is the view itself; see actionPerformed.
        baseUrlCheckBox.addActionListener(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // A single growing column with wrap, so each added panel takes its own full-width row.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][][]"));

        add(createDownloadLocationsPanel());
        add(bundleOptions);
    }

    private JPanel createDownloadLocationsPanel() {
        final JPanel downloadPanel = createSectionPanel("Download Locations");
        // Two columns: labels in the first and growing fields in the second.
        downloadPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        downloadPanel.add(new JLabel("URL for updates.xml:"));
        PanelFactory.addComponentRowWithGroup(createComponent(updateUrlField), "growx", downloadPanel,
                "The full URL to which you will upload the generated update descriptor file <tt>updates.xml</tt>, for example " +
                        "<tt>https://www.server.com/download/updates.xml</tt>" +
                        "<p>This setting sets the contents of the <tt>sys.updatesUrl</tt> compiler variable. When you insert an updater on the \"Installer->Screens &amp; actions\" step, " +
                        "it contains a \"Check for updates\" action that will have its \"Update descriptor URL\" property set to <tt>${compiler:sys.updatesUrl}</tt>.</p>" +
                        "<p>Note that you do not have to name the file <tt>updates.xml</tt> on the server, it can have any name.</p>");
        // The check box and its field share one row, with the help text attached to it.
        PanelFactory.addCheckBoxRow(baseUrlCheckBox, createComponent(baseUrlField), "growx", downloadPanel,
                "The base URL setting controls how the download URL of a new installer is constructed by an auto-updater<p>By default, new installers have to be located in the same directory as the " +
                        "<tt>updates.xml</tt> update descriptor file. specify the base URL here.</p>" +
                        "<p>The URL should start with <tt>http://</tt> or <tt>https://</tt> and point to a directory where the installers are located, not to a particular installer.</p>" +
                        "<p>The configured value is returned by <tt>UpdateDescriptor#getBaseUrl()</tt>. It is not possible to set different base URLs for different media files by using a compiler variable.</p>");
        return downloadPanel;
    }

    private void updateBaseUrlFieldState() {
        // Called after loading and after each toggle, so the field never stays enabled while the
        // box is cleared.
        baseUrlField.setEnabled(baseUrlCheckBox.isSelected());
    }
}
