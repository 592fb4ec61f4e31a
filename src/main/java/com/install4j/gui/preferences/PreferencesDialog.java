/*
 * Hosts the preferences as a tabbed dialog with Appearance, Updates and Miscellaneous pages. Each
 * page is built with this dialog as its parent and added in that order during layoutComponents2.
 */
package com.install4j.gui.preferences;

import com.welneria.internal.gui.TabbedPanel;
import com.install4j.gui.ProjectFrame;

public class PreferencesDialog extends TabbedPanel {
    private static final int PREFERRED_WIDTH = 480;
    private static final int PREFERRED_HEIGHT = 480;

    public PreferencesDialog(final ProjectFrame frame) {
        super(frame);
        init();
    }

    public ProjectFrame prepareShow() {
        // Pages reach the owning project frame through this cast of the parent window. UpdatesPage
        // uses it to find its action, so the parent window must be a ProjectFrame or the cast
        // throws ClassCastException.
        return (ProjectFrame) getParentWindow();
    }

    @Override
    protected int getAddDescription() {
        return PREFERRED_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return -PREFERRED_HEIGHT;
    }

    @Override
    protected String getDialogTitle() {
        return "Preferences";
    }

    @Override
    protected void layoutComponents2() {
        super.layoutComponents2();
        addPage("Appearance", new AppearancePage(this));
        addPage("Updates", new UpdatesPage(this));
        addPage("Miscellaneous", new MiscellaneousPage(this));
    }
}
