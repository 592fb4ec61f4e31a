/*
 * Edits three project saving options, each a check box bound to one ConfigSection flag: relative
 * paths, backup files and auto save. onActiveChanged loads the flags into the check boxes, any
 * toggle reports a modification through actionPerformed, and createButtons writes the three values
 * back.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.internal.gui.PanelFactory;
import com.install4j.config.ConfigSection;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectOptionsPanel extends CompactView implements ActionListener {
    public static final String TITLE = "Project Options";
    /**
     * Each constant is assigned with setName to one of the three check boxes in createComponents.
     */
    public static final String ALL_PATHS_RELATIVE_CHECKBOX = "allPathsRelativeCheckBox";
    public static final String BACKUP_ON_SAVE_CHECKBOX = "backupOnSaveCheckBox";
    public static final String AUTO_SAVE_CHECKBOX = "autoSaveCheckBox";

    private JCheckBox allPathsRelativeBox;
    private JCheckBox backupOnSaveBox;
    private JCheckBox autoSaveBox;

    public ProjectOptionsPanel(ProjectFrame f) {
        super(f);
    }

    /**
     * Each check box reports a modification; the values reach the config only in createButtons.
     */
    public void actionPerformed(ActionEvent evt) {
        Object o = evt.getSource();
        if (o == allPathsRelativeBox || o == backupOnSaveBox || o == autoSaveBox) {
            modified();
        }
    }

    public String getTitle() {
        return TITLE;
    }

    public String getDescription() {
        return "In this step, you can configure a number of project options that are not related to the generated installers.";
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        ConfigSection cs = getFrame().initWindow().getApplicationsSection();
        // setSelected fires no action event, so loading the flags does not mark the project
        // modified.
        allPathsRelativeBox.setSelected(cs.isAllPathsRelative());
        backupOnSaveBox.setSelected(cs.isBackupOnSave());
        autoSaveBox.setSelected(cs.isAutoSave());
    }

    public void createButtons() {
        super.createButtons();
        ConfigSection cs = getFrame().initWindow().getApplicationsSection();
        // Each setter mirrors one getter in onActiveChanged; a new option needs a pair in both
        // methods and a listener in addListeners.
        cs.setAllPathsRelative(allPathsRelativeBox.isSelected());
        cs.setBackupOnSave(backupOnSaveBox.isSelected());
        cs.setAutoSave(autoSaveBox.isSelected());
    }

    protected boolean hasTitle() {
        return false;
    }

    protected void createComponents() {
        super.createComponents();

        allPathsRelativeBox = new JCheckBox("Make all paths relative when saving the project file");
        allPathsRelativeBox.setName(ALL_PATHS_RELATIVE_CHECKBOX);
        backupOnSaveBox = new JCheckBox("Create backup files when saving");
        backupOnSaveBox.setName(BACKUP_ON_SAVE_CHECKBOX);
        // Only the on or off flag is stored; the interval in the label is not configured by this
        // panel.
        autoSaveBox = new JCheckBox("Auto save every 5 minutes");
        autoSaveBox.setName(AUTO_SAVE_CHECKBOX);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        addHeader();
        add(createSavingOptionsPanel());
    }

    protected void addListeners() {
        super.addListeners();
        allPathsRelativeBox.addActionListener(this);
        backupOnSaveBox.addActionListener(this);
        autoSaveBox.addActionListener(this);
    }

    private JPanel createSavingOptionsPanel() {
        JPanel panel = createSectionPanel("Saving Options");
        // One growing column with wrap puts each check box with its help text on its own row.
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        PanelFactory.addAlignedRowNoGroup(allPathsRelativeBox, panel,
                "<p>If selected, install4j will try to convert all absolute paths "
                        + " to relative paths when saving the project file. Relative "
                        + "paths are always interpreted <b>"
                        + "relative to the project file</b>.</p>"
                        + "<p>If you save your project under a different path, all "
                        + "relative paths will be adjusted accordingly.</p>"
                        + "<p>For cross platform usage of a single project file "
                        + "enabling this option is highly recommended, because file "
                        + "system roots are inherently incompatible across platforms.</p>");
        PanelFactory.addAlignedRowNoGroup(backupOnSaveBox, panel,
                "If selected, install4j will create a backup copy of existing project files by appending <tt>~</tt> to the file name.");
        PanelFactory.addAlignedRowNoGroup(autoSaveBox, panel,
                "<p>If selected, install4j will save your project file every 5 minutes.</p>"
                        + "<p>Note that if the project has never been saved before, no auto save operation will be attempted.</p>");

        return panel;
    }
}
