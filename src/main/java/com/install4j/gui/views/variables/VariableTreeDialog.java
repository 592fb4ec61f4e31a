/*
 * A base selection dialog that shows variables of one kind in a filtered tree, with a panel for
 * the selected variable's value, an optional description and an Edit link. The static factory maps
 * each VariableKind to its concrete subclass. showDialog records the hide-system-variables choice
 * and reloads the tree model while keeping the tree's selection state, then returns whatever
 * selectValue yields. Subclasses supply the kind, the name formatting, the two boolean switches
 * for the value panel and the Edit link, and the model that fills the tree. The model can read the
 * hide flag back through isHideSystemVariables while it reloads.
 */
package com.install4j.gui.views.variables;

import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.gui.MessagePanel;
import com.welneria.internal.gui.TreeUtils;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.FilteredTree;
import com.welneria.internal.gui.tree2.TreeSelectionPanel;
import com.welneria.internal.gui.tree2.ValueNode;
import com.welneria.internal.util.Strings;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.compilervariables.CompilerVariablesDialog;
import com.install4j.gui.views.envvars.EnvironmentVariablesView;
import com.install4j.gui.views.i18n.I18nMessagesView;
import com.install4j.gui.views.installervariables.ResponseFileVariablesPanel;
import com.install4j.gui.views.launcher.variables.LauncherRuntimeView;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * Base dialog for selecting a variable of one kind from a tree.
 */
public abstract class VariableTreeDialog extends TreeSelectionPanel<VariableMetadata> {
    public static final String HELP_TOPIC = "install4j.concepts.variables";

    private ProjectFrame context;
    private MessagePanel labelPanel;
    private HyperlinkButton editButton;

    private boolean hideSystemVariables;

    public static VariableTreeDialog createVariableDialog(Window parent, ProjectFrame context, VariableKind descriptionType) {
        switch (descriptionType) {
            case COMPILER:
                return new CompilerVariablesDialog(parent, context);
            case LAUNCHER_RUNTIME:
                return new LauncherRuntimeView(parent, context);
            case INSTALLER_RUNTIME:
                return new ResponseFileVariablesPanel(parent, context);
            case I18N:
                return new I18nMessagesView(parent, context);
            case RUNTIME_ENVIRONMENT:
                return new EnvironmentVariablesView(parent, context);
            default:
                // Any kind not listed above throws IllegalArgumentException, carrying the kind's
                // name.
                throw new IllegalArgumentException(descriptionType.toString());
        }
    }

    protected VariableTreeDialog(Window owner, ProjectFrame context) {
        super(owner);
        // initDialog runs only after the context has been stored; at that point
        // hideSystemVariables is still false.
        setContext(context);
    }

    private void setContext(ProjectFrame context) {
        this.context = context;
        initDialog();
    }

    protected abstract VariableKind getSelectedDescription();

    protected abstract String formatName(String name);

    protected abstract boolean getSelectedItem2();

    protected abstract boolean getSelectedNode();

    public VariableMetadata showDialog(boolean hideSystemVariables) {
        // The flag is set before reloadTree, so a model that consults isHideSystemVariables while
        // loading sees this call's value.
        this.hideSystemVariables = hideSystemVariables;
        reloadTree();
        return selectValue();
    }

    protected void reloadTree() {
        final FilteredTree tree = getTree2();
        // The tree's selection state is captured before the model reloads and restored afterwards
        // by node path.
        TreeUtils.TreeSelectionState pathState = new TreeUtils.TreeSelectionState(tree);
        getTreeModel().reload();
        pathState.restore(tree, new TreeUtils.NodePathResolver());
    }

    public ProjectFrame getContext() {
        return context;
    }

    public boolean isHideSystemVariables() {
        return hideSystemVariables;
    }

    @Override
    protected boolean isCompactFilter() {
        return true;
    }

    @Override
    protected String createListView() {
        return getSelectedDescription().getTypeName();
    }

    @Override
    protected String getHelpKey() {
        return HELP_TOPIC;
    }

    @Override
    protected String getDialogTitle() {
        return "Select " + Strings.capitalizeWords(getSelectedDescription().getTypeName());
    }

    @Override
    protected FolderNode createCellRenderer() {
        return new VariableTreeCellRenderer();
    }

    protected HyperlinkButton getEditButton() {
        return editButton;
    }

