/*
 * Shows a LookAndFeelPanel that loads its settings whenever the view's active state changes and
 * saves them in createButtons. The panel gets its settings object through getLookAndFeelConfig and
 * reports validation errors through this view's showErrorAndFocus.
 */
package com.install4j.gui.views.installer;

import com.install4j.config.LookAndFeelSettings;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.InstallerView;
import com.install4j.gui.views.theme.LookAndFeelPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class LookAndFeelView extends CompactView {
    public static final String TITLE = "Look & Feel";
    /**
     * Computed once, when the class is initialised, from the untranslated TITLE.
     */
    public static final String LOCALIZED_TITLE = InstallerView.getInstallerText(TITLE);

    private static final String CONCEPT_KEY = "install4j.concepts.lookAndFeel";

    private LookAndFeelPanel lookAndFeelChooser;

    public LookAndFeelView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    @Nls
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getViewTitle() {
        return "Look And Feel For Installer Applications";
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure how windows and UI components in the installer, the uninstaller and custom installer applications look like.";
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    public boolean getValidator() {
        // Inherited checks run first, and the panel is checked only if they pass.
        return super.getValidator() && lookAndFeelChooser.isValid(this::showErrorAndFocus);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Passed as a method reference rather than a fixed object, so the settings are looked up
        // in the styles section each time the panel calls it.
        lookAndFeelChooser = new LookAndFeelPanel(getFrame(), this::getLookAndFeelConfig, this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
        add(lookAndFeelChooser);
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        lookAndFeelChooser.loadSettings();
    }

    @Override
    public void createButtons() {
        super.createButtons();
        lookAndFeelChooser.saveSettings();
    }

    private LookAndFeelSettings getLookAndFeelConfig() {
        return getWizardDialog().getStylesSection().getAutoUpdateOptionsBean();
    }
}
