/*
 * Shows the available application templates as a tree in a selection dialog. The model comes from
 * TemplateTree. If building it throws, the error and its stack trace appear in an error dialog and
 * an empty tree is used, so the dialog still opens. Filtering is off and leaf nodes get the
 * application icon.
 */
package com.install4j.gui.views.installer.application.templates;

import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.TreeSelectionPanel;
import com.welneria.internal.util.Strings;
import com.install4j.gui.views.installer.application.ApplicationListItem;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import org.jetbrains.annotations.Nls;

public class TemplateSelectionPanel extends TreeSelectionPanel<TemplateInfo> {

    private static final String HELP_TOPIC = "install4j.concepts.autoUpdate";
    private InstallerContext2 installerContext;

    public TemplateSelectionPanel(InstallerContext2 installerContext) {
        super(installerContext.getWindow());
        this.installerContext = installerContext;
        // installerContext is assigned before init(); createModel reads this field, so it must
        // already be set whenever the model is built.
        init();
    }

    @Override
    protected String createListView() {
        return "application template";
    }

    @Override
    protected String getHelpKey() {
        return HELP_TOPIC;
    }

    @Override
    protected String getDialogTitle() {
        return "Select an Application Template";
    }

    @Override
    protected PathTreeModel createModel() {
        try {
            // The project's template-mode flag becomes TemplateTree's emptyOnly argument. True
            // lists only the empty template, and false adds every configured template.
            return new TemplateTree(installerContext.getParentFrame().initWindow().isTemplateMode());
        } catch (Exception e1) {
            ErrorDialog errorDialog = new ErrorDialog(this);
            errorDialog.setMessage("There was an error while reading the application templates:");
            errorDialog.setStackTrace(Strings.stackTraceOf(e1));
            errorDialog.setVisible(true);
        }
        // Reached only after an exception, because the try returns otherwise; the empty
        // PathTreeModel lets the dialog show without templates.
        return new PathTreeModel();
    }

    @Override
    protected boolean matchesFilter(String filterText) {
        // Every filter text matches, which agrees with hasFilter returning false.
        return true;
    }

    @Override
    @Nls
    protected String getHeaderText() {
        return "Available application templates:";
    }

    @Override
    protected FolderNode createCellRenderer() {
        return new TemplateCellRenderer();
    }

    @Override
    protected boolean hasFilter() {
        return false;
    }

    /**
     * Sets only the leaf icon, so template entries show the small application icon while folder
     * icons stay at the renderer's defaults.
     */
    private static class TemplateCellRenderer extends FolderNode {

        private TemplateCellRenderer() {
            setLeafIcon(ApplicationListItem.smallIcon);
        }
    }

}
