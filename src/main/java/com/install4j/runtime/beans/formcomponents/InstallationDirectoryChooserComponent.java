/*
 * Builds a text field with a browse button for the installation directory, filled from the
 * context's current installation directory. Each text change is written back to the context when
 * the context is an installer context. The browse button opens a DirectoryChooser that starts at
 * the typed path. An input verifier on the returned panel decides from the trimmed text whether
 * the path is accepted.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The chooser of the installation directory.
 */
public class InstallationDirectoryChooserComponent extends LeadingLabelComponent {

    private boolean checkFreeSpace = true;
    private boolean showRequiredDiskSpace = true;
    private boolean showFreeDiskSpace = true;
    private boolean suggestAppDir = true;
    private boolean existingDirWarning = true;
    private boolean validateApplicationId = true;
    /**
     * When set, the verifier accepts a path only if its nearest existing ancestor is writable.
     */
    private boolean checkWritable = true;
    private boolean allowSpacesOnUnix = true;
    private ScriptProperty validationScript;
    /**
     * False makes the text field read-only, so the browse button is the only way to change the
     * path.
     */
    private boolean manualEntryAllowed = true;
    /**
     * False by default, so a blank or whitespace-only path is refused.
     */
    private boolean allowEmpty;
    private boolean standardValidation = true;
    private boolean requestFocus;

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public boolean isShowRequiredDiskSpace() {
        return showRequiredDiskSpace;
    }

    public void setShowRequiredDiskSpace(boolean showRequiredDiskSpace) {
        this.showRequiredDiskSpace = showRequiredDiskSpace;
    }

    public boolean isShowFreeDiskSpace() {
        return showFreeDiskSpace;
    }

    public void setShowFreeDiskSpace(boolean showFreeDiskSpace) {
        this.showFreeDiskSpace = showFreeDiskSpace;
    }

    public boolean isSuggestAppDir() {
        return suggestAppDir;
    }

    public void setSuggestAppDir(boolean suggestAppDir) {
        this.suggestAppDir = suggestAppDir;
    }

    public boolean isExistingDirWarning() {
        return existingDirWarning;
    }

    public void setExistingDirWarning(boolean existingDirWarning) {
        this.existingDirWarning = existingDirWarning;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean isCheckWritable() {
        return checkWritable;
    }

    public void setCheckWritable(boolean checkWritable) {
        this.checkWritable = checkWritable;
    }

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public ScriptProperty getValidationScript() {
        return validationScript;
    }

    public void setValidationScript(ScriptProperty validationScript) {
        this.validationScript = validationScript;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public boolean isStandardValidation() {
        return standardValidation;
    }

    public void setStandardValidation(boolean standardValidation) {
        this.standardValidation = standardValidation;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    /**
     * A text field with the installation directory and a button that opens a directory chooser.
     * Every change sets the installation directory of the installer. The input verifier refuses an
     * empty path unless that is allowed and, if writability is checked, a directory whose nearest
     * existing ancestor cannot be written.
     */
    @Override
    public JComponent createCenterComponent() {
        // Without a context, or without an installation directory in it, the field starts empty.
        Context context = getContext();
        File installationDirectory = context == null ? null : context.getInstallationDirectory();
        JTextField textField = new JTextField(installationDirectory == null ? "" : installationDirectory.getPath());
        textField.setEditable(manualEntryAllowed);
        // The trimmed text becomes the installation directory only for an InstallerContext; for
        // any other context, edits stay in the field.
        addTextChangeListener(textField, () -> {
            if (context instanceof InstallerContext) {
                ((InstallerContext)context).setInstallationDirectory(new File(textField.getText().trim()));
            }
        });
        JButton browseButton = new JButton("...");
        browseButton.addActionListener(e -> {
            String path = textField.getText().trim();
            // An empty path passes null as the start directory instead of a File for the empty
            // string.
            DirectoryChooser chooser = DirectoryChooser.create().parent(browseButton).currentDirectory(path.isEmpty() ? null : new File(path));
            // Cancelling, or a chooser with no selected directory, leaves the text as it was.
            if (chooser.select() && chooser.getSelectedDirectory() != null) {
                textField.setText(chooser.getSelectedDirectory().getPath());
            }
        });
        // The 5-pixel horizontal gap separates the field from the button.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setOpaque(false);
        panel.add(textField, BorderLayout.CENTER);
        panel.add(browseButton, BorderLayout.EAST);
        // The verifier sits on the panel and reads the text field, so it judges the path whether
        // it was typed or chosen.
        panel.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                String path = textField.getText().trim();
                if (path.isEmpty()) {
                    return allowEmpty;
                }
                // getAbsoluteFile resolves a relative path against the working directory before
                // the check; with checkWritable false, any non-empty path passes.
                return !checkWritable || isWritable(new File(path).getAbsoluteFile());
            }
        });
        return panel;
    }

    private static boolean isWritable(File directory) {
        File existing = directory;
        // Climbs to the nearest ancestor that exists. Example: for /opt/app/sub where only /opt
        // exists, /opt is tested for writing. If no ancestor exists and the loop reaches null, the
        // result is false.
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        return existing != null && existing.canWrite();
    }
}
