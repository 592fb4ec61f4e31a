/*
 * Editor page for applications, their screens and their actions. getRows builds one PropertyRow
 * tree per application through ConfigTreeBuilder. showRows walks the edited tree back, rebuilding
 * each application's screen list and each screen's and container's child lists, then stores the
 * applications in ConfigSettings. The detail area is a card layout: createCards registers the
 * cards, and the selected bean picks one through createDetailEditor or handleUnavailable.
 * getValidator walks the enabled applications and stops at the first failure.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.UiStyles;
import com.install4j.config.ConfigSettings;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.InstallerView;
import com.install4j.gui.views.icon.IconSettings;
import com.install4j.gui.views.installer.actions.ActionExecutionProperties;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.ConfigUnitModel;
import com.install4j.gui.views.installer.beanedit.GroupConfigProperties;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.install4j.gui.views.installer.screens.ScreenNode;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class ScreensAndActionsPanel extends InstallerContext2 {

    public static final String SCREENS_AND_ACTIONS_NAME = "Screens & Actions";
    /**
     * getTitle returns the raw constant, not this value.
     */
    public static final String screensAndActionsTitle = InstallerView.getInstallerText(SCREENS_AND_ACTIONS_NAME);

    public static final String beansKey = "install4j.beans.screensAndActions";

    /**
     * These names are the CardLayout keys, and createCards and each show call must use the same
     * strings.
     */
    private static final String applicationCard = "application";
    private static final String screenCard = "screen";
    private static final String actionCard = "action";
    private static final String startupScreenCard = "startupScreen";
    private static final String linkCard = "link";

    /**
     * These panels stay null until createCards runs. clearDetail and handleUnavailable dereference
     * them and so depend on that order.
     */
    private ApplicationConfigPane applicationPanel;
    private ScreenNode screenPanel;
    private ActionExecutionProperties actionPanel;
    private ElementLinkPanel linkPanel;

    public ScreensAndActionsPanel(ProjectFrame projectFrame) {
        super(projectFrame);
    }

    @Override
    public String onPrepareFinish() {
        return beansKey;
    }

    public ApplicationType getApplicationType() {
        ApplicationConfig applicationConfig = getSelectedApplication();
        if (applicationConfig != null) {
            // The type is derived from the application id. Without a selected application the
            // result is CUSTOM.
            return ApplicationType.fromId(applicationConfig.getId());
        }
        return ApplicationType.CUSTOM;
    }

    public ApplicationConfig getSelectedApplication() {
        // Returns null while the page is not showing, whatever is selected.
        if (!isShowing()) {
            return null;
        }
        // Asks the tree for the row of kind APPLICATION, and a null row gives null.
        PropertyRow propertyRow = (PropertyRow) getSettings().getRowForType(ItemKind.APPLICATION);
        if (propertyRow == null) {
            return null;
        }
        return (ApplicationConfig) propertyRow.getProperty();
    }

    public ScreenConfig getSelectedScreen() {
        if (!isShowing()) {
            return null;
        }
        // The cast assumes the SCREEN row's property is a ScreenConfig.
        PropertyRow propertyRow = (PropertyRow) getSettings().getRowForType(ItemKind.SCREEN);
        if (propertyRow == null) {
            return null;
        }
        return (ScreenConfig) propertyRow.getProperty();
    }

    public ApplicationConfigPane getApplicationPanel() {
        return applicationPanel;
    }

    public ScreenNode getScreenPanel() {
        return screenPanel;
    }

    public ActionExecutionProperties getActionPanel() {
        return actionPanel;
    }

    @Override
    public String getTitle() {
        return SCREENS_AND_ACTIONS_NAME;
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the screens and actions that are displayed in the installer and uninstaller, updater and in custom applications. " +
                "Install4j offers a rich set of screens and actions to choose from.";
    }

    @Override
    protected BeanTreePanel createSettings() {
        return new LinkTreeView(this);
    }

    @Override
    protected String getEmptySelectionMessage() {
        return "Please select a screen";
    }

    /**
     * Disabled applications are skipped, and the first failure stops the check.
     * super.getValidator runs only after every enabled application passes.
     */
    @Override
    public boolean getValidator() {
        List<ApplicationConfig> applications = getConfigProvider().getApplications();
        for (ApplicationConfig application : applications) {
            if (!application.isEnabled()) {
                continue;
            }
            // The application's own feature is checked first, then its startup screen and its
            // screens.
            if (!validateFeature(application)) {
                return false;
            }
            if (!isApplicationValid(application)) {
                return false;
            }
        }
        return super.getValidator();
    }

    private boolean isApplicationValid(ApplicationConfig application) {
        // The startup screen is checked without looking at its enabled flag, while screens in the
        // list are skipped when disabled.
        if (!isScreenValid(application.getStartupScreen())) {
            return false;
        }
        List<BeanConfig> screens = application.getScreens();
        for (BeanConfig screen : screens) {
            if (!screen.isEnabled()) {
                continue;
            }
            if (!isEntryValid(screen)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A screen is checked for its feature, then its actions. A container is checked for its
     * feature, then each enabled child recursively. Links and any other type pass.
     */
    private boolean isEntryValid(BeanConfig entry) {
        if (entry instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) entry;
            if (!validateFeature(screenConfig)) {
                return false;
            }
            if (!isScreenValid(screenConfig)) {
                return false;
            }
        } else if (entry instanceof BeanContainer) {
            BeanContainer container = (BeanContainer) entry;
            if (!validateFeature(container)) {
                return false;
            }
            for (BeanConfig beanConfig : (List<BeanConfig>) container.getBeanConfigs()) {
                if (beanConfig.isEnabled()) {
                    if (!isEntryValid(beanConfig)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isScreenValid(ScreenConfig screen) {
        List<BeanConfig> actions = screen.getActions();
        // Only the screen's direct action list is passed to validateFeatures.
        return validateFeatures(actions);
    }

    @Override
    protected List<PropertyRow> getRows() {
        java.util.List<PropertyRow> rows = new ArrayList<>();
        Iterator applications = getConfigProvider().getApplications().iterator();
        while (applications.hasNext()) {
            ApplicationConfig applicationConfig = (ApplicationConfig) applications.next();
            // Only the INSTALL application starts expanded, and only CUSTOM applications are not
            // marked alwaysShown. For example, an uninstaller row is always shown but starts
            // collapsed.
            ApplicationType type = ApplicationType.fromId(applicationConfig.getId());
            boolean expanded = type == ApplicationType.INSTALL;
            boolean alwaysShown = type != ApplicationType.CUSTOM;
            PropertyRow propertyRow = new PropertyRow(applicationConfig, alwaysShown, expanded);
            ConfigTreeBuilder.addApplicationNodes(propertyRow, applicationConfig);
            rows.add(propertyRow);
        }
        return rows;
    }

    @Override
    protected void showRows(List<PropertyRow> rows) {
        // The order of rows becomes the new application order, and the resulting list replaces the
        // stored one.
        ConfigSettings settings = getConfigProvider();
        ArrayList<ApplicationConfig> applications = new ArrayList<ApplicationConfig>();
        for (PropertyRow root : rows) {
            ApplicationConfig applicationConfig = (ApplicationConfig) root.getProperty();
            setApplicationChildren(applicationConfig, root);
            applications.add(applicationConfig);
        }
        settings.setApplications(applications);
    }

    private void setApplicationChildren(ApplicationConfig applicationConfig, PropertyRow row) {
        ArrayList<BeanConfig> beanConfigs = new ArrayList<BeanConfig>();
        collectChildEntries(row, beanConfigs);
        applicationConfig.setScreens(beanConfigs);
    }

    /**
     * Screen-level write-back. A screen's actions are rebuilt from its child rows. A read-only
     * screen row still gets its actions set but is left out of entries, so it does not join the
     * application's screen list. Containers recurse through this method, and links are kept as
     * they are.
     */
    private void collectChildEntries(PropertyRow parent, List<BeanConfig> entries) {
        List<PropertyRow> subRows = PropertyTreeUtils.getChildRows(parent);
        for (PropertyRow row : subRows) {
            BeanConfig value = row.getProperty();
            if (value instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig) value;
                ArrayList<BeanConfig> beanConfigs = new ArrayList<BeanConfig>();
                collectActionEntries(row, beanConfigs);
                screenConfig.setActions(beanConfigs);
                if (!row.isReadOnly()) {
                    entries.add(screenConfig);
                }
            } else if (value instanceof BeanContainer) {
                BeanContainer beanContainer = (BeanContainer) value;
                ArrayList<BeanConfig> beanConfigs = new ArrayList<BeanConfig>();
                collectChildEntries(row, beanConfigs);
                beanContainer.setBeanConfigs(beanConfigs);
                entries.add(beanContainer);
            } else if (value instanceof LinkConfig) {
                entries.add(value);
            } else {
                // Any other bean type at this level throws, with the bean's text as the message.
                throw new IllegalStateException(value.toString());
            }
        }
    }

    /**
     * Action-level write-back. Actions and links are kept, containers are rebuilt recursively, and
     * any other type, including a screen, throws IllegalStateException.
     */
    private void collectActionEntries(PropertyRow row, List<BeanConfig> entries) {
        List<PropertyRow> subRows = PropertyTreeUtils.getChildRows(row);
        for (PropertyRow childRow : subRows) {
            BeanConfig value = childRow.getProperty();

            if (value instanceof ActionConfig) {
                entries.add(value);
            } else if (value instanceof BeanContainer) {
                BeanContainer beanContainer = (BeanContainer) value;
                ArrayList<BeanConfig> beanConfigs = new ArrayList<BeanConfig>();
                collectActionEntries(childRow, beanConfigs);
                beanContainer.setBeanConfigs(beanConfigs);
                entries.add(beanContainer);
            } else if (value instanceof LinkConfig) {
                entries.add(value);
            } else {
                throw new IllegalStateException(value.toString());
            }
        }
    }

    @Override
    protected boolean handleUnavailable(BeanConfig beanConfig) {
        // The superclass gets the first chance. Only links and startup screens it leaves unhandled
        // are handled here.
        boolean handled = super.handleUnavailable(beanConfig);
        if (!handled) {
            if (beanConfig instanceof LinkConfig) {
                LinkConfig linkConfig = (LinkConfig) beanConfig;
                linkPanel.setLink(linkConfig);
                getCardLayout().show(getCardPanel(), linkCard);
                handled = true;
            } else if (beanConfig instanceof ScreenConfig) {
                // The bean instance, not the config type, decides whether this is the startup
                // screen that shows only the explanatory card.
                Object screenInstance = beanConfig.getOrInstantiateBean();
                if (screenInstance instanceof StartupScreen) {
                    getCardLayout().show(getCardPanel(), startupScreenCard);
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public void clearDetail() {
        super.clearDetail();
        linkPanel.clear();
        // The application panel is marked modified after the detail is cleared.
        applicationPanel.markModified();
    }

    @Override
    protected BeanPropertyPanel createDetailEditor(BeanConfig beanConfig) {
        // Links and startup screens are routed through handleUnavailable. Any other type that
        // reaches this method throws IllegalArgumentException.
        if (beanConfig instanceof ApplicationConfig) {
            getCardLayout().show(getCardPanel(), applicationCard);
            return applicationPanel;
        } else if (beanConfig instanceof ScreenConfig) {
            getCardLayout().show(getCardPanel(), screenCard);
            return screenPanel;
        } else if (beanConfig instanceof ActionConfig) {
            getCardLayout().show(getCardPanel(), actionCard);
            return actionPanel;
        }
        throw new IllegalArgumentException();
    }

    public ConfigUnitModel getConfigPanel() {
        return (ConfigUnitModel) super.getGroupEditor();
    }

    @Override
    protected void createCards() {
        // super.createCards runs first so the card panel exists. The cast below relies on
        // createSettings having returned a LinkTreeView.
        super.createCards();

        addCard(startupScreenCard, UiStyles.asHtml("<div align=\"center\">Actions contained in the <b>startup sequence</b><br/>are executed before the first screen is displayed.</div>"));

        JPanel cardPanel = getCardPanel();
        applicationPanel = new ApplicationConfigPane(this);
        cardPanel.add(applicationPanel, applicationCard);
        screenPanel = new ScreenNode(this);
        cardPanel.add(screenPanel, screenCard);
        actionPanel = new ActionExecutionProperties(this);
        cardPanel.add(actionPanel, actionCard);
        linkPanel = new ElementLinkPanel((LinkTreeView) getSettings());
        cardPanel.add(linkPanel, linkCard);
    }

    public IconSettings createIconInfo() {
        // Without a selected application a fresh default IconSettings is returned, and the one
        // built above is discarded.
        IconSettings iconSettings = new IconSettings();
        ApplicationConfig applicationConfig = getSelectedApplication();
        if (applicationConfig == null) {
            return new IconSettings();
        }
        // The cast assumes the application bean is an Application. Its custom image files are
        // copied into an array for IconSettings.
        Application application = (Application) applicationConfig.getOrInstantiateBean();
        iconSettings.setCustomized(application.isUseCustomIcon());
        final List<File> customIconImageFiles = application.getCustomIconImageFiles();
        iconSettings.setFiles(customIconImageFiles.toArray(new File[0]));
        iconSettings.setWindowsIcon(applicationConfig.getCustomIcoFile(false));
        iconSettings.setMacIcon(applicationConfig.getCustomIcnsFile(false));
        return iconSettings;
    }

    @Override
    public GroupConfigProperties getGroupEditor() {
        return getConfigPanel();
    }

}
