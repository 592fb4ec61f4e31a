/*
 * Page that heads a group of customization sub-steps. It shows a hint and a button made by
 * createAdvancedButton with this page's id, and getChildrenLabel supplies the label for its
 * children. Static helpers build step paths from the title.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.HintLabel;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class StepLinks extends SettingEditor {

    public static final String TITLE = "Customize project defaults";
    private static final String PAGE_ID = StepLinks.class.getName();

    private JButton chooseCategoryButton;

    /**
     * For example, titleWithArrow("Languages") gives "Customize project defaults->Languages", and
     * titleWithSlash("Languages") gives "Customize project defaults/Languages".
     */
    public static String titleWithArrow(String cat) {
        return TITLE + "->" + cat;
    }

    public static String titleWithSlash(String cat) {
        return TITLE + "/" + cat;
    }

    public StepLinks(WizardContext2 ctx) {
        super(ctx, PAGE_ID);
        initialize();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Customize project default settings";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        chooseCategoryButton = createAdvancedButton(PAGE_ID);
        chooseCategoryButton.setText("Choose a Customization Category");
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel result = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        result.add(new HintLabel("Several project defaults can be customized for this media file in by clicking on the \"Choose a customization category\" button below or " +
                "choosing a sub-step in the index on the left side."), "growx, wrap para");
        result.add(chooseCategoryButton);
        return result;
    }

    /**
     * Passed to registerPhase by WizardContext2.buildPhases when this page is registered as a
     * top-level phase rather than a sub-step.
     */
    @Override
    public String getChildrenLabel() {
        return "Customization categories:";
    }
}
