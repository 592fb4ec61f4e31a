/*
 * Splash screen image page for the launcher editor. It keeps the inherited controls and appends
 * one HTML hint about naming high-resolution and dark-mode image variants.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiStyles;
import com.melmedor.c.wizard.SplashScreenPage;
import com.install4j.gui.views.launchers.LauncherEditor;

import javax.swing.JPanel;

public class IconImagesPanel extends SplashScreenPage {

    public IconImagesPanel(LauncherEditor editor) {
        super(editor);
    }

    /**
     * The hint goes after the inherited controls. It is wrapped by UiStyles.bindEnabled together
     * with createTitleLabel(). The "skip" constraint leaves the first layout cell empty, so the
     * text lines up with the input column.
     */
    @Override
    protected void addExtraControls(JPanel panel) {
        super.addExtraControls(panel);
        panel.add(UiStyles.bindEnabled(new HtmlLabel("To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> " +
                "after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. " +
                "To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)"),
                createTitleLabel()), "skip, growx");
    }
}
