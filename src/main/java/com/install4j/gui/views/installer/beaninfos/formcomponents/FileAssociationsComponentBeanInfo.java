/*
 * Registers the file associations selector for the editor. It adds a show-selection-buttons
 * option, a button position option nested under that option, and a fill-vertical option with no
 * category. According to its help text, the component lists the file association actions that
 * follow the screen and stays empty when there are none.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.FileAssociationsComponent;

@InheritedBeanInfo
public class FileAssociationsComponentBeanInfo extends SystemFormComponentBeanInfo {
    public static final String PROPERTY_SHOW_SELECTION_BUTTONS = "showSelectionButtons";
    public static final String PROPERTY_SELECTION_BUTTON_POSITION = "selectionButtonPosition";

    public FileAssociationsComponentBeanInfo() {
        super("File associations selector", "A form component that displays a list of all subsequent file association actions and asks " +
                "the user which associations should be made. This form component will be empty if there are no corresponding file association " +
                "actions after this screen.", "Special selectors and displays", null, FileAssociationsComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_SELECTION_BUTTONS, getBeanClass(), "Show selection buttons",
                "If selected, the screen will show buttons for selecting and deselecting all file associations."));

        // setParentProperty nests the position under showSelectionButtons, since a position only
        // matters when the buttons are shown.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SELECTION_BUTTON_POSITION, getBeanClass(), "Position of selection buttons",
                "The selection buttons can be added at the top or at the bottom of the form component.").setParentProperty(PROPERTY_SHOW_SELECTION_BUTTONS));

        // A null category is passed here, whereas the component selector passes its own category
        // name to the same helper.
        FormComponentUtil.addFillVerticalDescriptor(this, null);
    }
}
