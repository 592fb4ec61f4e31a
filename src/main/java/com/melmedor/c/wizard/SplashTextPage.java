/*
 * A wizard step for configuring the status and version text lines drawn over the splash image.
 * afterLayout and onPrepareFinish move the overlay flag and both line items between the
 * TextLineEditor controls and the splash settings. The position button loads the image set on the
 * previous step, stores its width and height in the splash settings, and opens a dialog for
 * placing both lines over it. lastModified caches the timestamp of the loaded image so an
 * unchanged file is not read again, and activate clears it so the image is reloaded.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.UiStyles;
import com.melmedor.Resources;
import com.melmedor.config.SplashScreen2;
import com.melmedor.launcher.FileResolver;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.c.c.splash.SplashPositionDialog;
import com.melmedor.c.c.splash.TextLineEditor;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

import com.welneria.internal.annotations.Localized;

public class SplashTextPage extends WizardStep {
    /**
     * This is the position button's text.
     */
    public static final String TITLE = "Position Text Lines Visually";
    private static final String className = SplashTextPage.class.getName();
    /**
     * The last image read. It becomes null after a failed read, and the position dialog opens only
     * while it is non-null.
     */
    private Image splashImage;
    private JCheckBox showTextCheckBox;
    private TextLineEditor statusLine;
    private TextLineEditor versionLine;
    private JButton positionButton;
    /**
     * The file timestamp of the image in splashImage, or 0 when nothing has been loaded since
     * activation. It is set only after a successful load.
     */
    private long lastModified;

    public SplashTextPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == positionButton) {
            openPositionEditor();
        } else if (source == showTextCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getHeading() {
        return "Text lines on splash screen";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        SplashScreen2 splashSettings = getSplashSettings();
        showTextCheckBox.setSelected(splashSettings.isTextOverlay());
        statusLine.load(splashSettings.getStatusLineItem());
        versionLine.load(splashSettings.getVersionLineItem());
        updateEnabledState();
    }

    @Override
    public void activate() {
        lastModified = 0;  // force reloading
        super.activate();
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        SplashScreen2 splashSettings = getSplashSettings();
        splashSettings.setTextOverlay(showTextCheckBox.isSelected());
        statusLine.save(splashSettings.getStatusLineItem());
        versionLine.save(splashSettings.getVersionLineItem());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        showTextCheckBox = new JCheckBox("Show lines with text on the splash screen");
        // Only the status line editor gets the hint from createTitleLabel. The version line editor
        // gets none.
        statusLine = new TextLineEditor(this, "Initial:", "status text line", createTitleLabel());
        versionLine = new TextLineEditor(this, "Text:", "version text line", null);
        positionButton = new JButton(TITLE);
    }

    @NotNull
    @Localized
    protected String createTitleLabel() {
        return "The status line on the splash screen can be dynamically updated with the API by calling " +
                "<tt>Controller.writeMessage(...)</tt>";
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        positionButton.addActionListener(this);
        showTextCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][]para[]"));
        panel.add(showTextCheckBox);
        panel.add(createLinePanel("Status Line", statusLine), "growx");
        panel.add(createLinePanel("Version Line", versionLine), "growx");
        panel.add(positionButton);
        return panel;
    }

    private JPanel createLinePanel(String title, TextLineEditor statusLine) {
        JPanel panel = UiStyles.createTitledPanel(title);
        panel.setLayout(new MigLayout("insets 0", "[grow]"));
        panel.add(statusLine, "growx");
        return panel;
    }

    private void updateEnabledState() {
        boolean enabled = showTextCheckBox.isSelected();
        statusLine.setEnabled(enabled);
        versionLine.setEnabled(enabled);
        positionButton.setEnabled(enabled);
    }

    private SplashScreen2 getSplashSettings() {
        return getWizardConfig().getBuildSettings();
    }

    private void openPositionEditor() {
        // Not forced, so an image already loaded since activation is reused if its file timestamp
        // has not changed.
        refreshImage(false);
        if (splashImage == null)
            return;
        SplashPositionDialog dialog = new SplashPositionDialog(
                this, splashImage, statusLine, versionLine
        );
        dialog.setVisible(true);
    }

    private void refreshImage(boolean force) {
        // An empty path stops here with a message that points to the previous step.
        String image = getSplashSettings().getResolvedBitmapFile(true);
        if (image.length() == 0) {
            Resources.showInfo(
                    getParentWindow(), "No splash screen image set", "Please specify an image file in the previous step.",
                    JOptionPane.ERROR_MESSAGE
            );
            return;
        }
        File imageFile = FileResolver.resolveFile(image, getWizardConfig());
        // Reloads when forced, when the file is missing, or when the timestamp differs from the
        // cached one. A missing file makes the read fail, so the error message is shown. After
        // activate sets lastModified to 0, any existing file with a nonzero timestamp is read
        // again.
        if (force || !imageFile.exists() || lastModified != imageFile.lastModified()) {
            loadImage(imageFile);
        }
    }

    private void loadImage(File file) {
        readImage(file);
        if (splashImage == null) {
            Resources.showInfo(
                    getParentWindow(), "Invalid splash screen image", "The file " + file.getPath() + " is not a valid image file.",
                    JOptionPane.ERROR_MESSAGE
            );
            return;
        }
        SplashScreen2 splashSettings = getWizardConfig().getBuildSettings();
        // ImageIO returns a fully decoded image, so these calls give its pixel size, which becomes
        // the splash size in the settings.
        splashSettings.setWidth(splashImage.getWidth(this));
        splashSettings.setHeight(splashImage.getHeight(this));
        // The timestamp is recorded only after the image has been read and its size stored.
        lastModified = file.lastModified();
    }

    private void readImage(File file) {
        try {
            // A failure sets splashImage to null rather than keeping the previous image, and
            // loadImage checks for that.
            splashImage = ImageIO.read(file);
        } catch (Exception e) {
            e.printStackTrace();
            splashImage = null;
        }
    }
}
