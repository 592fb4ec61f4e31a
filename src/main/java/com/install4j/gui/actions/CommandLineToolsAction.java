package com.install4j.gui.actions;

import com.welneria.internal.gui.MenuBuilder;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Builds a submenu with the reveal and symbolic-link actions and also serves as a toolbar action
 * with a short label.
 */
public class CommandLineToolsAction extends MenuBuilder {

    private static final Icon smallIcon = InstallerGui.loadIcon("terminal_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("terminal_24.png");

    private RevealToolsAction revealAction;
    private InstallSymbolicLinksAction symbolicLinksAction;
    private ProjectFrame frame;

    public CommandLineToolsAction(ProjectFrame frame) {
        super(false);
        this.frame = frame;
        // addMenu runs here, after frame is assigned, because the override passes frame to
        // InstallSymbolicLinksAction; an earlier call would pass null.
        addMenu();
        putValue(NAME, "Command Line Tools");
        putValue(SHORT_DESCRIPTION, "Show or install command line tools for install4j");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue("toolbarText", new String[]{"Tools"});
    }

    @Override
    public String getMenuText() {
        return "Command Line Tools";
    }

    @Override
    protected Icon getMenuIcon() {
        return smallIcon;
    }

    @Override
    protected void addMenu() {
        // Both actions are created before super.addMenu so the fields are set when populateMenu
        // adds them.
        revealAction = new RevealToolsAction();
        symbolicLinksAction = new InstallSymbolicLinksAction(frame);
        super.addMenu();
    }

    @Override
    protected void populateMenu(JMenu menu) {
        menu.add(revealAction);

        menu.add(symbolicLinksAction);
    }
}
