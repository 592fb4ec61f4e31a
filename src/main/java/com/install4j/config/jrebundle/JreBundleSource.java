/*
 * Lists the three sources of a JRE bundle: generated, pre-created or none. Each constant has a
 * display label returned by toString, a value returned by getXMLValue, and help text returned by
 * getDescription. getXMLEnums returns every constant through getValues.
 */
package com.install4j.config.jrebundle;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;

public enum JreBundleSource implements XMLEnum, Displayable {
    GENERATED("Generate a JRE bundle", "generated", "A JRE bundle will be created according to the JDK provider configuration on the \"General Settings->JRE Bundles\" step.<p>Below, you can add additional modules from the JDK or from JMOD files.</p>"),
    PRE_CREATED("Use a pre-created JRE bundle", "preCreated", "Use the JRE bundle creation wizard or the command line tool <tt>bin/createbundle</tt> to create JRE bundles from installed JREs or JDKs."),
    /**
     * NONE has no help text, so getDescription returns null for it.
     */
    NONE("Do not bundle a JRE", "none", null);

    private String description;
    /**
     * The XML value is kept apart from the display label, so the label text can change without
     * touching the value that getXMLValue returns.
     */
    private String xmlValue;
    private @Localized String helpText;

    JreBundleSource(String description, String xmlValue, @Localized String helpText) {
        this.description = description;
        this.xmlValue = xmlValue;
        this.helpText = helpText;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public JreBundleSource[] getValues() {
        return values();
    }

    @Override
    public String getDescription() {
        return helpText;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
