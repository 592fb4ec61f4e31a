/*
 * Describes the custom installer application bean for the editor: the property descriptors it
 * shows, how they nest, how the bean is checked and its starting values. The constructor registers
 * the descriptors in the order the editor lists them. It places the executable-only options under
 * the "createExecutable" switch by overriding executableProperty. The validation hooks skip the
 * executable checks when that switch is off, and require a working directory only when one was
 * asked for. initializeBean gives a new bean its default window title.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.applications.CustomApplication;

@InheritedBeanInfo
public class CustomApplicationBeanInfo extends ApplicationWithPathBeanInfo implements BeanInitializer {

    /**
     * These names are passed with the bean class to the descriptor factories and to
     * getPropertyValue/checkNotEmpty, so each must match a property of CustomApplication; renaming
     * one means changing every use.
     */
    private static final String windowTitleProperty = "windowTitle";
    private static final String changeWorkingDirProperty = "changeWorkingDir";
    private static final String workingDirProperty = "workingDir";
    private static final String vistaExecutionLevelProperty = "vistaExecutionLevel";
    private static final String showCancelMessageProperty = "showCancelMessage";
    private static final String cancelMessageProperty = "cancelMessage";
    private static final String singleInstanceProperty = "singleInstance";

    /**
     * Public because it is the parent key for every descriptor routed through executableProperty.
     */
    public static final String PROPERTY_CREATE_EXECUTABLE = "createExecutable";

    public CustomApplicationBeanInfo() {
        super("Custom application", "A custom installer application is installed by the installer. Users can start it manually or it can be executed " +
                "programmatically from your own code via the API.", CustomApplication.class, false);

        // The switch is registered before the properties that name it as their parent.
        addPropertyDescriptor(categoryExecutable(Install4JPropertyDescriptor.create(PROPERTY_CREATE_EXECUTABLE, getBeanClass(), "Create executable", "If selected, an executable for this installer application will be created. If not selected, this application launcher can only be invoked with the <tt>com.install4j.api.launcher.ApplicationLauncher</tt> API or an automatic launcher integration.<p>For macOS single bundles, executables for installer applications are never created.</p>")));
        // Routed through executableProperty rather than a category helper, so "Single instance"
        // gets createExecutable as its parent.
        addPropertyDescriptor(executableProperty(Install4JPropertyDescriptor.create(singleInstanceProperty, getBeanClass(), "Single instance", "If checked the application will ensure at startup that there is only one instance running per user account.")));
        addPropertyDescriptor(categoryGuiOptions(Install4JPropertyDescriptor.create(windowTitleProperty, getBeanClass(), "Window title", "The title of the application window.")));
        addPropertyDescriptor(categoryGuiOptions(Install4JPropertyDescriptor.create(showCancelMessageProperty, getBeanClass(), "Show message when user cancels", "If selected, a message will be shown when the user cancels the installer application by clicking on the \"Cancel\" button or closing the application frame.")));
        // The cancel message is a child of showCancelMessage, so it belongs to that checkbox.
        addPropertyDescriptor(CommonProperties.withParentProperty(showCancelMessageProperty, Install4JPropertyDescriptor.create(cancelMessageProperty, getBeanClass(), "Cancel message", "The message that is shown if the user cancels the installer application by clicking on the \"Cancel\" button or closing the application frame. The options that are presented to the user are \"Cancel\" or \"Continue\".")));
        addPropertyDescriptor(categoryExecutionOptions(Install4JPropertyDescriptor.create(changeWorkingDirProperty, getBeanClass(), "Change working directory", "If selected the working directory will be changed to the value in 'Working directory' at startup.")));
        // Restricted to directories; like the cancel message, it is a child of its checkbox, and
        // validateBean enforces the pairing.
        addPropertyDescriptor(CommonProperties.withParentProperty(changeWorkingDirProperty, FilePropertyDescriptor.create(workingDirProperty, getBeanClass(), "Working directory", "The working directory to be used when 'Change working directory' is selected.", FileSelectionMode.DIRECTORIES_ONLY, "noInstallerVariables")));
        addPropertyDescriptor(categoryWindows(Install4JPropertyDescriptor.create(vistaExecutionLevelProperty, getBeanClass(), "Execution level", "The execution level for this application. If you want to modify files in the installation direction, you most likely need administrator rights. This is only relevant for Windows Vista and higher.")));

        // Runs only after this class's own descriptors have been added.
        addDescriptors();
    }

    /**
     * Every descriptor passed through here gets createExecutable as its parent, including any the
     * superclass routes through this hook.
     */
    @Override
    protected Install4JPropertyDescriptor executableProperty(Install4JPropertyDescriptor descriptor) {
        return descriptor.setParentProperty(PROPERTY_CREATE_EXECUTABLE);
    }

    /**
     * The superclass checks run first, so their exceptions take precedence. For example,
     * changeWorkingDir true with an empty workingDir fails in checkNotEmpty, while
     * changeWorkingDir false accepts any workingDir.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // The value is cast straight to Boolean, so the property must hold a Boolean value.
        if ((Boolean)getPropertyValue(changeWorkingDirProperty, bean)) {
            checkNotEmpty(workingDirProperty, bean);
        }
    }

    /**
     * With createExecutable off, no executable is built, so the superclass's executable-property
     * checks are skipped entirely.
     */
    @Override
    protected void validateExecutableProperties(Bean bean) throws BeanValidationException {
        if (((CustomApplication) bean).isCreateExecutable()) {
            super.validateExecutableProperties(bean);
        }
    }

    /**
     * Sets the window title to the compiler variable expression, so a new bean starts with that
     * title rather than an empty one.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((CustomApplication)bean).setWindowTitle("${compiler:sys.fullName}");
    }
}
