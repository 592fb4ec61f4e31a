/*
 * Descriptor for the action that adds VM options to a launcher. It builds on
 * AbstractModifyVmOptionsActionBeanInfo, adds a required list of options, and supplies the
 * launcher help text that the base constructor requests.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.misc.AddVmOptionsAction;

@InheritedBeanInfo
public class AddVmOptionsActionBeanInfo extends AbstractModifyVmOptionsActionBeanInfo {

    private static final String VM_OPTIONS = "vmOptions";

    public AddVmOptionsActionBeanInfo() {
        super("Add VM options", "Adds VM options for a launcher by modifying or creating a <tt>.vmoptions</tt> file or by changing the Info.plist file. " +
                "This action will be automatically reverted by the 'Uninstall files' action.",
                "Miscellaneous", true, true, null, AddVmOptionsAction.class);

        // Options are entered without quotes, one per entry, and system properties keep their
        // command-line form, for example -Dkey=value as a single entry.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VM_OPTIONS, getBeanClass(), "VM options", "The unquoted options that should be added. " +
                "Note that system property definitions must be prefixed with -D just as on the command line, e.g. -Dkey=value." + CommonProperties.listHelp("VM options")));

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // super checks the launcher first, then the option list must be non-empty, so a bean
        // missing both fails on the launcher check.
        super.validateBean(bean);
        checkNotEmpty(VM_OPTIONS, bean);
    }

    @Override
    protected String getLauncherDescription() {
        return "The launcher that the VM options should be added for.";
    }

}
