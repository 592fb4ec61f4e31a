package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * A property descriptor for a script property: the type that the script returns and the
 * parameters that it receives.
 */
public class ScriptPropertyDescriptor extends Install4JPropertyDescriptor {

    public static final String ATTRIBUTE_RETURN_TYPE = "returnType";
    public static final String ATTRIBUTE_SCRIPT_PARAMETERS = "scriptParameters";
    public static final String ATTRIBUTE_CODE_GALLERY_TAGS = "codeGalleryTags";

    public static ScriptPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, Class returnType, ScriptParameter... parameters) {
        try {
            ScriptPropertyDescriptor descriptor = init(new ScriptPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, null);
            descriptor.setValue(ATTRIBUTE_RETURN_TYPE, returnType);
            // Without a parameter array the attribute stays unset, as readers default it to null.
            if (parameters != null) {
                descriptor.setValue(ATTRIBUTE_SCRIPT_PARAMETERS, parameters);
            }
            return descriptor;
        } catch (IntrospectionException e) {
            throw describeFailure(propertyName, beanClass, e);
        }
    }

    protected ScriptPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    /**
     * The tags that select the samples of the code gallery offered for this script.
     */
    public ScriptPropertyDescriptor setCodeGalleryTags(String... codeGalleryTags) {
        setValue(ATTRIBUTE_CODE_GALLERY_TAGS, codeGalleryTags);
        return this;
    }
}
