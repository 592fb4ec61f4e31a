/*
 * A wizard step for choosing whether the launcher shows a splash screen and which image file it
 * uses. afterLayout and onPrepareFinish copy the checkbox and the image path between the controls
 * and the splash settings. canProceed requires an image path only while the splash screen is
 * enabled. The browse button opens a file dialog, remembers the chosen file's folder for the next
 * browse, and then tries to read the image so it can warn about an invalid file.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.SplashScreen2;
import com.melmedor.launcher.FileResolver;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SplashScreenPage extends WizardStep {
    private static final String className = SplashScreenPage.class.getName();
    /**
     * These extensions are offered when the application has a parent set. Otherwise
     * allImageExtensions is used, which adds bmp.
     */
    private static final String[] imageExtensions = {"png", "gif"};
    private static final String[] allImageExtensions = {"png", "gif", "bmp"};

    private JCheckBox showSplashCheckBox;
    private JTextField imageFileField;
    private JButton browseButton;

    public SplashScreenPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            chooseImage();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getHeading() {
        return "Configure splash screen";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        SplashScreen2 splashSettings = getWizardConfig().getBuildSettings();
        showSplashCheckBox.setSelected(splashSettings.isShow());
        imageFileField.setText(splashSettings.getResolvedBitmapFile(false));
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        SplashScreen2 splashSettings = getWizardConfig().getBuildSettings();
        splashSettings.setShow(showSplashCheckBox.isSelected());
        // The field's trimmed text is stored through setUrl. afterLayout reads it back through
        // getResolvedBitmapFile.
        splashSettings.setUrl(imageFileField.getText().trim());
    }

    @Override
    public boolean canProceed() {
        // When the box is unchecked, no image is needed. When it is checked, validateField checks
        // the path under the splashScreen key.
        return !showSplashCheckBox.isSelected() ||
                validateField("splashScreen", imageFileField, "Please enter the image file for the splash screen");
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        showSplashCheckBox = new JCheckBox("Show splash screen");
        imageFileField = new UndoableTextField();
        browseButton = FileDialogs.createSquareButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        showSplashCheckBox.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        PanelFactory.addComponentRowWithGroup(showSplashCheckBox, "spanx", panel,
                "Note that you cannot specify the <tt>-splash:</tt> VM parameter in the \"Java Invocation\" step, " +
                        "because this VM parameter is only parsed by the default Java launchers which are not invoked by the generated launchers." +
                        "<p>An exception is the argument <tt>-J-splash:none</tt> which can be used to disable " +
                        "the splash screen from the command line on Windows.</p>");
        panel.add(UiStyles.bindEnabled(
                new JLabel(
                        "Image file:"
                ), imageFileField
        ), "gapleft " + UiDefaults.checkBoxWidth);
        panel.add(FileDialogs.createLabeledPanel(
                getWizard().createComponent(UiStyles.bindEnabled(imageFileField, showSplashCheckBox)),
                UiStyles.bindEnabled(browseButton, imageFileField)
        ), "growx");
        // Hook for subclasses to add controls before the advanced button; it does nothing here.
        addExtraControls(panel);
        panel.add(createAdvancedButton("splashScreen"), "spanx, newline para");
        return panel;
    }

    protected JCheckBox createTitleLabel() {
        return showSplashCheckBox;
    }

    protected void addExtraControls(JPanel panel) {
    }

    private void chooseImage() {
        // When the application has a parent set, bmp is left out of the offered extensions.
        File file = FileDialogs.chooseFile(
                getParentWindow(), getFile(), "Choose image file for splash screen",
                ExeApplication.getInstance().isParentSet() ? imageExtensions : allImageExtensions, "image files"
        );
        // A null result leaves the field and the remembered folder unchanged.
        if (file != null) {
            // The folder is remembered, not the file, so the next dialog opens beside the last
            // chosen image.
            setFile(file.getParentFile());
            imageFileField.setText(file.toString());
            // This check only warns. The path stays in the field even if the image cannot be read.
            updatePreview();
        }
    }

    private void updatePreview() {
        // Resolves the trimmed field text through FileResolver and the wizard configuration.
        // ImageIO.read returns null when no installed reader accepts the file, and it throws when
        // the file cannot be opened. Both cases end with image null and show the same error
        // message.
        File file = FileResolver.resolveFile(imageFileField.getText().trim(), getWizardConfig());

        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (Exception e) {
            e.printStackTrace();
            image = null;
        }
        if (image == null) {
            Resources.showInfo(
                    getParentWindow(), "Invalid splash screen image", "The file " + file.getPath() + " is not a valid image file.",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
