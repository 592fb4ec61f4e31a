/*
 * Loads melmedor's icons from the images folder beside ExeApplication on the class path and
 * prepares the GUI. initialize posts a splash message and, unless that is turned off, installs the
 * theme and look-and-feel defaults. appImages holds the application icons in seven sizes, starting
 * with the 16 pixel default, for frames and the wizard.
 */
package com.melmedor;

import com.welneria.internal.gui.ResourceIcon;
import com.welneria.internal.gui.RetinaIcon;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.laf.ThemeManager;
import com.melmedor.config.CommonConfig;
import com.install4j.api.launcher.SplashScreen;

import java.awt.Image;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class Resources extends Dialogs {

    /**
     * Names resolve relative to ExeApplication's package, so "melmedor_16.png" is looked up as
     * com/melmedor/images/melmedor_16.png.
     */
    public static final ResourceIcon.ImageUrlResolver imageResolver = s -> ExeApplication.class.getResource("images/" + s);

    public static final Icon defaultIcon = loadIcon("melmedor_16.png");

    private Resources() {
    }
    
    /**
     * Static fields initialize in textual order, so imageResolver and defaultIcon must stay
     * declared above this list; moving them below would pass null here.
     */
    public static final List<Image> appImages = Arrays.asList(new Image[]{
            toImage(defaultIcon),
            toImage(loadIcon("melmedor_24@n.png")),
            toImage(loadIcon("melmedor_32@n.png")),
            toImage(loadIcon("melmedor_48@n.png")),
            toImage(loadIcon("melmedor_64@n.png")),
            toImage(loadIcon("melmedor_128@n.png")),
            toImage(loadIcon("melmedor_256@n.png"))
    });

    public static Icon loadIcon(String imageFile) {
        Icon icon = RetinaIcon.createIcon(imageFile, imageResolver);
        // A missing image is only reported on standard error, and the caller receives null.
        if (icon == null) {
            System.err.println("Could not load image: " + imageFile);
        }
        return icon;
    }

    public static void initialize() {
        try {
            // A failed splash screen connection is ignored, so the look-and-feel setup still runs.
            SplashScreen.writeMessage("Initializing melmedor ...");
        } catch (SplashScreen.ConnectionException ignored) {
        }

        applyLookAndFeel();
    }

    private static void applyLookAndFeel() {
        // Setting melmedor.nolaf to true leaves the default look and feel untouched.
        if (Boolean.getBoolean("melmedor.nolaf")) {
            return;
        }

        // The theme is read from the shared CommonConfig.initFiles() settings.
        ThemeManager.installTheme(CommonConfig.initFiles(), false);
        UiStyles.installLookAndFeelDefaults();
        UiStyles.applyMigPlatformDefaults();
    }
}
