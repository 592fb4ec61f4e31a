/*
 * Media step built on ItemListPanel. The overrides supply names, labels, icons, a
 * MediaFileListModel and MediaTypeIcons as the cell renderer. Validation blocks moving on while no
 * media file is defined, and leaving the view disposes of the model's wizard.
 */
package com.install4j.gui.views;

import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.list.ItemListModel;
import com.install4j.gui.views.list.ItemListPanel;
import com.install4j.gui.views.list.ListItemRenderer;
import com.install4j.gui.views.platforms.MediaFileListModel;
import com.install4j.gui.views.platforms.MediaTypeIcons;

import javax.swing.Icon;

public class MediaView extends ItemListPanel<AbstractInstallerConfig> {
    public static final String MEDIA_TITLE = "Media";

    private static final Icon smallIcon = InstallerGui.loadIcon("media_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("media_32.png");

    private static final Icon newLargeIcon = InstallerGui.loadIcon("new_media_32.png");
    private static final Icon newSmallIcon = InstallerGui.loadIcon("new_media_16.png");

    private static final String CONCEPT_KEY = "install4j.concepts.mediaFiles";

    public MediaView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return MEDIA_TITLE;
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
    public boolean getValidator() {
        // An empty media list fails validation: index 0 is selected, an error is shown with focus
        // on the list, and false is returned. Otherwise the base validator decides.
        if (getFrame().initWindow().getBundlesSection().getItems().size() == 0) {
            getList().setSelectedIndex(0);
            showErrorAndFocus("Please define at least one media file.", getList());
            return false;
        }
        return super.getValidator();
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure media files for various platforms to distribute your application." +
                " Use drag and drop to reorder your media files in the list.";
    }

    @Override
    protected String getItemName() {
        return "media file";
    }

    @Override
    protected String getItemLabel() {
        return "Media";
    }

    @Override
    protected String getMenuTitle() {
        return "Media";
    }

    @Override
    protected char getMnemonic() {
        return 'M';
    }

    @Override
    protected ItemListModel<AbstractInstallerConfig> createModel() {
        // onActiveChanged casts the model back to MediaFileListModel, so createModel has to keep
        // returning that type.
        return new MediaFileListModel(this);
    }

    @Override
    protected ListItemRenderer createCellRenderer() {
        // MediaTypeIcons draws the list cells. BuildView also uses MediaTypeIcons to get the icons
        // for its media tree.
        return new MediaTypeIcons(this);
    }

    @Override
    protected int indexOf(ProjectConfig projectConfig) {
        // Returns 0 whatever the project contains.
        return 0;
    }

    @Override
    protected Icon getSmallNewIcon() {
        return newLargeIcon;
    }

    @Override
    protected Icon getLargeNewIcon() {
        return newSmallIcon;
    }

    @Override
    public void onActiveChanged(boolean activated) {
        super.onActiveChanged(activated);
        // Disposal runs only on deactivation, and the cast depends on the type returned by
        // createModel.
        if (!activated) {
            ((MediaFileListModel)getListModel()).disposeWizard();
        }
    }
}