    @Override
    protected void onAdd() {
        super.onAdd();

        labelPanel = new MessagePanel(false);
        labelPanel.setBorder(INDENT_BORDER);
        // A single space gives the label one line of text, so the preferred size fixed as the
        // minimum size is one line high.
        labelPanel.setStyledText(" ");
        labelPanel.setMinimumSize(labelPanel.getPreferredSize());

        if (hasDescription()) {
            UiStyles.makeScrollPaneTransparent(labelPanel.getScrollPane());
        }

        // The link calls onEdit, which does nothing here; the link is added to the header only
        // when getSelectedNode returns true.
        editButton = new HyperlinkButton("Edit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onEdit();
            }
        });
    }

    protected void onEdit() {
    }

    @Override
    protected void onItemSelected(ValueNode<VariableMetadata> node) {
        super.onItemSelected(node);
        // The value label exists in the layout only when getSelectedItem2 is true, so it is
        // updated only then; a null node shows a blank space.
        if (getSelectedItem2()) {
            StyledLabelBuilder builder = new StyledLabelBuilder();
            if (node != null) {
                addValueLabel(builder, node.getValue());
            } else {
                builder.add(" ");
            }
            final StyledLabel label = labelPanel.getLabel();
            label.clearStyleRanges();
            builder.configure(label);
        }
    }

    protected void addValueLabel(StyledLabelBuilder builder, VariableMetadata variable) {
        String caption = formatName(variable.getName());
        Color color = null;
        int fontStyle = Font.PLAIN;
        // Example: a variable whose formatted name is empty shows "[empty value]" in the
        // placeholder color, using the style from getEmptyValueAlignment, which is Font.PLAIN
        // here.
        if (caption.isEmpty()) {
            caption = getEmptyValueText();
            color = getEmptyValueColor();
            fontStyle = getEmptyValueAlignment();
        }
        builder.add(caption, fontStyle, color);
    }

    protected int getEmptyValueAlignment() {
        return Font.PLAIN;
    }

    protected Color getEmptyValueColor() {
        return UiDefaults.placeholderColor;
    }

    protected String getEmptyValueText() {
        return "[empty value]";
    }

    @Override
    protected JPanel createHeaderPanel() {
        JPanel headerPanel = super.createHeaderPanel();
        if (getSelectedNode()) {
            headerPanel.add(editButton, "gapleft rel:push");
        }
        return headerPanel;
    }

    @Override
    @Nls
    protected String getHeaderText() {
        // Example: a type name of "message" gives the header "Available messages:".
        return "Available " + getSelectedDescription().getTypeName() + "s:";
    }

    @Override
    protected void addDescriptionPane(JPanel centerPanel, JScrollPane descriptionPane) {
        // The value panel takes the first row and the description panel the second, growing row.
        // Because hasDescription returns true here, both are shown unless a subclass overrides it.
        if (getSelectedItem2()) {
            centerPanel.setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));

            JPanel valuePanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[]"));
            // labelPanel is assigned in onAdd, so onAdd must have run before this method.
            valuePanel.setBorder(createTitledBorder(getDefaultValueTitle()));
            valuePanel.add(labelPanel);

            centerPanel.add(valuePanel);

            if (hasDescription()) {
                JPanel descriptionPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
                descriptionPanel.setBorder(createTitledBorder(getDescriptionTitle()));
                descriptionPanel.add(descriptionPane);
                centerPanel.add(descriptionPanel);
            }
        } else {
            super.addDescriptionPane(centerPanel, descriptionPane);
        }
    }

    protected CompoundBorder createTitledBorder(String title) {
        // A titled border with one pixel of empty padding inside it.
        return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    @Override
    protected boolean hasDescription() {
        return true;
    }

    protected String getDefaultValueTitle() {
        return "Default Value";
    }

    public void refreshUI() {
        // The model is emptied before the UI refresh, so the tree updates its look with no nodes.
        getTreeModel().clear();
        try {
            getTree2().updateUI();
        } catch (Throwable t) {
            // failures while updating the tree UI are ignored
        }
    }

    private VariableTreeModel getTreeModel() {
        // The panel's model must be a VariableTreeModel, or this cast throws ClassCastException.
        return (VariableTreeModel)getModel();
    }

    public class VariableTreeCellRenderer extends FolderNode {
        protected VariableTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object val, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Only VariableTreeNode values change the leaf icon, and a node without its own icon
            // falls back to the icon of the dialog's variable kind.
            if (val instanceof VariableTreeNode) {
                Icon icon = ((VariableTreeNode)val).getIcon();
                setLeafIcon(icon != null ? icon : getSelectedDescription().getIcon());
            }
            return super.getTreeCellRendererComponent(tree, val, selected, expanded, leaf, row, hasFocus);
        }
    }
}
