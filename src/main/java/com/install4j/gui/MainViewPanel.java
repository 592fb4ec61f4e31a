/*
 * The main content panel. A sidebar ViewSelector holds six configuration views, a navigation bar
 * shows the selected view's title and description, and a card panel shows the selected view. The
 * lifecycle methods pass each call to every view, casting it to ConfigView, so every item added
 * must be a ConfigView. The constructor order matters: layoutPanel adds the components createViews
 * made, and addListeners registers the change listener before selecting the first view.
 */
package com.install4j.gui;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.laf.ThemeManager;
import com.welneria.internal.gui.view.RepeatedIcon;
import com.welneria.internal.gui.view.ViewItem;
import com.welneria.internal.gui.view.ViewSelector;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.build.BuildType;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.views.BaseView;
import com.install4j.gui.views.BuildView;
import com.install4j.gui.views.ConfigView;
import com.install4j.gui.views.FilesView;
import com.install4j.gui.views.GeneralSettingsView;
import com.install4j.gui.views.InstallerView;
import com.install4j.gui.views.LaunchersView;
import com.install4j.gui.views.MediaView;

import java.awt.Color;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class MainViewPanel extends JPanel {

    public static final String ROOT_NAME = "rootViewPanel";

    public static final Color backgroundColor = UiStyles.defaultControlColor();

    private static final Icon sectionsIcon = InstallerGui.loadIcon("sections.png");

    private static final String DEFAULT_VIEW_ID = "install4j.introduction";

    private ProjectFrame owner;
    private ViewSelector viewPane;
    private NavigationBar navigator;

    public static int getSidebarWidth() {
        // The sidebar is 200 pixels wide, or 220 on macOS.
        return 200 + (Util.isMacOS() ? 20 : 0);
    }

    public MainViewPanel(ProjectFrame owner) {
        this.owner = owner;
        createViews();
        layoutPanel();
        addListeners();
    }

    public String getSelectedViewId() {
        // If the selected view returns null, DEFAULT_VIEW_ID is returned instead.
        return Objects.requireNonNullElse(((ConfigView)viewPane.getSelectedItem()).onPrepareFinish(), DEFAULT_VIEW_ID);
    }

    public <T extends BaseView> T getView(Class<T> viewClass) {
        // Class.cast returns null for a null item and throws ClassCastException for an item of
        // another type.
        return viewClass.cast(viewPane.getItem(viewClass));
    }

    public void initViews(BuildType target) {
        for (ViewItem item : viewPane.getAllItems()) {
            ((ConfigView) item).onBeforeBuild(target);
        }
    }

    public void refreshViews(BuildType target) {
        for (ViewItem item : viewPane.getAllItems()) {
            ((ConfigView) item).onAfterBuild(target);
        }
    }

    public void validateViews() {
        for (ViewItem item : viewPane.getAllItems()) {
            ((ConfigView) item).createButtons();
        }
    }

    public void resetViews() {
        for (ViewItem item : viewPane.getAllItems()) {
            ((ConfigView) item).onActiveChanged(false);
        }
        viewPane.refreshSelection();
        // The status text is kept while StopBuildAction is enabled, and cleared otherwise.
        if (!owner.getAction(StopBuildAction.class).isEnabled()) {
            owner.clearStatus();
        }
    }

    public void enableViews() {
        for (ViewItem item : viewPane.getAllItems()) {
            ((ConfigView) item).onActiveChanged(true);
        }
    }

    private void createViews() {
        int sidebarWidth = getSidebarWidth();
        viewPane = new ViewSelector(getSidebarWidth(),
                ThemeManager.isDark2() ? null : new RepeatedIcon(sectionsIcon, sidebarWidth));
        viewPane.getCardPanel().setBackground(backgroundColor);

        // The order of these addItem calls sets the order of the views in the sidebar.
        viewPane.addItem(new GeneralSettingsView(owner));
        viewPane.addItem(new FilesView(owner));
        viewPane.addItem(new LaunchersView(owner));
        viewPane.addItem(new InstallerView(owner));
        viewPane.addItem(new MediaView(owner));
        viewPane.addItem(new BuildView(owner));

        viewPane.expandAll();

        navigator = new NavigationBar(this);
    }

    private void layoutPanel() {
        setBackground(backgroundColor);
        // The top row holds a full-width separator. Below it are the sidebar, a vertical
        // separator, and a third column in which the navigator sits above the growing card panel.
        setLayout(new MigLayout("insets 0", "[]0[]0[grow]", "[]0[]0[grow]"));
        add(UiStyles.createLineSeparator(), "spanx, growx, wrap");
        add(viewPane, "spany, growy");
        JSeparator verticalSeparator = new JSeparator(JSeparator.VERTICAL);
        // Fixing the minimum size at the preferred size keeps MigLayout from shrinking the
        // separator to nothing.
        verticalSeparator.setMinimumSize(verticalSeparator.getPreferredSize());
        add(verticalSeparator, "spany, growy");
        add(navigator, "growx, wrap");
        add(viewPane.getCardPanel(), "grow");
        setName(ROOT_NAME);
        // This runs during construction, so owner must already provide its StopBuildAction here.
        resetViews();
    }

    private void addListeners() {
        // Each selection change updates the navigation bar text and, unless StopBuildAction is
        // enabled, clears the frame status.
        viewPane.addChangeListener((ChangeListener) e -> {
            ConfigView selectedView = (ConfigView) viewPane.getSelectedItem();
            navigator.updateText(selectedView.getViewTitle(), selectedView.getDescription());
            if (!owner.getAction(StopBuildAction.class).isEnabled()) {
                owner.clearStatus();
            }
        });
        // The listener is registered first, so any change event fired by selectFirst reaches the
        // navigation bar.
        viewPane.selectFirst();
        viewPane.getSelectedItem();
    }

    public ViewSelector getViewPane() {
        return viewPane;
    }

}
