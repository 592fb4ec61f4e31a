/*
 * Edits one MergedProject: its project file, display name and four merge flags. The caller passes
 * the project with setMergedProject, shows the dialog, then reads isChanged. Control values are
 * copied into the project only after initDialog has validated them, and changed records whether
 * any of those setters fired a property change. setVisible recomputes the title and resets changed
 * on each show, so one instance serves both adds and edits. The browse button picks an install4j
 * file and prefills the name from that project's application name.
 */
package com.install4j.gui.views.mergedprojects;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.TitleLabelPanel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.launcher.FileResolver;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileChooserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MergedProjectDialog extends OptionDialog implements ActionListener {
    /**
     * Help topic for the dialog, also linked from the file merging help text.
     */
    private static final String HELP_TOPIC = "install4j.concepts.mergedProjects";

    private static final String[] PROJECT_FILE_TYPES = {"install4j"};

    private MergedProjectsList owner;
    private MergedProject mergedProject;

    private UndoableTextField projectFileField;
    private JButton browseButton;
    private UndoableTextField nameField;
    private JCheckBox filesCheckBox, launchersCheckBox, installersCheckBox, stylesCheckBox;

    /**
     * Set by a temporary listener in initDialog and reset each time the dialog is shown.
     */
    private boolean changed;

    public MergedProjectDialog(MergedProjectsList owner) {
        super(owner.getOwner().getFrame());
        this.owner = owner;
        init();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only the browse button is handled here; events from other sources are ignored.
        if (event.getSource() == browseButton) {
            browseForProject();
        }
    }

    @Override
    protected String getHelpKey() {
        return HELP_TOPIC;
    }

    @Override
    protected String getDialogTitle() {
        // "Add" when no project is set or its file path is empty, otherwise "Edit". The title is
        // computed when the dialog is shown, so setMergedProject has to come first.
        return (mergedProject == null || mergedProject.getProjectFile().length() == 0 ? "Add" : "Edit") + " Merged Project";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // Creates the input controls that setMergedProject, getAddActionName and initDialog all
        // read from these fields.
        projectFileField = new UndoableTextField();

        browseButton = FileDialogs.createSquareButton();
        nameField = new UndoableTextField();
        filesCheckBox = new JCheckBox("Files");
        launchersCheckBox = new JCheckBox("Launchers");
        installersCheckBox = new JCheckBox("Installer applications");
        stylesCheckBox = new JCheckBox("Styles");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected JComponent getAddActionName() {
        // Builds the dialog content: a file row with a browse button, a name row with help text,
        // then a titled block of merge check boxes and a closing note that screens and actions are
        // not merged.
        JPanel panel = new JPanel(new MigLayout("wmax 400, insets 5, wrap", "[][grow]"));

        panel.add(new TitleLabelPanel("Merged Project"), "spanx, growx");

        panel.add(new JLabel("File:"));
        panel.add(FileDialogs.createLabeledPanel(projectFileField, browseButton), "growx");

        panel.add(new JLabel("Name:"));
        PanelFactory.addComponentRowWithGroup(nameField, "growx", panel, "This name is displayed in the list of merged projects and is not used at runtime." +
                "<p>When you select a merged project, this text field is initialized with the full name of the merged project as " +
                "configured on the \"General Settings->Application Info\" step.</p>");

        panel.add(new TitleLabelPanel("Merge Settings"), "newline para, spanx, growx");

        PanelFactory.addAlignedRow(filesCheckBox, "spanx", panel, "If selected, all files from the <a href=\"install4j.concepts.files\">default file set</a> of the merged project will be merged into the default file set of the main project. " +
                "Files from other file sets in the merged project will be merged to file sets with the same name in the main project.<p>" + HelpLabel.buildLearnMoreText("file merging", HELP_TOPIC));
        PanelFactory.addAlignedRow(launchersCheckBox, "spanx", panel, "Merged launchers will only be added at compile time. They will not be displayed in the \"Launchers\" step of the main project.");
        PanelFactory.addAlignedRow(installersCheckBox, "spanx", panel, "Merged custom installer applications will only be added at compile time. They will not be displayed in " +
                "the \"Installer->Screens &amp; Actions\" step of the main project.");
        PanelFactory.addAlignedRow(stylesCheckBox, "spanx", panel, "Merged styles can be selected for installer applications and screens in the \"Installer->Screens &amp; Actions\" step of the main project.");
        panel.add(new HtmlLabel("Screens and actions are not merged automatically. On the <b>Screens &amp; Actions step</b> you can merge single elements from merged projects such as screen groups or action groups at any point."), "growx, spanx, newline para");

        return panel;
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    public void setVisible(boolean show) {
        if (show) {
            // The title and the changed flag are reset only when showing, not when hiding.
            setTitle(getDialogTitle());
            changed = false;
        }
        super.setVisible(show);
    }

    @Override
    protected void initDialog() {
        // Validation happens before anything is written. An empty path, a path that does not
        // resolve to an existing file, or a blank name each shows a warning, focuses the field and
        // returns before super.initDialog().
        String projectFile = projectFileField.getText().trim();
        if (projectFile.length() == 0) {
            InstallerGui.showInfo(this, "Please select a project file.", null, JOptionPane.WARNING_MESSAGE);
            projectFileField.requestFocus();
            return;
        }

        // The path is resolved by FileResolver with the merged project as the second argument, so
        // mergedProject must already be set here.
        if (!FileResolver.resolveFile(projectFile, mergedProject).exists()) {
            InstallerGui.showInfo(this, "The project file does not exist.", null, JOptionPane.WARNING_MESSAGE);
            projectFileField.requestFocus();
            return;
        }

        String name = nameField.getText().trim();
        if (name.length() == 0) {
            InstallerGui.showInfo(this, "Please enter a name for the merged project.", null, JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return;
        }

        // The listener is attached only while the values are copied and is removed afterwards.
        // This way only these setters can set changed, not later edits to the same project.
        PropertyChangeListener propertyChangeListener = evt -> changed = true;
        mergedProject.addChangeListener(propertyChangeListener);
        mergedProject.setProjectFile(projectFile);
        mergedProject.setName(name);

        mergedProject.setMergeFiles(filesCheckBox.isSelected());
        mergedProject.setMergeLaunchers(launchersCheckBox.isSelected());
        mergedProject.setMergeInstallerApplications(installersCheckBox.isSelected());
        mergedProject.setMergeStyles(stylesCheckBox.isSelected());

        mergedProject.removeChangeListener(propertyChangeListener);
        super.initDialog();
    }

    public void setMergedProject(MergedProject mergedProject) {
        // Only loads the controls; the project itself is written back in initDialog.
        this.mergedProject = mergedProject;
        projectFileField.setText(mergedProject.getProjectFile());
        nameField.setText(mergedProject.getName(false));
        filesCheckBox.setSelected(mergedProject.isMergeFiles());
        launchersCheckBox.setSelected(mergedProject.isMergeLaunchers());
        installersCheckBox.setSelected(mergedProject.isMergeInstallerApplications());
        stylesCheckBox.setSelected(mergedProject.isMergeStyles());
    }

    public boolean isChanged() {
        return changed;
    }

    public ProjectFrame getOwnerFrame() {
        return owner.getOwner().getFrame();
    }

    private void browseForProject() {
        ProjectFrame ownerFrame = getOwnerFrame();
        File file = FileChooserUtil.chooseFile(ownerFrame, ownerFrame, "Choose install4j project file", PROJECT_FILE_TYPES, "install4j project files");
        // A cancelled chooser returns null and leaves both fields as they were.
        if (file != null) {
            String fileString = file.getPath();
            try {
                // Loading the chosen project supplies its application name for the name field. The
                // path field is filled only after that succeeds, so a file that cannot be read
                // changes neither field.
                ProjectConfig mergedProject = Install4JApplication.getInstance().findOrLoadProject(fileString);
                nameField.setText(mergedProject.getApplicationsSection().getName(false));

                projectFileField.setText(fileString);
            } catch (Exception exc) {
                // Any exception while loading is reported on the owner frame, with the path in the
                // message.
                InstallerGui.showInfo(getOwnerFrame(), "Error reading project file", "Could not read project file '" + fileString + "'", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
