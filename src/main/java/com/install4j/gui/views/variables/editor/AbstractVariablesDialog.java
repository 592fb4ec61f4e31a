/*
 * Shows a variables editing pane in an option dialog and makes edits undoable by cancel. Each time
 * the dialog is shown, the selected view's variable container is written into an XML element and
 * the dirty flag is cleared; modified() sets the flag again as edits arrive. cancel asks for
 * confirmation when dirty and then restores the container from that snapshot. commitChanges pushes
 * the pane's current definition.
 */
package com.install4j.gui.views.variables.editor;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.util.Strings;
import com.install4j.InstallerGui;
import com.install4j.config.variable.VariableContainer;
import com.install4j.gui.ProjectFrame;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdom2.Element;

public abstract class AbstractVariablesDialog extends OptionDialog implements ModifiedListener {

    private static final String HELP_KEY = "install4j.concepts.variables";
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    private ProjectFrame frame;
    private AbstractVariablesPane variableSelector;
    /**
     * Snapshot taken in setVisible(true) and read back by cancel.
     */
    private Element savedState;
    /**
     * Cleared on each show, set by modified(), and read by initDialog and cancel.
     */
    private boolean dirty;

    protected AbstractVariablesDialog(ProjectFrame frame, Window parent) {
        super(parent);
        // frame is assigned before init runs, so anything init calls can already reach it through
        // getFrame.
        initFrame(frame);
    }

    private void initFrame(ProjectFrame frame) {
        this.frame = frame;
        init();
    }

    protected abstract AbstractVariablesPane createPane();

    @Override
    public void modified() {
        dirty = true;
    }

    protected ProjectFrame getFrame() {
        return frame;
    }

    protected AbstractVariablesPane getSelector() {
        return variableSelector;
    }

    @Override
    public void setVisible(boolean value) {
        if (value) {
            // A fresh element is made on each show, so the snapshot always matches the state at
            // the moment the dialog last opened.
            savedState = new Element("dummy");
            dirty = false;
            getVariableList().writeXml(savedState);
            // The pane is refreshed only after the snapshot, so the snapshot holds the container
            // as it was before the dialog showed anything.
            variableSelector.refresh();
        }
        super.setVisible(value);
    }

    private VariableContainer getVariableList() {
        return (VariableContainer) variableSelector.getSelectedNode().getVariableContainer();
    }

    @Override
    protected String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected String getDialogTitle() {
        // The title is built from the selected view's variable type, with each word capitalized.
        return "Edit " + Strings.capitalizeWords(variableSelector.getSelectedNode().getVariableType().toString());
    }

    /**
     * variableSelector stays null until onAdd runs. getDialogTitle, getAddActionName, setVisible and
     * getSelector all depend on it.
     */
    @Override
    protected void onAdd() {
        super.onAdd();
        variableSelector = createPane();
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel result = new JPanel(new BorderLayout());
        // Placing the pane in the BorderLayout center lets it take all of the panel's space.
        result.add(variableSelector, BorderLayout.CENTER);
        return result;
    }

    @Override
    protected int getAddDescription() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void initDialog() {
        // The pane's content is discarded before the base setup runs; the frame layout is reset
        // only when edits were recorded.
        variableSelector.discardContent();
        if (dirty) {
            frame.resetLayout();
        }
        super.initDialog();
    }

    @Override
    protected void cancel() {
        if (dirty) {
            // Returning here leaves the dialog open with the edits intact.
            if (!InstallerGui.confirmDiscardChanges()) {
                return;
            }
        }
        // Puts the container back to its state when the dialog was shown, before the base class
        // closes the dialog.
        getVariableList().readXml(savedState);
        super.cancel();
    }

    public void commitChanges() {
        // The pane's commitDefinition also clears the value shown in its property sheet.
        variableSelector.commitDefinition();
    }
}
