/*
 * Tree editor for program group entries (folders, file links, URL links and FileNode launcher
 * nodes), built on AbstractTreeEditor with a ProgramGroupTreeModel and an EntryRenderer. Adding an
 * entry creates a fresh config, opens the matching reusable editor dialog against the folder from
 * findParentFolder, and inserts a node only if the dialog was accepted. Activating an entry node
 * reopens its editor, while activating a launcher node asks for a new menu name. Removing launcher
 * nodes excludes them from menu integration, and getReportHtml renders the tree plus per-entry
 * details for the project report.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.InputDialog;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.editors.WizardHost;
import com.install4j.InstallerGui;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.DecoratedTextField;
import com.install4j.gui.views.tree2.AbstractTreeEditor;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree2.NamedNode;
import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.install4j.gui.views.tree.action.NodeAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupWithIconConfig;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ProgramGroupTreeView extends AbstractTreeEditor {
    
    /**
     * Applied in buildLayout, after the superclass layout.
     */
    private static final Dimension preferredSize = new Dimension(200, 300);

    
    private ProgramGroupPanel panel;
    private AddUrlLinkAction addUrlAction;

    public ProgramGroupTreeView(ProgramGroupPanel panel) {
        super(panel.getParentFrame());
        this.panel=panel;
    }
    
    public ProgramGroupPanel getPanel() {
        return panel;
    }

    public AddUrlLinkAction getAddUrlAction() {
        return addUrlAction;
    }

    @Override
    protected String getItemLabel(boolean multiple) {
        return null;
    }

    @Override
    protected String getDefaultName() {
        return "programGroupEntries";
    }

    /**
     * Creates an empty file config and opens the file editor for it. The node is inserted only
     * when showFileEditor reports acceptance, so a cancelled dialog leaves the tree untouched.
     */
    @Override
    public void rebuildTree() {
        ProgramGroupFileConfig newEntry=new ProgramGroupFileConfig();
        if (showFileEditor(newEntry, findParentFolder(null, null))) {
            insertNode(newEntry, null, false);
        }
    }

    /**
     * Created on first use and then reused, so one dialog instance serves every file entry;
     * loadEntry refills it each time.
     */
    private ProgramGroupFileEditor fileDialog;

    /**
     * Returns the negation of copyItems(), read after setVisible(true) returns. Callers treat true
     * as acceptance and only then insert or refresh a node.
     */
    private boolean showFileEditor(ProgramGroupFileConfig entry, NamedTreeNode2 parentNode) {
        if (fileDialog==null) {
            fileDialog=new ProgramGroupFileEditor(this);
        }
        fileDialog.loadEntry(entry, parentNode);
        fileDialog.setVisible(true);
        return !fileDialog.copyItems();
    }

    private UrlEntryEditor urlDialog;

    private boolean showUrlEditor(ProgramGroupUrlConfig entry, NamedTreeNode2 parentNode) {
        if (urlDialog==null) {
            urlDialog=new UrlEntryEditor(this);
        }
        urlDialog.loadEntry(entry, parentNode);
        urlDialog.setVisible(true);
        return !urlDialog.copyItems();
    }

    @Override
    protected DefinitionTreeModel createModel() {
        return new ProgramGroupTreeModel(this);
    }

    @Override
    protected StyledTreeCellRenderer2 createRenderer() {
        return new EntryRenderer(this);
    }

    @Override
    protected boolean canAdd() {
        return true;
    }

    @Override
    protected boolean opensFolders() {
        return false;
    }

    /**
     * The editor is chosen by config type, URL first, and the node is redrawn only if the editor
     * was accepted. FileNode nodes are renamed instead: a null answer, or one equal to the old
     * name after trimming, changes nothing (for example, "App " against "App" is ignored).
     * Otherwise the trimmed name becomes the menu name and a change is fired.
     */
    @Override
    protected void activateEntry(NamedTreeNode node) {
        if (node instanceof ProgramGroupEntryNode) {
            ProgramGroupEntryConfig entry = ((ProgramGroupEntryNode) node).getConfig();
            if (entry instanceof ProgramGroupUrlConfig) {
                if (showUrlEditor((ProgramGroupUrlConfig) entry, (NamedTreeNode2) node.getParent())) {
                    getModel().nodeChanged(node);
                }
            } else if (entry instanceof ProgramGroupFileConfig) {
                if (showFileEditor((ProgramGroupFileConfig) entry, (NamedTreeNode2) node.getParent())) {
                    getModel().nodeChanged(node);
                }
            }
        } else if (node instanceof FileNode) {
            FileNode fileNode = (FileNode) node;
            String oldName = fileNode.getName();
            String newName = promptForName(oldName, node);
            if (newName != null && !newName.trim().equals(oldName)) {
                fileNode.getConfig().setMenuName(newName.trim());
                getModel().nodeChanged(node);
                markModified();
            }
        }
    }

    /**
     * FileNode entries count as invalid nodes; every other node is valid.
     */
    @Override
    public boolean isNodeValid(BaseTreeNode node) {
        return !(node instanceof FileNode);
    }

    /**
     * Shows an input dialog preset with the current name. The validator keeps it open for an empty
     * trimmed name or for a name another named sibling of node already uses. The dialog's answer
     * is returned as is, untrimmed.
     */
    private String promptForName(String currentName, final BaseTreeNode node) {
        DecoratedTextField nameField = new DecoratedTextField(getFrame());
        DecoratedTextField promptDialog=(DecoratedTextField)nameField.setPrompt("Please enter a name for this launcher:")
                .setTitle("Enter name")
                .setInitialText(currentName)
                .setDecorator((WizardHost)getFrame())
                .setDialogListener(new InputDialog.InputValidator() {
                    @Override
                    public boolean isValidInputText(String inputText, InputDialog inputDialog) {
                        String trimmedName = inputText.trim();
                        if (trimmedName.length()==0) {
                            InstallerGui.showInfo(inputDialog, "The name must not be empty", null, JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        if (isUniqueInFolder(trimmedName, node, inputDialog)) return false;
                        return true;
                    }

                    // returns true if another entry in the same folder already uses the name
                    private boolean isUniqueInFolder(String name, BaseTreeNode node, InputDialog inputDialog) {
                        // The node being renamed is skipped by identity, so keeping its own name
                        // passes; the comparison is exact and case-sensitive.
                        BaseTreeNode parentNode = (BaseTreeNode) node.getParent();
                        int count = parentNode.getChildCount();
                        for (int i=0; i<count; i++) {
                            BaseTreeNode child = (BaseTreeNode)parentNode.getChildAt(i);
                            if (child!=node) {
                                if (child instanceof NamedNode) {
                                    String entryName = ((NamedNode)child).getName();
                                    if (entryName.equals(name)) {
                                        InstallerGui.showInfo(inputDialog, "This name is already defined in the same folder", null, JOptionPane.WARNING_MESSAGE);
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
        return promptDialog.askInput();
    }

    @Override
    protected void activateFolder(NamedTreeNode2 node) {
    }

    /**
     * The URL action is created after the superclass actions, and installActions and populateMenu
     * rely on it already existing.
     */
    @Override
    protected void createActions() {
        super.createActions();
        addUrlAction = new AddUrlLinkAction(this);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        setPreferredSize(preferredSize);
    }

    @Override
    protected void installActions() {
        super.installActions();
        // The accelerator fires only while the tree has focus.
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, getTree(), addUrlAction);
    }

    @Override
    protected void populateMenu(JPopupMenu popupMenu) {
        super.populateMenu(popupMenu);
        popupMenu.add(addUrlAction);
    }

    @Override
    protected boolean canEdit() {
        return false;
    }

    @Override
    protected NodeAction createExtraAction() {
        return new AddFileLinkAction(this);
    }

    /**
     * Removed FileNode nodes keep their config but have its exclude-from-menu flag set. One
     * information message is shown however many of them were removed, and none if only other nodes
     * were removed.
     */
    @Override
    protected void onNodesRemoved(List<BaseTreeNode> removedNodes) {
        boolean fileRemoved=false;
        for (Iterator<BaseTreeNode> iterator = removedNodes.iterator(); iterator.hasNext(); ) {
            BaseTreeNode node = iterator.next();
            if (node instanceof FileNode) {
                ((FileNode)node).getConfig().setExcludeFromMenu(true);
                fileRemoved=true;
            }
        }
        if (fileRemoved) {
            InstallerGui.showInfo(this, "Launcher is now excluded", "The launcher is now excluded from menu integrations by default. This change can be reverted on the\n\nExecutable Info->Menu Integration\n\nstep of the launcher wizard.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * A renderer with no view collects the entries it draws while the tree is written. Those
     * configs, in that order, get the numbered detail table; if none were collected, only the tree
     * is returned.
     */
    public String getReportHtml() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter=new PrintWriter(stringWriter);

        EntryRenderer renderer=new EntryRenderer(null);
        ReportExporter.writeTree(printWriter, getModel(), renderer, false);
        List<ProgramGroupEntryConfig> configs = renderer.getEntries();
        if (configs.size()>0) {
            writeEntryDetails(printWriter, configs);
        }
        return stringWriter.toString();
    }

    /**
     * Each entry gets a heading numbered from 1 and a key-value table. The icon row needs a
     * non-null icon file. The arguments and run-as-administrator rows appear only when the
     * arguments are non-empty, so a file link without arguments shows no admin flag. URL entries
     * always list their URL and favicon flag.
     */
    private void writeEntryDetails(PrintWriter printWriter, List<ProgramGroupEntryConfig> configs) {
        printWriter.print("<p>&nbsp;</p><table class=\"simple\">");
        int count=0;
        for (Iterator<ProgramGroupEntryConfig> iterator = configs.iterator(); iterator.hasNext(); ) {
            ProgramGroupEntryConfig entry = iterator.next();
            count++;
            printWriter.print("<tr><th class=\"simple\"><b>Additional properties for <sup>(");
            printWriter.print(count);
            printWriter.print(")</sup>:</b></th></tr>");

            printWriter.print("<tr><td class=\"simple\">");
            List<String[]> props=new ArrayList<String[]>();
            if (entry instanceof ProgramGroupWithIconConfig) {
                ProgramGroupWithIconConfig config = (ProgramGroupWithIconConfig) entry;
                if (config.getIconFile() != null) {
                    props.add(new String[]{"Icon file", HtmlUtil.escapeHtml(config.getIconFile().getPath())});
                }
            }
            if (entry instanceof ProgramGroupFileConfig) {
                ProgramGroupFileConfig fileEntry = (ProgramGroupFileConfig) entry;
                if (fileEntry.getArguments().length()>0) {
                    props.add(new String[]{"Arguments", HtmlUtil.escapeHtml(fileEntry.getArguments())});
                    props.add(new String[]{"Run as administrator", ReportExporter.checkMark(fileEntry.isRunAsAdministrator())});
                }
            }
            if (entry instanceof ProgramGroupUrlConfig) {
                ProgramGroupUrlConfig urlEntry = (ProgramGroupUrlConfig) entry;
                props.add(new String[]{"Arguments", HtmlUtil.escapeHtml(urlEntry.getUrl())});
                props.add(new String[]{"Use favicon", ReportExporter.checkMark(urlEntry.isFavicon())});
            }
            ReportExporter.writeKeyValueTableWithStyle(printWriter, props, false);
            printWriter.print("</td></tr>");
        }
        printWriter.print("</table>");
    }

    /**
     * Same add flow as rebuildTree, but for URL links; AddUrlLinkAction calls it.
     */
    public void addUrlLink() {
        ProgramGroupUrlConfig newUrl=new ProgramGroupUrlConfig();
        if (showUrlEditor(newUrl, findParentFolder(null, null))) {
            insertNode(newUrl, null, false);
        }
    }
}
