/*
 * Descriptor for the action that changes a launcher's classpath. On top of the launcher and macOS
 * properties from AbstractModifyVmOptionsActionBeanInfo, it adds a required entry list and a
 * modification type. The type's choices are set through an EnumMapper that shares the
 * MODIFICATION_TYPE key with the type descriptor.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.converters.EnumMapper;
import com.install4j.runtime.beans.actions.misc.ModifyClasspathAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

import java.util.LinkedHashSet;
import java.util.Set;

@InheritedBeanInfo
public class ModifyClasspathActionBeanInfo extends AbstractModifyVmOptionsActionBeanInfo implements BeanValidator {

    private static final String ENTRIES = "entries";
    private static final String TYPE = "type";
    private static final String MODIFICATION_TYPE = "modificationType";

    public ModifyClasspathActionBeanInfo() {
        super("Modify classpath", "Changes the classpath of a launcher by modifying or creating a <tt>.vmoptions</tt> " +
                "file or by changing the Info.plist file. This action will be automatically reverted by the 'Uninstall files' action.",
                "Miscellaneous", true, true, null, ModifyClasspathAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENTRIES, getBeanClass(), "Classpath entries", "The classpath entries." + CommonProperties.listHelp("entries"),
                "entry"));

        // The last argument is the MODIFICATION_TYPE key, the same string passed to the EnumMapper
        // below.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TYPE, getBeanClass(), "Modification type", "Modification type", MODIFICATION_TYPE));
        // LinkedHashSet keeps insertion order and drops duplicates. The set holds SET, APPEND and
        // PREPEND, leaving ModifyStringType.REMOVE out.
        Set<Object> modifyTypesNoRemove = new LinkedHashSet<>();
        modifyTypesNoRemove.add(ModifyStringType.SET);
        modifyTypesNoRemove.add(ModifyStringType.APPEND);
        modifyTypesNoRemove.add(ModifyStringType.PREPEND);
        // Builds the mapper from ModifyStringType with a null second argument and the three-value
        // set, then registers it on this bean info through CommonProperties.
        CommonProperties.addEnumerationMapper(new EnumMapper(ModifyStringType.class, null, modifyTypesNoRemove, MODIFICATION_TYPE), this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // After the inherited launcher check, at least one classpath entry must be present.
        checkNotEmpty(ENTRIES, bean);
    }

    @Override
    protected String getLauncherDescription() {
        return "The launcher that the classpath should be changed for.";
    }
}
