/*
 * Page for choosing which downloadable components are included statically. A two-option radio
 * group chooses between all of them and only the checked ones. The tree, and any control passed
 * through wrapWithScope, is enabled only for the second option. The config keeps the all-included
 * flag and the ID list separately, and subclasses must supply the download note shown in the
 * intro.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class DownloadableComponentsPage extends ComponentTreePage {
    public static final String TITLE = "Downloadable components";

    /**
     * The two scope choices; toString returns the text shown for each option.
     */
    private static enum DownloadScope {
        ALL("All downloadable components are statically included"),
        SELECTED("Only the selected downloadable components are statically included:");

        private String label;

        private DownloadScope(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

    private RadioGroup<DownloadScope> scopeChooser;

    protected DownloadableComponentsPage(WizardContext2 i4jParent, String id) {
        super(i4jParent, id);
    }

    @Localized
    protected abstract String getDownloadNote();

    protected String getNote() {
        return null;
    }

    protected String getIntro() {
        return "In this step, you can statically include installation components that were <a href=\"install4j.concepts.dataFiles\">marked as downloadable</a> for the project.<br/><br/>" + getDownloadNote();
    }

    protected String getListLabel() {
        return "Statically included downloadable components";
    }

    protected String getHeading() {
        return "Statically include downloadable components";
    }

    public String getTitle() {
        return "Downloadable components";
    }

    /**
     * Returns a new list holding the default-filtered entries of the components section.
     */
    protected List<ConfigNode> getAvailableItems() {
        return new ArrayList<ConfigNode>(getFrame().initWindow().getComponentsSection().getDefaultFilteredEntries());
    }

    /**
     * The radio selection is set after the base class has loaded the tree.
     */
    public void afterLayout() {
        super.afterLayout();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        scopeChooser.selectKey(config.isIncludeAllDownloadableComponents() ? DownloadScope.ALL : DownloadScope.SELECTED);
    }

    /**
     * The ID list is stored even when ALL is chosen. Switching back to SELECTED later therefore
     * restores the earlier checked components.
     */
    protected void applySelection(AbstractInstallerConfig config, List<String> ids) {
        config.setIncludeAllDownloadableComponents(scopeChooser.isKeySelected(DownloadScope.ALL));
        config.setIncludedDownloadableComponents(ids);
    }

    protected List<String> getSelectedIds(AbstractInstallerConfig config) {
        return config.getIncludedDownloadableComponents();
    }

    protected void createButtons() {
        super.createButtons();
        scopeChooser = new RadioGroup<DownloadScope>(DownloadScope.values());
    }

    /**
     * Ties the component's enabled state to the SELECTED radio button and returns the same
     * component, so calls can be chained.
     */
    protected <C extends JComponent> C wrapWithScope(C comp) {
        return UiStyles.bindToggleEnabledState(comp, scopeChooser.getButton(DownloadScope.SELECTED));
    }

    /**
     * The tree is bound here because it already exists after createButtons.
     */
    protected void addListeners() {
        super.addListeners();
        wrapWithScope(getTree());
    }

    @Override
    protected void addExtraControls(JPanel panel) {
        super.addExtraControls(panel);
        scopeChooser.addToPanelWithLabel(panel, "wrap");
    }

    /**
     * When everything is included, the report shows "(all components)" instead of listing stored
     * IDs that do not apply.
     */
    protected String describeSelection(AbstractInstallerConfig config) {
        if (config.isIncludeAllDownloadableComponents()) {
            return "(all components)";
        }
        else {
            return super.describeSelection(config);
        }
    }

}
