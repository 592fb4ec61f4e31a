package com.install4j;

import com.welneria.internal.gui.ResourceIcon;
import com.welneria.internal.gui.RetinaIcon;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.laf.ThemeManager;
import com.melmedor.Dialogs;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.config.ApplicationContext;

import java.awt.Image;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class InstallerGui extends Dialogs {

    /**
     * Image names are resolved under the images/ folder relative to the Install4JApplication class.
     */
    public static final ResourceIcon.ImageUrlResolver imageResolver = s -> Install4JApplication.class.getResource(IMAGES_DIR + "/" + s);

    public static final Icon defaultIcon = loadIcon("install4j_16.png");

    private InstallerGui() {
    }

    /**
     * Frame icons from 16 to 256 pixels, so the platform can pick the best fit. An entry may be
     * based on a null icon when loading failed.
     */
    public static final List<Image> WINDOW_ICONS = Arrays.asList(new Image[]{
            toImage(defaultIcon),
            toImage(loadIcon("install4j_24@n.png")),
            toImage(loadIcon("install4j_32.png")),
            toImage(loadIcon("install4j_48@n.png")),
            toImage(loadIcon("install4j_64@n.png")),
            toImage(loadIcon("install4j_128@n.png")),
            toImage(loadIcon("install4j_256@n.png"))
    });

    /**
     * Returns null when the image cannot be found, after printing the name to stderr.
     */
    public static Icon loadIcon(String imageFile) {
        Icon icon = RetinaIcon.createIcon(imageFile, imageResolver);
        if (icon == null) {
            System.err.println("Could not load image: " + imageFile);
        }
        return icon;
    }

    /**
     * Asks on the active window; only Yes discards the changes.
     */
    public static boolean confirmDiscardChanges() {
        return askEnum(getActiveWindow(), "Discard changes", "Your changes will be lost. Do you want to discard them?", YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE).isYes();
    }

    public static void initialize() {
        // No splash screen connection is normal, so the exception is ignored.
        try {
            SplashScreen.writeMessage("Initializing install4j ...");
        } catch (SplashScreen.ConnectionException ignored) {
        }

        applyLookAndFeel();
    }

    private static void applyLookAndFeel() {
        // Setting install4j.nolaf to true leaves the default look and feel untouched.
        if (Boolean.getBoolean("install4j.nolaf")) {
            return;
        }

        // The theme is installed before the UiStyles defaults are applied on top of it.
        ThemeManager.installTheme(ApplicationContext.getInstance(), false);
        UiStyles.installLookAndFeelDefaults();
        UiStyles.applyMigPlatformDefaults();
    }
}
