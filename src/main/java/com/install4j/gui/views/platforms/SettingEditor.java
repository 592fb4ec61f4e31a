package com.install4j.gui.views.platforms;

import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.wizard.WizardPage;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wizard page used inside a WizardContext2. Applying it makes it the wizard's current editor.
 */
public abstract class SettingEditor extends WizardPage {

    private boolean embedded;

    public SettingEditor(WizardContext2 wizardContext, String name) {
        super(wizardContext, name);
    }

    /**
     * Title of this page's entry in the wizard index; the heading unless a page names it shorter.
     */
    public String getTitle() {
        return getHeading();
    }

    /**
     * Label over the sub-steps that hang below this page in the index, or null if it has none.
     */
    public String getChildrenLabel() {
        return null;
    }

    /**
     * An embedded page is listed as a sub-step of the page registered before it.
     */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public boolean isSubStep() {
        return embedded;
    }

    @Override
    public void afterLayout() {
        // empty
    }

    public void onApply() {
        getModel().showPhase(this);
    }

    public String createTitleLabel() {
        return getName();
    }

    public WizardContext2 getParentPanel() {
        return (WizardContext2) getModel();
    }

    public ProjectFrame getFrame() {
        return getParentPanel().getMediaView().getFrame();
    }

    /**
     * The frame of the media view, for pages that hand themselves to editors as frame provider.
     */
    public ProjectFrame getParentFrame() {
        return getFrame();
    }

    public ProjectConfig getConfig() {
        return getFrame().initWindow();
    }

    public JComponent createComponent(JTextField field) {
        return TextFieldVariableButton.create(field, getParentPanel().getMediaView().getFrame());
    }

    @Override
    protected void initialize() {
        // Components are built only once the parent wizard reports it is ready.
        if (getParentPanel().buildSidebar()) {
            super.initialize();
        }
    }

    public void writeDetails(PrintWriter writer, AbstractInstallerConfig mediaFile) {
        // empty
    }

    public boolean isHidden() {
        return false;
    }

    public String getHelpKey() {
        return null;
    }

    /**
     * The field must be filled in. Values containing a variable are accepted without parsing,
     * since they are resolved later. Otherwise the URL must use http or https, compared without
     * regard to case.
     */
    protected boolean validateUrl(JTextField textField) {
        boolean valid = true;
        if (validateField(getName(), textField, "Please enter the HTTP download URL")) {
            String url = textField.getText().trim();
            if (!containsVariable(url)) {
                try {
                    URL u = new URL(url);
                    String protocol = u.getProtocol().toLowerCase();
                    if (protocol.equals("http") || protocol.equals("https")) {
                        valid = true;
                    } else {
                        valid = false;
                        showErrorAndFocus("Please enter a HTTP download URL that starts with http:// or https://", textField);
                    }
                } catch (MalformedURLException e) {
                    valid = false;
                    showErrorAndFocus("Please enter a valid HTTP download URL", textField);
                }
            }
        } else {
            valid = false;
        }
        return valid;
    }

    protected String lookupName(String internalName) {
        ApplicationConfig app = getFrame().initWindow().getStylesSection().findApplicationById(internalName);
        // The application name is HTML-escaped because it goes into HTML output. A missing
        // application shows a placeholder instead of failing.
        return app == null ? "[not found]" : HtmlUtil.escapeHtml(app.getName(false));
    }

    protected boolean containsVariable(String value) {
        return value.contains("${");
    }
}
