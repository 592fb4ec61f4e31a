/*
 * Builds the appearance preferences page: a theme panel, a radio group for the main window's
 * toolbar icon size, and a window-size section with a cache-clearing button. prepare copies the
 * current values from the ApplicationContext singleton into the controls, and isPageValid writes
 * them back and always returns true. The constructor creates, lays out and wires the components in
 * that order, because layout and listeners use the fields that the first step assigns.
 */
package com.install4j.gui.preferences;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.DialogPage;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WindowRegistry;
import com.welneria.internal.gui.laf.ThemeSettingsPanel;
import com.welneria.internal.util.ToolBarSize;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AppearancePage extends DialogPage {
    private ThemeSettingsPanel themeSelector;
    private RadioGroup<ToolBarSize> toolbarStyleChooser;
    private JCheckBox rememberSizesBox;
    private JButton clearCacheButton;

    public AppearancePage(PreferencesDialog parent) {
        super(parent);
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    protected void prepare() {
        final ApplicationContext ctx = ApplicationContext.getInstance();

        themeSelector.loadSettings(ctx);
        toolbarStyleChooser.selectKey(ctx.getMainFrameIconMode());
        rememberSizesBox.setSelected(ctx.isRememberWindowSizes());
    }

    @Override
    public boolean isPageValid() {
        final ApplicationContext ctx = ApplicationContext.getInstance();

        // Theme settings are committed on every validation, before the toolbar size is compared.
        themeSelector.commitSettings(ctx);
        ToolBarSize oldSize = ctx.getMainFrameIconMode();
        ToolBarSize newSize = toolbarStyleChooser.getSelectedKey();
        // Toolbar actions are resized only when the selection actually changed. An unchanged value
        // leaves the stored mode and the button groups untouched.
        if (oldSize != newSize) {
            ctx.setMainFrameIconMode(newSize);
            // Both calls pass a null group. The size is set first, so the resize that follows
            // picks up newSize.
            ButtonAction.setSizeForGroup(null, newSize);
            ButtonAction.resizeGroup((String)null);
        }
        ctx.setRememberWindowSizes(rememberSizesBox.isSelected());
        return true;
    }

    private void createComponents() {
        themeSelector = new ThemeSettingsPanel();
        toolbarStyleChooser = new RadioGroup<ToolBarSize>(ToolBarSize.values());
        rememberSizesBox = new JCheckBox("Remember window sizes");
        clearCacheButton = new JButton("Clear Cache");
    }

    private void layoutComponents() {
        setLayout(new MigLayout("insets 0, fillx, wrap", "[grow, fill]"));
        add(themeSelector);
        add(createToolbarPanel());
        add(createWindowSizesPanel());
    }

    private void addListeners() {
        clearCacheButton.addActionListener(actionEvent -> {
            // Clearing takes effect on the click itself, whether or not the dialog is later
            // confirmed.
            WindowRegistry.clearSavedBounds();
            InstallerGui.showInfo(this, "The cache of the remembered window sizes has been cleared.", null, JOptionPane.INFORMATION_MESSAGE);
        });
    }

    private JPanel createToolbarPanel() {
        JPanel toolbarPanel = PanelFactory.createVerticalPanel("Toolbar Icons For Main Window");
        toolbarStyleChooser.addToPanelDefault(toolbarPanel);
        return toolbarPanel;
    }

    private JPanel createWindowSizesPanel() {
        JPanel windowSizesPanel = UiStyles.createTitledPanel("Window Sizes");
        windowSizesPanel.setLayout(new MigLayout("insets 0", "[][]", "[]"));
        // The component returned by bindEnabled is what gets added. That component receives both
        // the button and the checkbox, so the button's enabled state follows the checkbox.
        windowSizesPanel.add(UiStyles.bindEnabled(clearCacheButton, rememberSizesBox));
        return windowSizesPanel;
    }

}
