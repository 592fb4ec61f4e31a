/*
 * Builds a submenu for adding a link into the screen tree from the current project or from a
 * merged project. Its popup entries are rebuilt each time the popup is about to show, so the list
 * reflects the merged projects configured at that moment. Each entry carries its project and
 * routes its action back to actionPerformed here. That method opens the selector dialog for the
 * project and passes any chosen bean to the tree view as a new link.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.views.installer.screenselect.ScreenActionSelectorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AddLinkMenuItem extends ShortcutMenu implements ActionListener {

    public final static String ADD_LINK_TITLE = "Add link into";

    private LinkTreeView screenPanel;

    public AddLinkMenuItem(LinkTreeView screenPanel) {
        super(ADD_LINK_TITLE);
        setIcon(UiStyles.blankIcon);
        this.screenPanel = screenPanel;
        // Only the will-become-visible event does work. clearMenu empties the popup without
        // rebuilding it, and the next opening refills it.
        getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
                rebuildMenu();
            }

            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent) {
            }

            @Override
            public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent) {
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ScreenActionSelectorDialog screenActionSelector = screenPanel.getLinkEditor();
        // In this code only ProjectMenuItem entries register this listener, so the cast holds.
        // getProject returns null for the "This project" entry.
        MergedProject mergedProject = ((ProjectMenuItem) e.getSource()).getProject();
        BeanConfig targetConfig = screenActionSelector.selectFromProject(mergedProject);
        // A null selection adds no link.
        if (targetConfig != null) {
            screenPanel.addLink(targetConfig, mergedProject);
        }
    }

    private void rebuildMenu() {
        JPopupMenu popupMenu = getPopupMenu();
        // The popup is emptied first, so repeated openings do not pile up duplicate entries.
        popupMenu.removeAll();
        // The current-project entry always comes first and carries a null project.
        popupMenu.add(new ProjectMenuItem(null));
        popupMenu.addSeparator();
        List mergedProjects = screenPanel.getFrame().initWindow().getApplicationsSection().getMergedProjects().getProjects();
        // With no merged projects, a disabled placeholder fills the space below the separator, so
        // the section does not look empty.
        if (mergedProjects.size() == 0) {
            JMenuItem nothingItem = new JMenuItem("(no merged projects are configured)");
            nothingItem.setEnabled(false);
            popupMenu.add(nothingItem);
        } else {
            for (Iterator iterator = mergedProjects.iterator(); iterator.hasNext();) {
                MergedProject mergedProject = (MergedProject) iterator.next();
                popupMenu.add(new ProjectMenuItem(mergedProject));
            }
        }
    }

    public void clearMenu() {
        getPopupMenu().removeAll();
    }

    private class ProjectMenuItem extends JMenuItem {

        private MergedProject project;

        private ProjectMenuItem(MergedProject project) {
            super(project == null ? "This project" : "Project \"" + project.getName(false) + "\"");
            this.project = project;
            addActionListener(AddLinkMenuItem.this);
        }

        public MergedProject getProject() {
            return project;
        }

    }

}
