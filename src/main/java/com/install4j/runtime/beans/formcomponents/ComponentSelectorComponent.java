/*
 * Lists the names of the context's installation components in a scrolling JList, in the order the
 * context returns them. Without a context the list is empty but is still shown. A selection
 * script, styling flags for descriptions and a vertical fill flag, on by default, are stored as
 * bean properties.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallationComponentSetup;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The tree of the installation components, for the user to choose.
 */
public class ComponentSelectorComponent extends SystemFormComponent {

    private ScriptProperty selectionChangedScript;
    private boolean boldDescription;
    private boolean italicDescription;
    private boolean smallerDescription;
    private boolean fillVertical = true;

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }

    public boolean isBoldDescription() {
        return boldDescription;
    }

    public void setBoldDescription(boolean boldDescription) {
        this.boldDescription = boldDescription;
    }

    public boolean isItalicDescription() {
        return italicDescription;
    }

    public void setItalicDescription(boolean italicDescription) {
        this.italicDescription = italicDescription;
    }

    public boolean isSmallerDescription() {
        return smallerDescription;
    }

    public void setSmallerDescription(boolean smallerDescription) {
        this.smallerDescription = smallerDescription;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    /**
     * The installation components of the installer, by name, in a scrolling list.
     */
    @Override
    public JComponent createCenterComponent() {
        DefaultListModel<String> listModel = new DefaultListModel<>();
        Context context = getContext();
        // A null context gives an empty list rather than an exception.
        if (context != null) {
            for (InstallationComponentSetup component : context.getInstallationComponents()) {
                // Only the names go into the model, so the list holds strings, not component
                // objects.
                listModel.addElement(component.getName());
            }
        }
        // The list is wrapped in a scroll pane so that a long list scrolls.
        return new JScrollPane(new JList<>(listModel));
    }
}
