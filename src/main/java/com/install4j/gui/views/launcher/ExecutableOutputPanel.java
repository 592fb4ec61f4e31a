/*
 * Executable page for a generated launcher that adds a file set choice, an output directory and an
 * SWT/Qt flag to the shared ExecutablePage. afterLayout loads the directory, the flag and the file
 * set choice from the LauncherConfig. onPrepareFinish writes them back to the launcher and its
 * ExecutableSettings. The SWT/Qt checkbox is laid out only in the GUI console-option row and is
 * enabled only while GUI is the selected type. The browse button goes through actionPerformed to a
 * directory dialog for the currently selected file set, and the chosen path replaces the directory
 * text.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.c.wizard.ExecutablePage;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.distfiles.chooser.FileSetComboBox;
import com.install4j.gui.views.launchers.LauncherEditor;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class ExecutableOutputPanel extends ExecutablePage {

    private JTextField outputPathField;

    private FileSetComboBox fileSetSelector;

    private JButton browseButton;

    /**
     * Project window; afterLayout reads the available file sets from its components section.
     */
    private ProjectFrame frame;

    private JCheckBox swtQtCheckBox;

    public ExecutableOutputPanel(LauncherEditor editor, ProjectFrame frame) {
        super(editor);
        this.frame = frame;
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the browse button is handled here; every other source goes on to ExecutablePage.
        if (source == browseButton) {
            chooseDirectory();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        final LauncherConfig launcher = getConfig();
        // Without a launcher the fields keep their current contents.
        if (launcher == null) {
            return;
        }
        ExecutableSettings executableSettings = launcher.getSettings().getLauncherSettings();
        outputPathField.setText(executableSettings.getExecutableDir(false));

        swtQtCheckBox.setSelected(launcher.isSwtApp());
        // The whole list of file sets comes from the project, and the launcher's stored file set
        // id is passed as the current selection.
        fileSetSelector.setFileSets(frame.initWindow().getComponentsSection().getFileSets(), launcher.getFileset());
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        final LauncherConfig launcher = getConfig();
        ExecutableSettings executableSettings = launcher.getSettings().getLauncherSettings();
        launcher.setSwtApp(swtQtCheckBox.isSelected());
        // The directory is stored trimmed; the help text below tells the user that leaving it
        // empty places the executable in the installation root.
        executableSettings.setExecutableDir(outputPathField.getText().trim());
        // Only the selected file set's id is stored on the launcher.
        launcher.setFileset(fileSetSelector.getSelectedId());
    }

    private LauncherConfig getConfig() {
        return ((LauncherEditor) getWizard()).getLauncher();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The initial single space is replaced by afterLayout once a launcher is loaded.
        outputPathField = new UndoableTextField(" ");

        browseButton = FileDialogs.createSquareButton();
        fileSetSelector = new FileSetComboBox();
        swtQtCheckBox = new JCheckBox("Uses SWT or QT");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void addConsoleOption(JPanel panel, ExecutableMode executableMode, String rowFills) {
        super.addConsoleOption(panel, executableMode, rowFills);
        // The checkbox row is added only for the GUI mode, so other modes never show it.
        if (executableMode == ExecutableMode.GUI) {
            PanelFactory.addComponentRowWithGroup(wrapWithGap(swtQtCheckBox), rowFills, panel, "If your GUI application uses SWT or QT Jambi instead of Swing, select this option." +
                    "<p>This is mainly important for correct behavior on macOS where the application must be started with special VM parameters in this case.</p>");
        }
    }

    @Override
    protected void updateEnabledStates() {
        super.updateEnabledStates();
        // Choosing a non-GUI type greys the checkbox out but keeps its state, and onPrepareFinish
        // still stores whatever is selected.
        swtQtCheckBox.setEnabled(getSelectedType() == ExecutableMode.GUI);
    }

    private void chooseDirectory() {
        // The directory chooser is obtained for the file set selected in the combo right now,
        // which may differ from the one saved in the config; a null result leaves the field
        // unchanged.
        final File file = FileDialogs.showDirectoryDialog(this, null, "Choose directory for executable", ((LauncherEditor) getWizard()).getFrame3().getDirectoryChooser(true, fileSetSelector.getSelectedId()));
        if (file != null) {
            outputPathField.setText(file.getPath());
        }
    }

    @Override
    protected void addExtraControls(JPanel panel) {
        panel.add(new JLabel("File set:"));
        PanelFactory.addComponentRowWithGroup(fileSetSelector, "growx", panel, "Choose the file set to which the launcher should be added. " +
                "File sets are defined in the <a href=\"install4j.concepts.files\">distribution tree</a>. " +
                "If you do not use different file sets, \"Default file set\" will be the only option which is activated by default.");

        panel.add(new JLabel("Directory:"));

        PanelFactory.addComponentRowWithGroup(FileDialogs.createLabeledPanel(getWizard().createComponent(outputPathField), browseButton),
                "growx", panel, "Select a directory in the distribution tree where the executable should be generated.<p>If you leave this" +
                        " field empty, the executable will be generated in the installation root directory.</p>");
    }

    @Override
    protected String getExecutableSuffix() {
        // HTML fragment naming the generated file extensions, used by the shared page's text.
        return " <tt>.exe</tt> or <tt>.sh</tt>";
    }

    @Override
    protected String getTypeDescription(ExecutableMode mode) {
        return mode.getInstall4jDescription();
    }

    @Override
    @NotNull
    protected String getStartupHandlerHelp() {
        return "In the <code>StartupNotification</code> class of the <a href=\"install4j.api.launcher\">install4j launcher API</a> you can register a startup handler to receive the command line parameters." +
                " In this way, you can handle file associations with a single application instance.";
    }
}
