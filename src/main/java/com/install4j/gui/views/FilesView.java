/*
 * Files step, which has no widgets of its own. createComponents adds four child steps through
 * addChildren: the distribution tree, the results view, file options and file groups, in that
 * order.
 */
package com.install4j.gui.views;

import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.distfiles.FileGroupsStep;
import com.install4j.gui.views.distfiles.FileOptionsStep;
import com.install4j.gui.views.distfiles.ViewResultsStep;

import javax.swing.Icon;

public class FilesView extends SimpleView {
    public static final String FILES_TITLE = "Files";

    private static final Icon smallIcon = InstallerGui.loadIcon("files_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("files_32.png");
    /**
     * The key returned by onPrepareFinish for this step.
     */
    private static final String CONCEPT_KEY = "install4j.concepts.files";

    public FilesView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return FILES_TITLE;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? largeIcon : smallIcon;
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        ProjectFrame frame = getFrame();
        // Children appear in the order they are added here.
        addChildren(new DistributionTreeStep(frame));
        addChildren(new ViewResultsStep(frame));
        addChildren(new FileOptionsStep(frame));
        addChildren(new FileGroupsStep(frame));
    }
}
