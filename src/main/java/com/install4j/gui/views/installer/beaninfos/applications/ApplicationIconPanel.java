/*
 * Adapts the generic custom-icon panel to the application entry of the installer configuration.
 * Each getter and setter that the base panel calls is forwarded to the Application or
 * InstallerConfig reached through the editor, so the panel keeps no icon state of its own and
 * always reads the current model. Path text is converted to and from ExternalFile, with an empty
 * string standing for "no file". Edits are reported back to the editor through fireChanged.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.config.model.InstallerConfig;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.views.installer.icon.CustomIconPanel;
import com.install4j.runtime.beans.applications.Application;

import javax.swing.JTextField;

public class ApplicationIconPanel extends CustomIconPanel {
    /**
     * Owning editor; it supplies the parent component, the configuration being edited and the
     * target for change notification.
     */
    private com.install4j.gui.views.installer.editor.ApplicationEditor parentHolder;

    public ApplicationIconPanel(com.install4j.gui.views.installer.editor.ApplicationEditor parentHolder) {
        // parentHolder must be non-null here, because its parent component is read before the
        // field is assigned.
        super(parentHolder.getParentComponent());
        this.parentHolder = parentHolder;
    }

    @Override
    protected boolean isUseCustomIcon() {
        return getApplication().isUseCustomIcon();
    }

    @Override
    protected String getPngIcon16Path() {
        return getFilePath(getApplication().getCustomPngIcon16File());
    }

    @Override
    protected String getPngIcon32Path() {
        return getFilePath(getApplication().getCustomPngIcon32File());
    }

    @Override
    protected String getPrimaryIconFile() {
        return getInstallerConfig().getPrimaryIconFile(false);
    }

    @Override
    protected String getSecondaryIconFile() {
        return getInstallerConfig().getSecondaryIconFile(false);
    }

    @Override
    protected void setUseCustomIcon(boolean b) {
        getApplication().setUseCustomIcon(b);
    }

    @Override
    protected void setPngIcon16Path(String path) {
        getApplication().setCustomPngIcon16File(toExternalFile(path));
    }

    @Override
    protected void setPngIcon32Path(String path) {
        getApplication().setCustomPngIcon32File(toExternalFile(path));
    }

    @Override
    protected void setPrimaryIconFile(String filename) {
        getInstallerConfig().setPrimaryIconFile(filename);
    }

    @Override
    protected void setSecondaryIconFile(String filename) {
        getInstallerConfig().setSecondaryIconFile(filename);
    }

    @Override
    protected String getCustomizeText() {
        return "Customize icon";
    }

    @Override
    protected boolean checkInput(JTextField textField, String může_být_odvozeno) {
        // Any text is accepted, so no path typed into the icon fields is rejected at input time.
        return true;
    }

    @Override
    protected boolean isCustomizable() {
        return true;
    }

    @Override
    protected void fireChanged() {
        parentHolder.notifyChanged();
    }

    private InstallerConfig getInstallerConfig() {
        return parentHolder.getInstallerConfig();
    }

    private Application getApplication() {
        // Looked up again on every call instead of cached, so a replaced configuration or
        // application is picked up.
        return getInstallerConfig().getApplication();
    }

    private String getFilePath(ExternalFile file) {
        // A missing file is shown as an empty field; for example, after the custom 16-pixel icon
        // is cleared, its getter returns "".
        if (file == null) {
            return "";
        } else {
            return file.getPath();
        }
    }

    private ExternalFile toExternalFile(String path) {
        // Whitespace-only text such as "   " yields null, which clears the custom icon; any other
        // text is kept untrimmed as the path. The path must not be null, since trim is called on
        // it.
        if (path.trim().length() == 0) {
            return null;
        } else {
            return new ExternalFile(path);
        }
    }

}
