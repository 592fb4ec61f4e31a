/*
 * Lets the user decide whether the generated invocation should depend on the update schedule
 * registry. The choice is a two-option radio group that defaults to NO, and shouldInvoke reports
 * true only while YES is selected. The group is created in createButtons and is added below an
 * explanatory label in createContentPanel.
 */
package com.install4j.gui.views.installer.codesnippet;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.RadioGroup;
import com.install4j.gui.views.installer.panels.integration.LauncherIntegrationPage;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UpdateScheduleRegistryPage extends AbstractInvocationPage {
    private static final String CLASS_NAME = UpdateScheduleRegistryPage.class.getName();

    /**
     * toString returns the description sentence instead of the constant name, so any text produced
     * from a constant reads as the full option.
     */
    private enum UpdateScheduleOption {
        NO("No, don't make the invocation dependent on the update schedule registry"),
        YES("Yes, check if the update schedule requires an invocation");

        private String description;

        UpdateScheduleOption(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    private RadioGroup<UpdateScheduleOption> updateScheduleSelector;

    public UpdateScheduleRegistryPage(LauncherIntegrationPage model) {
        super(model, CLASS_NAME);
        initialize();
    }

    public boolean shouldInvoke() {
        return updateScheduleSelector.isKeySelected(UpdateScheduleOption.YES);
    }

    @Override
    protected String getHeading() {
        return "Consult the update schedule registry";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // values() yields NO and then YES, in declaration order. NO is preselected, so
        // shouldInvoke returns false unless the user picks YES.
        updateScheduleSelector = new RadioGroup<UpdateScheduleOption>(UpdateScheduleOption.values());
        updateScheduleSelector.selectKey(UpdateScheduleOption.NO);
    }

    @Override
    protected JPanel createContentPanel() {
        // The wrap constraint puts each added component on its own row in the single growing
        // column.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));

        panel.add(new HtmlLabel("If your custom installer application contains auto-update functionality, you can choose to invoke the application " +
                "<b>only if the update schedule registry requires such an invocation</b>.<br/>" +
                "<br/>" +
                "The update schedule registry is configured with the \"Update schedule selector\" form component or via the API. By " +
                "default, the frequency of update checks is set to \"Never\".<br/>" +
                "<br/>"), "growx");

        updateScheduleSelector.addToPanelDefault(panel);

        return panel;
    }
}
