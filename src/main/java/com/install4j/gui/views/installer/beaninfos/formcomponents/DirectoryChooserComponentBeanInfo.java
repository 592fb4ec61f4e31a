/*
 * Describes the directory chooser form component for the editor. The constructor adds border
 * title, standard directory name and next-on-enter properties in the chooser category. It then
 * adds the shared chooser properties for the "directory" kind, and finally an only-writable option
 * under the user input category. The property name constants are public, and getFileTypeVerbose
 * supplies "Directory" to the file chooser base.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.ChooserProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.DirectoryChooserComponent;

@InheritedBeanInfo
public class DirectoryChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {
    public static final String PROPERTY_DIRECTORY_DESCRIPTION = "directoryDescription";
    public static final String PROPERTY_STANDARD_DIRECTORY_NAME = "standardDirectoryName";
    public static final String PROPERTY_ONLY_WRITABLE = "onlyWritable";
    public static final String PROPERTY_NEXT_ON_ENTER = "nextOnEnter";
    private static final Class<DirectoryChooserComponent> componentClass = DirectoryChooserComponent.class;

    public DirectoryChooserComponentBeanInfo() {
        super("Directory chooser", "A directory chooser with an optional leading label. The user selection is saved to a variable.", "Special selectors and displays", null, componentClass);

        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_DIRECTORY_DESCRIPTION, getBeanClass(),
                "Border title",
                "The description of the kind of directory that the user should select, in a few words, " +
                        "e.g. \"ABC directory\". This will be shown in a titled border around the text field.")));

        // According to its help text, this name is appended to the selection made in the browser,
        // and it should stay empty when an existing directory must be chosen.
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_STANDARD_DIRECTORY_NAME, getBeanClass(),
                "Standard directory",
                "A directory name that should be appended to the user selection in the directory browser. Should be empty " +
                        "if an existing directory has to be selected.")));

        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_NEXT_ON_ENTER, getBeanClass(),
                "Next screen on enter", "If selected and the user hits the enter key while the text field is focused, " +
                "the next screen is activated.")));

        // The shared chooser properties are added between the chooser-category properties and the
        // user input option, which fixes their order of registration.
        ChooserProperties.addChooserProperties(this, "directory", null, true);

        // This option goes to the user input category rather than the chooser category used by the
        // properties above.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_ONLY_WRITABLE, getBeanClass(),
                "Only accept writable directories", "If selected, non-writable directories will be rejected.")));
    }

    /**
     * Supplies the word the file chooser base uses for this kind of chooser.
     */
    @Override
    protected String getFileTypeVerbose() {
        return "Directory";
    }

}
