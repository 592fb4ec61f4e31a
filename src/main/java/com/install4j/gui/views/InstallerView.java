/*
 * Installer step. Styles, look and feel and custom code are nested under screens and actions, and
 * update options and auto-update options follow at the top level. When the view is left, all
 * cached editors are closed.
 */
package com.install4j.gui.views;

import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.AutoUpdateOptionsView;
import com.install4j.gui.views.installer.CustomCodeView;
import com.install4j.gui.views.installer.LookAndFeelView;
import com.install4j.gui.views.installer.UpdateOptionsView;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.editors.EditorCache;
import com.install4j.gui.views.installer.style.StylesStep;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class InstallerView extends SimpleView {
    public static final String INSTALLER_TITLE = "Installer";

    @NotNull
    public static String getInstallerText(@NotNull String child) {
        // Joins the installer title and the child name through joinArrow, in the same way as the
        // general settings helper.
        return joinArrow(INSTALLER_TITLE, child);
    }

    private static final Icon smallIcon = InstallerGui.loadIcon("installer_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("installer_32.png");

    public InstallerView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return INSTALLER_TITLE;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? largeIcon : smallIcon;
    }

    @Override
    public void onActiveChanged(boolean activated) {
        super.onActiveChanged(activated);
        if (!activated) {
            // Editors held in EditorCache are closed only when the view is left, not when it is
            // entered.
            EditorCache.closeAll();
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        final ProjectFrame frame = getFrame();
        // Styles, look and feel and custom code are nested under the application page.
        addChild(new ScreensAndActionsPanel(frame))
                .addChildren(new StylesStep(frame),
                new LookAndFeelView(frame),
                new CustomCodeView(frame));
        // These two steps are added at the top level, after the nested group.
        addChildren(new UpdateOptionsView(frame));
        addChildren(new AutoUpdateOptionsView(frame));
    }
}
