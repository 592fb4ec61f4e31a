/*
 * Option dialog that asks whether a file is packaged separately into the installer or selected
 * from the distribution directory, and reports the choice as a FileLocation. onAdd creates the two
 * grouped radio buttons, and getAddActionName then lays them out with a hint under each, so onAdd
 * has to run first.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.UiDefaults;

import java.awt.Window;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class FileModeDialog extends OptionDialog {
    private JRadioButton externalRadio;
    private JRadioButton internalRadio;
    private ButtonGroup modeGroup;

    public FileModeDialog(Window parent) {
        super(parent);
        init();
    }

    public FileLocation createListView() {
        // Because the two buttons share a group, any state other than external selected counts as
        // INTERNAL.
        return externalRadio.isSelected() ? FileLocation.EXTERNAL : FileLocation.INTERNAL;
    }

    @Override
    protected String getDialogTitle() {
        return "Choose File Mode";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // External is preselected, so leaving the choice untouched yields EXTERNAL.
        externalRadio = new JRadioButton("Package external file separately", true);
        internalRadio = new JRadioButton("Select installed file from distribution directory");
        modeGroup = new ButtonGroup();
        modeGroup.add(internalRadio);
        modeGroup.add(externalRadio);
     }

    @Override
    protected JComponent getAddActionName() {
        // One column with wrap puts each component on its own row, and the para gap separates the
        // external option and its hint from the internal pair.
        JPanel panel = new JPanel(new MigLayout("wrap, width 400", "[grow]", "[][]para[][]"));
        panel.add(externalRadio);
        // Each hint is indented by the radio button width.
        panel.add(new HintLabel("If you choose this option, the file will be packaged separately into the installer so it can be used before the \"Install File\" action has run."), "grow, gapleft" + UiDefaults.radioButtonWidth);
        panel.add(internalRadio);
        panel.add(new HintLabel("If you choose this option, this file can only be accessed after the \"Install File\" action has run. The selected file name will be prefixed with ${installer:sys.contentDir}" + File.separator +" or the name of the selected installation root."), "grow, gapleft" + UiDefaults.radioButtonWidth);
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }
}
