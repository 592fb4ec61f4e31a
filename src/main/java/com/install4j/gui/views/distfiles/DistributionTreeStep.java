/*
 * A wizard step that shows the distribution file tree, with a vertical toolbar beside it.
 * createComponents builds the FileSetView and an add popup from the tree's own actions, and
 * layoutComponents places the tree next to a toolbar made from more of its actions. addListeners
 * then binds the add shortcut on the tree so that it presses the popup button. Activation rebuilds
 * the tree model later on the event thread, while deactivation and createButtons end any inline
 * edit. The tree field stays null until createComponents runs, so every other member needs that
 * call to have happened first.
 */
package com.install4j.gui.views.distfiles;

import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.fileset.FileSetView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DistributionTreeStep extends CompactView {
    public static final String TITLE = "Define Distribution Tree";
    public static final String ADD_BUTTON_NAME = "addButton";
    public static final String CONCEPT_KEY = "install4j.concepts.files";
    /**
     * Used both as the accelerator registered in addListeners and in the add button's tooltip, so
     * the hint shown to the user matches the binding.
     */
    private static final KeyStroke ADD_SHORTCUT = ShortcutMenu.shortcutKeyStroke;
    /**
     * Null until createComponents; the getter, onActiveChanged, createButtons and the toolbar all
     * dereference it.
     */
    private FileSetView tree;
    /**
     * Built in createComponents and put into the pressed state by the shortcut action in
     * addListeners.
     */
    private PopupMenuButton addButton;

    public DistributionTreeStep(ProjectFrame projectFrame) {
        super(projectFrame);
    }

    public FileSetView getTree() {
        return tree;
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you collect all files and directories that you would like to distribute with your media files. Use drag and drop to move entries in the definition tree.";
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        if (isActive) {
            // Deferred with invokeLater so the model rebuild runs after the current event and
            // after the base class has handled activation.
            SwingUtilities.invokeLater(() -> tree.getModel().rebuild());
        } else {
            // Ends any open inline edit so it does not stay open while another step is shown.
            tree.getTree().stopEditing();
        }
    }

    @Override
    public void createButtons() {
        super.createButtons();
        // Runs after the base class has created the buttons, closing an edit that is still in
        // progress.
        tree.getTree().stopEditing();
    }

    /**
     * Builds the tree and the add popup before layoutComponents lays them out; the popup reuses the tree's
     * own actions.
     */
    @Override
    protected void createComponents() {
        super.createComponents();

        tree = new FileSetView(this);

        // Popup order is the extra action, a separator, the file set menu items and then the file
        // set actions.
        ContextMenu addMenu = new ContextMenu();
        addMenu.add(tree.getExtraAction());
        addMenu.addSeparator();
        addMenu.add(tree.getFileSetMenuItems());
        addMenu.add(tree.getFileSetActions());

        addButton = new PopupMenuButton(CommonIcons.addIcon, addMenu);
        addButton.setName(ADD_BUTTON_NAME);
        // The tooltip is the fixed description followed by the formatKeyStroke text for
        // ADD_SHORTCUT.
        addButton.setToolTipText("Add files and structure to the definition tree" + KeyBindings.formatKeyStroke(ADD_SHORTCUT));
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // The first column grows and holds the tree, and the second is sized to the toolbar; a
        // single growing row lets both fill the height.
        setLayout(new MigLayout("insets 0", "[grow][]", "[grow]"));
        add(tree, "grow");
        // growy stretches the vertical toolbar to the full row height.
        add(createToolBar(), "growy");
    }

    private Box createToolBar() {
        ToolBarBuilder toolBarBuilder = new ToolBarBuilder(false);
        // All entries use earlyOrder. Spacers split the bar into three groups: the add button, the
        // four editing actions, and expand/collapse.
        toolBarBuilder.appendButton(addButton, ToolBarBuilder.earlyOrder);
        toolBarBuilder.appendSpacer(ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(tree.getNewFolderAction(), ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(tree.getEditAction(), ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(tree.getDeleteAction(), ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(tree.getRenameAction(), ToolBarBuilder.earlyOrder);

        toolBarBuilder.appendSpacer(ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(tree.getExpandAllAction(), ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(tree.getCollapseAllAction(), ToolBarBuilder.earlyOrder);

        // Appended last, after every button.
        toolBarBuilder.appendGlue(ToolBarBuilder.earlyOrder);

        return toolBarBuilder.createVerticalBar();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The anonymous action carries ADD_SHORTCUT as its accelerator. When the shortcut fires in
        // the tree, it sets the add button's model to pressed, the same state a mouse press sets.
        KeyBindings.registerAction(0, tree.getTree(), new AbstractAction() {
            {
                this.putValue(Action.ACCELERATOR_KEY, ADD_SHORTCUT);
            }

            public void actionPerformed(ActionEvent e) {
                addButton.getModel().setPressed(true);
            }
        });
    }
}
