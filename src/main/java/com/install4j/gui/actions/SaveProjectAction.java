/*
 * Save action whose enabled state follows whether the frame's project is modified. It starts
 * disabled and registers itself on the frame as a config listener. Each config event then sets
 * enabled to the event's modified flag, and firing the action asks the frame to save.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ButtonAction;
import com.melmedor.config.ConfigEvent;
import com.melmedor.config.ConfigListener;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SaveProjectAction extends ButtonAction implements ConfigListener {

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, ShortcutMenu.shortcutMask);
    private static final Icon smallIcon = InstallerGui.loadIcon("save_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("save_24.png");

    private ProjectFrame frame;

    public SaveProjectAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Save Project");
        putValue(SHORT_DESCRIPTION, "Save the current project to disk");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Save", "Project"});
        // Stays disabled until the first config event reports a modification.
        setEnabled(false);
        
        // Registration comes last, after every value is set, so events only reach a fully
        // configured action.
        frame.addConfigListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        frame.saveProject(true, true);
    }

    public void configChanged(ConfigEvent evt) {
        // An event with isModified() true enables the action; an event with false, for example
        // after a save, disables it again.
        setEnabled(evt.isModified());
    }

}
