/*
 * Shows a centered HTML description of one link element and a button that jumps to the element the
 * link points to. setLink sorts the link into one of three outcomes: a target that can be resolved
 * (local or in a merged project), a target that cannot be found, or a merged project that cannot
 * be found. Only the first outcome enables the button. A button press goes through actionPerformed
 * to goToTarget, which uses the link stored by the last setLink call. It either selects the row in
 * the view given to the constructor or opens the merged project and selects the row there.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.util.Strings;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.PropertyRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ElementLinkPanel extends JPanel implements ActionListener {
    /**
     * Local targets are selected directly in this view's rows.
     */
    private LinkTreeView view;

    private HtmlLabel description;
    private JButton goToButton;
    /**
     * Holds the link from the last setLink call, which goToTarget reads, so the button only works
     * after setLink has run.
     */
    private LinkConfig link;

    public ElementLinkPanel(LinkTreeView view) {
        this.view = view;
        // One growing column and one growing row; the "flowy, split" constraint puts the
        // description and the button in the same cell, stacked vertically and centered.
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        description = new HtmlLabel("");
        goToButton = new JButton("Go To Definition");
        add(description, "align 50% 50%, flowy, split");
        add(goToButton, "alignx 50%");
        goToButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == goToButton) {
            goToTarget();
        }
    }

    public void clear() {
        this.link = null;
    }

    public void setLink(LinkConfig link) {
        this.link = link;

        StringBuilder sb = new StringBuilder("<html><div align=\"center\">");
        // The button starts disabled and is enabled again only after the target's type label has
        // been found.
        goToButton.setEnabled(false);
        // This branch runs when the target is in this project or when its merged project is found;
        // otherwise the text reports that the merged project itself is missing.
        if (link.isLocalTarget() || link.findMergedProject() != null) {
            BeanConfig targetConfig = link.getTargetConfig();
            // Stays null when getTargetConfig returns null, which leads to the "missing element"
            // branch below.
            String typeLabel = null;
            // Containers are labelled by their bean descriptor's display name and other beans by
            // their editor model label. Both are lowercased so they read naturally inside the
            // sentence.
            if (targetConfig instanceof BeanContainer) {
                typeLabel = targetConfig.getBeanInfo().getBeanDescriptor().getDisplayName().toLowerCase();
            } else if (targetConfig != null) {
                typeLabel = targetConfig.createEditorModel().getLabel(false).toLowerCase();
            }
            if (typeLabel != null) {
                sb.append("This element links to a ").append("<b>");
                sb.append(Strings.articleFor(typeLabel)).append(" ").append(typeLabel);
                sb.append("</b> defined ");
                    if (link.isLocalTarget()) {
                        sb.append("elsewhere in this project");
                    } else {
                        sb.append("in the merged project ").append("<b>");
                        MergedProject mergedProject = link.findMergedProject();
                        sb.append(mergedProject.getName(false)).append("</b>");
                        // A disabled merged project still resolves, so the link stays navigable
                        // and only a warning is added.
                        if (!mergedProject.isEnabled()) {
                            sb.append("<br><br>").append("<b>Important:</b> The merged project has been disabled, so this element will not be included in the media file.");
                        }
                    }
                goToButton.setEnabled(true);
            } else {
                if (link.isLocalTarget()) {
                    sb.append("<font color=\"red\">This is a link to a missing element in this project</font>");
                } else {
                    sb.append("<font color=\"red\">This is a link to a missing element in the merged project");
                    sb.append("<b> ").append(link.findMergedProject().getName(false)).append("</b>");
                    sb.append("</font>");
                }
            }
        } else {
            sb.append("<font color=\"red\">This is a link into a missing merged project</font>");
        }
        // The trailing line break and non-breaking space leave some room below the text.
        sb.append("</div><br>&nbsp");
        description.setText(sb.toString());
    }

    private void goToTarget() {
        // The target is read once here; the remote branch reaches it by ID because the other
        // project's tree has its own row objects.
        BeanConfig targetConfig = this.link.getTargetConfig();
        if (link.isLocalTarget()) {
            view.selectRow((PropertyRow) view.findRowForItem(targetConfig));
        } else {
            final MergedProject mergedProject = link.findMergedProject();
            try {
                // opens the merged project and selects the linked element there
                Install4JApplication.getInstance().openProject(mergedProject.getCanonicalProjectFile(), frame -> {
                    // Runs after the project has opened and receives that project's frame, so the
                    // lookup uses the new frame's view and not the view field.
                    final ScreensAndActionsPanel i4jView = frame.getView(ScreensAndActionsPanel.class);
                    i4jView.activate();
                    final BeanTreePanel beanTreePanel = i4jView.getSettings();
                    beanTreePanel.selectRow(beanTreePanel.findRowById(targetConfig.getId()));
                });
            } catch (IOException e) {
                // If reading the project file throws, an error dialog shows the project name and
                // the exception message, and no row is selected.
                InstallerGui.showInfo(this, "Error reading project file", "An error occurred when loading the project file \"" + mergedProject.getName(false) + "\":\n\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
