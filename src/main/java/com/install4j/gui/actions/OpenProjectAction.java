/*
 * Open action for project files, bound to O with the platform shortcut modifier. The chooser
 * starts in the directory remembered in the shared application settings, or in the distribution
 * directory when none is stored. The chosen file's folder is written back to those settings.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.gui.ProjectFrame;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class OpenProjectAction extends FileOpenAction {

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, ShortcutMenu.shortcutMask);
    private static final Icon smallIcon = InstallerGui.loadIcon("open_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("open_24.png");

    public OpenProjectAction(ProjectFrame frame) {
        super(frame);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Open", "Project"});
    }

    @Override
    protected String getName() {
        return "Open Project";
    }

    @Override
    protected String getDescription() {
        return "Open a previously saved project";
    }

    @Override
    protected Icon createSmallIcon() {
        return smallIcon;
    }

    @Override
    protected Icon createLargeIcon() {
        return largeIcon;
    }

    @Override
    protected File getInitialDirectory() {
        // The stored directory must be non-null because trim is called on it; a blank value such
        // as "" or "   " trims to length 0 and falls back to the distribution directory.
        String currentDir = ApplicationContext.getInstance().getExtraSettings().getDirectory();
        if (currentDir.trim().length() == 0) {
            currentDir = Install4JApplication.getInstance().getDistDir().getPath();
        }
        return new File(currentDir);
    }

    @Override
    protected void rememberDirectory(String dir) {
        // Writes to the settings held by the ApplicationContext singleton, so every later open
        // through this action starts in the chosen folder.
        ApplicationContext.getInstance().getExtraSettings().setDirectory(dir);
    }
}
