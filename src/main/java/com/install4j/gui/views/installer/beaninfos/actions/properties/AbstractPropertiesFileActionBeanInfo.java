/*
 * Shared base for the bean infos of properties-file actions. A subclass passes its display name,
 * description and action class to the constructor. It then calls addFileProperty from its own
 * constructor to register the file, encoding and charset-name descriptors. validateBean requires a
 * file and, only when the encoding is OTHER, a charset name. Subclasses that override it call
 * super.validateBean so that these checks still run.
 */
package com.install4j.gui.views.installer.beaninfos.actions.properties;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.properties.AbstractPropertiesFileAction;
import com.install4j.runtime.beans.actions.properties.PropertiesFileEncoding;

@InheritedBeanInfo
public abstract class AbstractPropertiesFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String FILE_PROPERTY = "file";
    private static final String ENCODING_PROPERTY = "encoding";
    private static final String ENCODING_TITLE = "Encoding";
    private static final String CHARSET_NAME_PROPERTY = "charsetName";

    /**
     * The bound on beanClass guarantees that the cast to AbstractPropertiesFileAction in
     * validateBean succeeds for beans of this info.
     */
    protected AbstractPropertiesFileActionBeanInfo(String displayName, @Localized String description, Class<? extends AbstractPropertiesFileAction> beanClass) {
        // Files every subclass under the "Properties files" category; the raw Class cast adapts
        // the bounded class type to the superclass parameter.
        super(displayName, description, "Properties files", true, false, null, (Class)beanClass);
    }

    /**
     * Registers three descriptors at once, so a subclass calls this once, in its constructor,
     * where the descriptors should appear.
     */
    protected void addFileProperty(String title, String description) {
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), title, description, FileSelectionMode.FILES_ONLY));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENCODING_PROPERTY, getBeanClass(), ENCODING_TITLE, "Encoding for the properties file. If \"" + PropertiesFileEncoding.JAVA_PROPERTIES + "\" is selected, the format of <tt>java.util.Properties</tt> will be emulated. For other encodings, the escaping for property values will be less aggressive."));

        // The charset name is a child of the encoding property; the discriminator receives the
        // bean and the current encoding and shows the field only while that encoding equals
        // PropertiesFileEncoding.OTHER.
        addPropertyDescriptor(CommonProperties.withParentProperty(ENCODING_PROPERTY,
                Install4JPropertyDescriptor.create(CHARSET_NAME_PROPERTY, getBeanClass(), "Character set name", "The character set name as recognized by <tt>java.nio.Charset.forName(...)</tt>. Values supported by all JREs include \"US-ASCII\" \"ISO-8859-1\", \"UTF-8\" and \"UTF-16\".<p>Specifying ISO-8859-1 is not the same as selecting \"" + PropertiesFileEncoding.JAVA_PROPERTIES + "\" for the \"" + ENCODING_TITLE + "\" property, because - except for comments - that format only writes characters from the US-ASCII character set and escapes more basic characters in property values.</p>")
        ).setVisibilityDiscriminator((bean, encoding) -> PropertiesFileEncoding.OTHER.equals(encoding)));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE_PROPERTY, bean);
        // Mirrors the visibility rule above: with JAVA_PROPERTIES selected, an empty charset name
        // passes, because that field is hidden and not used.
        if (((AbstractPropertiesFileAction) bean).getEncoding() == PropertiesFileEncoding.OTHER) {
            checkNotEmpty(CHARSET_NAME_PROPERTY, bean);
        }
    }
}
