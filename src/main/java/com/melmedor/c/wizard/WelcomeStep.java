/*
 * First wizard page. It introduces the tool, lets the user open a project file through a file
 * chooser or a reopen menu, and shows the license panel. Both ways of opening end in openProject,
 * which confirms discarding unsaved changes, loads the project, records it in the recent list and
 * hands it to the wizard. The class also serves as the reopen button's RecentItems source. It
 * reads, clears and saves the recent list held by CommonConfig.initFiles(). The label beside Open
 * shows a project path.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.ButtonLayouts;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.MessagePanel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.recent.RecentItems;
import com.welneria.internal.gui.recent.RecentMenuButton;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.license.MelmedorLicensePanel;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ProjectReader;
import com.melmedor.editors.ConfigFileChooser;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;

public class WelcomeStep extends WizardStep implements RecentItems {
    private static final String CLASS_NAME = WelcomeStep.class.getName();

    private JButton openButton;
    private RecentMenuButton reopenButton;
    private MessagePanel recentProjects;

    public WelcomeStep(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    public void addRecent(String configFile) {
        // Only replaces the text of the label beside Open; the stored recent list is not touched
        // here.
        recentProjects.setPlainText(configFile);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Only the Open button is handled here; events from any other source go to the base class.
        if (ae.getSource() == openButton) {
            openWithDialog();
        } else {
            super.actionPerformed(ae);
        }
    }

    @Override
    protected String getHeading() {
        return "Welcome to " + ExeApplication.APP_NAME + "!";
    }

    @Override
    public void activate() {
        super.activate();
        reopenButton.getOrCreateMenu();
    }

    public void openProject(File config) {
        // Returns at once for a null file or a declined confirmation. When called from
        // openWithDialog, the user has already confirmed once before the chooser opened.
        if (config == null || !getWizard().confirmDiscardChanges()) {
            return;
        }
        MelmedorProject ex4Config;
        try {
            String configFile = config.getPath();
            ex4Config = MelmedorProject.load(configFile, new ProjectReader());
            // The path enters the recent list only after loading succeeds, so a file that fails to
            // load is never recorded.
            CommonConfig.initFiles().addRecentProject(configFile);
        } catch (IOException e) {
            // Each failure shows a message and returns early, leaving the wizard's current project
            // in place; the two messages tell an I/O error apart from an invalid file.
            Resources.showInfo(getParentWindow(), "Project file could not be loaded",
                    "There was an error loading " + config.getPath() + "\n" + e.getMessage(), 0);
            return;
        } catch (JDOMException e) {
            Resources.showInfo(getParentWindow(), "Project file could not be loaded",
                    "The config file " + config.getPath() + " is invalid:\n" + e.getMessage(), 0);
            return;
        }
        getWizard().setProjectConfig(ex4Config);
        // A project migrated during loading is flagged as changed at once, even though the user
        // has edited nothing.
        if (ex4Config.isMigrated()) {
            getWizard().setConfigChanged(true);
        }
        // Called here and in activate, so the reopen menu is asked for again after each successful
        // open.
        reopenButton.getOrCreateMenu();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The help button is hidden on this page only.
        helpButton.setVisible(false);
        openButton = ButtonLayouts.setSpacerIcon(new JButton("Open"));
        UiStyles.lockSize(openButton);
        reopenButton = new RecentMenuButton("Reopen", this);
        // Puts the button's text to the left of its icon.
        reopenButton.setHorizontalTextPosition(SwingConstants.LEFT);
        UiStyles.lockSize(reopenButton);
        recentProjects = new MessagePanel(false);
        UiStyles.makeBackgroundTransparent(recentProjects.getLabel());
        // A template configuration leaves the path label empty; any other configuration shows its
        // file path.
        if (!getWizardConfig().isTemplate()) {
            recentProjects.setPlainText(getWizardConfig().getFilePath());
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        openButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // The "push" gap between the second and third rows pushes the license panel to the bottom
        // of the page.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]push[]"));
        panel.add(new HintLabel(
                "With " + ExeApplication.APP_NAME + ", you can produce windows executables to start up your Java applications in a secure, professional "
                        + "and attractive way.\n"
                        + "\n"
                        + "This wizard leads you step by step to collect all required information to compile the executable. "
                        + "Press the help button at any time to get more information and detailed instructions.\n"
        ), "growx");
        panel.add(createOpenPanel(), "growx");
        panel.add(new MelmedorLicensePanel(this), "growx");
        return panel;
    }

    private JPanel createOpenPanel() {
        // The "unrel" gap separates the Open rows from the Reopen hint and button.
        JPanel panel = createPanel("Open Configuration", new MigLayout("insets 0", "[grow]", "[][]unrel[][]"));
        panel.add(new HintLabel(
                "Click on [Open] to load an existing configuration. "
                        + "To try out " + ExeApplication.APP_NAME + ", there are sample configuration files in the demo subdirectory of the " + ExeApplication.APP_NAME + " installation."
        ), "growx");
        // "split" keeps the Open button and the path label in the same row, with the label taking
        // the remaining width.
        panel.add(openButton, "newline, split");
        panel.add(recentProjects, "growx");
        panel.add(new HintLabel(
                "Click on [Reopen] to open a previously saved or loaded configuration."
        ), "newline, growx");
        panel.add(reopenButton, "newline");
        return panel;
    }

    private void openWithDialog() {
        if (!getWizard().confirmDiscardChanges()) {
            return;
        }
        // The chosen file goes straight to openProject, which returns without action when the
        // chooser gives null.
        File config = ConfigFileChooser.chooseConfigFileToOpen(getParentWindow());
        openProject(config);
    }

    @Override
    public void clear() {
        // Empties the shared stored recent project list.
        CommonConfig.initFiles().clearRecentProjects();
    }

    public void flushRecentProjects() throws IOException, JDOMException {
        // Saves the shared configuration that holds the recent list; I/O and XML errors go to the
        // caller.
        CommonConfig.initFiles().save();
    }

    @Override
    public List<String> getItems() {
        // The reopen menu's items are the recent project paths from the shared configuration.
        return CommonConfig.initFiles().getRecentProjects();
    }

    @Override
    public void openRecent(String projectPath, @NotNull Map<String, String> projectOptions) {
        // Project options are ignored; getEntries always returns an empty map.
        openProject(new File(projectPath));
    }

    @Override
    public @NotNull Map<String, String> getEntries(String projectPath) {
        // The same empty map is returned for every path.
        return Collections.emptyMap();
    }
}
