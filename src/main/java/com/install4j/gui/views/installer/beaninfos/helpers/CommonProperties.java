/*
 * Collects shared building blocks for bean info classes: fixed help texts, help text builders,
 * charset names found by reflection, and helpers that change a bean info or its descriptors.
 * Descriptor helpers set a category or parent in place and return the same descriptor, so calls
 * nest inside addPropertyDescriptor. The mapper and converter helpers add to arrays already stored
 * on the bean descriptor instead of replacing them. The validators read a property through the
 * bean info and throw BeanValidationException for bad input, skipping values that contain
 * installer variable syntax. charsetNames is filled once at class initialization and serves as the
 * suggested values for charset properties.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.BeanUtils;
import com.welneria.internal.util.Strings;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beans.Bean;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonProperties {

    public static final String environmentVariableName = "environmentVariable";
    /**
     * Extensions are given without a leading dot.
     */
    public static final String[] imageFileExtensions = new String[]{"png", "gif"};
    public static final String imageFilesLabel = "Image files";
    public static final String[] iconFileExtensions = new String[]{"ico"};
    public static final String imageFilesName = "Image files";

    @Localized
    public static final String uninstallFilesLabel = "Uninstall files";

    @Localized
    public static final String uninstallRevertNote = " This action will be automatically reverted by the 'Uninstall files' action.";

    @Localized
    public static final String uninstallOptionalRevertNote = " This action can be automatically reverted by the 'Uninstall files' action.";

    @Localized
    public static final String elevatedProcessNote = "<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>";

    @Localized
    public static final String variableOverrideNote = " The variable value takes precedence, so this value will only be used if the variable value is undefined. Can be empty.";

    @Localized
    public static final String helperProcessNote = "<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>";

    @Localized
    public static final String highResImageNote = "To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)";

    @Localized
    public static final String iconHelpText = "<p>To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)</p>" +
            "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.</p>";

    @Localized
    public static final String encodingHelp = "The encoding of the file. If you leave this empty the system default will be used. Common encodings are UTF-8, UTF-16, ISO-8859-1.";

    /**
     * Built at class initialization by calling arrayVariableHelp, so the text begins with a space
     * and ends with the array expansion sentence for "arguments".
     */
    @Localized
    public static final String argumentsHelp = " Please note that in the edit dialog, <b>each argument starts on a new line</b>." + arrayVariableHelp("arguments");

    @Localized
    public static final String charsetHelp = "The character set name as recognized by <tt>java.nio.Charset.forName(...)</tt>. Values supported by all JREs include \"US-ASCII\" \"ISO-8859-1\", \"UTF-8\" and \"UTF-16\".";

    @Localized
    public static final String charsetDefaultHelp = "The character set name as recognized by <tt>java.nio.Charset.forName(...)</tt>. Values supported by all JREs include \"US-ASCII\" \"ISO-8859-1\", \"UTF-8\" and \"UTF-16\". If empty, the native encoding of the runtime platform will be used.";

    /**
     * Filled once during class initialization by reflecting over StandardCharsets;
     * addCharsetProperty uses it as the suggestion list.
     */
    public static final String[] charsetNames = collectCharsetNames();

    /**
     * Stores the text on the bean descriptor under the attribute key "extraHelp"; a second call
     * with the same bean info replaces the earlier text.
     */
    public static void setExtraHelp(Install4JBeanInfo beanInfo, @Localized String help) {
        beanInfo.getBeanDescriptor().setValue("extraHelp", help);
    }

    @Localized
    public static String listHelp(@Localized final String itemName) {
        // The leading space lets the result be appended directly after another sentence of a
        // property description.
        return " In the edit dialog, you have to enter one item per line." + arrayVariableHelp(itemName);
    }

    @Localized
    public static String arrayVariableHelp(@Localized final String itemName) {
        // itemName appears twice, once capitalized at the start and once inside the sentence. The
        // generic types are written with HTML entities because the help text is HTML.
        return " " + Strings.capitalize(itemName) + " that are installer variables with array or collection values (e.g. String[],  Object[] or List&lt;File&gt;) are expanded as separate " + itemName + ", this allows you to build a variable length list of " + itemName + " at runtime.";
    }

    /**
     * For example, fileHelp("files", "to copy") yields "The files to copy. In the edit dialog ..."
     * followed by the array expansion sentence for "files".
     */
    public static String fileHelp(@Localized final String or, @Localized final String file) {
        return "The " + or + " " + file + ". In the edit dialog you can choose files from the distribution tree or enter them manually." + arrayVariableHelp(or);
    }

    /**
     * Reads every public field of StandardCharsets. The fields are static, so get(null) works, and
     * only values that are Charset instances contribute their canonical name. A field that throws
     * IllegalAccessException is printed and skipped, so the array may be shorter but is never
     * null.
     */
    private static String[] collectCharsetNames() {
        List<String> charsetNames = new ArrayList<>();
        Charset charset;
        for (Field declaredField : StandardCharsets.class.getFields()) {
            try {
                final Object o = declaredField.get(null);
                if (o instanceof Charset) {
                    charset = (Charset) o;
                    charsetNames.add(charset.name());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return charsetNames.toArray(new String[0]);
    }

    /**
     * The new mapper is placed first, then any mappers already stored on the bean descriptor
     * follow. For example, if [A, B] is stored, adding C sets [C, A, B].
     */
    public static void addEnumerationMapper(EnumerationMapper enumerationMapper, Install4JBeanInfo beanInfo) {
        List<EnumerationMapper> enumerationMapperList = new ArrayList<>();
        enumerationMapperList.add(enumerationMapper);
        setEnumerationMappers(beanInfo, enumerationMapperList);
    }

    private static void setEnumerationMappers(Install4JBeanInfo beanInfo, List<EnumerationMapper> enumerationMapperList) {
        // Reads the existing mappers from the bean descriptor attribute "enumerationMapper"; null
        // means none are stored yet and the list keeps only the new entry.
        EnumerationMapper[] enumerationMappers = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
        if (enumerationMappers != null) {
            enumerationMapperList.addAll(Arrays.asList(enumerationMappers));
        }
        beanInfo.setEnumerationMappers(enumerationMapperList.toArray(new EnumerationMapper[0]));
    }

    /**
     * Works like addEnumerationMapper: the new converter comes first, followed by any converters
     * already stored under "propertyConverters".
     */
    public static void addPropertyConverter(PropertyConverter propertyConverter, Install4JBeanInfo beanInfo) {
        List<PropertyConverter> propertyConverterList = new ArrayList<>();
        propertyConverterList.add(propertyConverter);
        setPropertyConverters(beanInfo, propertyConverterList);
    }

    private static void setPropertyConverters(Install4JBeanInfo beanInfo, List<PropertyConverter> propertyConverterList) {
        PropertyConverter[] propertyConverters = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "propertyConverters", null, PropertyConverter[].class);
        if (propertyConverters != null) {
            propertyConverterList.addAll(Arrays.asList(propertyConverters));
        }
        beanInfo.setPropertyConverters(propertyConverterList.toArray(new PropertyConverter[0]));
    }

    /**
     * Validation is skipped for blank values and for any value containing "${", since a variable
     * is only resolved at runtime. Other values are parsed with new URL only to test them, so a
     * string with no recognizable protocol fails. The property value must be a non-null String,
     * because trim is called on it directly.
     */
    public static void validateUrl(String name, Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
        final String url = (String) beanInfo.getPropertyValue(name, bean);
        if (url.trim().length() > 0 && !url.contains("${")) {
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                // The property name is passed along so the error can be tied to the offending
                // property.
                throw new BeanValidationException("The url is not valid.", name);
            }
        }
    }

    /**
     * Values starting with "${" are treated as variables and not checked; unlike validateUrl, a
     * variable later in the string does not skip the check. Surrounding spaces are not trimmed, so
     * " 80" fails parsing and reports the numeric error.
     */
    public static void validatePort(String name, Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
        final String port = (String) beanInfo.getPropertyValue(name, bean);
        if (!port.startsWith("${")) {
            try {
                final int portValue = Integer.parseInt(port);
                // Zero or negative values such as "0" or "-5" are rejected here. This exception is
                // not a NumberFormatException, so it passes through the catch below unchanged.
                if (portValue <= 0 || portValue >= 65538) {
                    throw new BeanValidationException("The port is not valid. It must be in the range 1-65537.");
                }
            } catch (NumberFormatException nfe) {
                throw new BeanValidationException("The port must be numeric or a variable.");
            }
        }
    }

    public static Install4JPropertyDescriptor errorHandlingCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Error Handling");
        return descriptor;
    }

    /**
     * A null parentProperty leaves the descriptor untouched, so callers can pass an optional
     * dependency straight through.
     */
    public static Install4JPropertyDescriptor withParentProperty(String parentProperty, Install4JPropertyDescriptor descriptor) {
        if (parentProperty != null) {
            descriptor.setParentProperty(parentProperty);
        }
        return descriptor;
    }


    /**
     * If property1's value is null, property2 and property3 must both pass checkNotEmpty.
     * Otherwise only property1 is checked. The value of property1 is cast to String, so it must be
     * a String or null.
     */
    public static void checkOneOfNotEmpty(String property1, String property2, String property3, Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
        if ((String) beanInfo.getPropertyValue(beanInfo.findPropertyDescriptor(property1), bean) == null) {
            beanInfo.checkNotEmpty(property2, bean);
            beanInfo.checkNotEmpty(property3, bean);
        } else {
            beanInfo.checkNotEmpty(property1, bean);
        }
    }

    public static final String defaultLabel = "[Default]";

    /**
     * The descriptor uses charsetDefaultHelp and shows "[Platform encoding]" when empty, offering
     * charsetNames as suggestions. The calls are chained on the returned descriptor before it is
     * added.
     */
    public static void addCharsetProperty(Install4JBeanInfo beanInfo, final String propertyName, String propertyCategory, String label) {
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(propertyName, beanInfo.getBeanClass(), label, CommonProperties.charsetDefaultHelp)
                .setEmptyMessage("[Platform encoding]").setSuggestedValues(CommonProperties.charsetNames).setPropertyCategory(propertyCategory));
    }
}
