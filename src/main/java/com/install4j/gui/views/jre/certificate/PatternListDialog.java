/*
 * Dialog that shows a PatternTable for editing a list of pattern strings. selectPatterns loads
 * values and a title, then shows the dialog and returns the edited list, or null depending on
 * copyItems().
 */
package com.install4j.gui.views.jre.certificate;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.ProjectFrame;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PatternListDialog extends OptionDialog {
    private PatternTable patternTable;
    private ProjectFrame frame;

    public PatternListDialog(ProjectFrame frame) {
        super(frame);
        this.frame = frame;
        init();
    }

    @Override
    protected String getDialogTitle() {
        return null;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // The table is created here, and getAddActionName places it in the content panel.
        patternTable = new PatternTable(frame);
    }
    public List<String> selectPatterns(List<String> values, String title) {
        setTitle(title);
        patternTable.setValues(values);
        setVisible(true);

        // When copyItems() returns true, null is returned and the table contents are ignored.
        // Otherwise the edited values are read back from the table after setVisible returns.
        if (copyItems()) {
            return null;
        } else {
            return patternTable.getValues();
        }
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        p.add(patternTable, "grow, pushy");
        return p;
    }

    @Override
    protected int getAddDescription() {
        return 400;
    }

    @Override
    protected int getBaseHeight() {
        return 400;
    }
}
