/*
 * Fixed label and help texts for the two ways a form component's properties can be exposed. Each
 * constant holds one pair for the enabling checkbox and one for the name field beneath it, and
 * ExternalParametrizationProperties reads them through the four getters.
 */
package com.install4j.gui.views.installer.formcomponent;

/**
 * Display texts for the two ways a form component's properties can be exposed. "&amp;" in the
 * texts means they are rendered as HTML.
 */
public enum ViewDescriptor {
    /**
     * Texts used when the properties are overridden through an explicitly selected style.
     */
    STYLE("Allow external overriding", "If selected, some or all properties of this form component can be overridden when the style is explicitly selected on the Installer->Screens &amp; actions step.",
            "Override title", "The name for the boolean property that enables overriding. The property is shown below the \"Style\" property on the Installer->Screens &amp; actions step if this style is selected explicitly."),
    /**
     * Texts used when the properties are configured directly on a screen.
     */
    SCREEN("Allow configuration on screen", "If selected, some or all properties of this form component can be configured directly on the screen in the Installer->Screens &amp; actions step.",
            "Category title", "The name for the category header that groups the configurable properties in the property panel of the screen on the Installer->Screens &amp; actions step."),
    ;

    /**
     * All four fields are set only in the constructor and are never changed afterwards.
     */
    private String title;
    private String description;
    private String propertyTitle;
    private String propertyDescription;

    ViewDescriptor(String title, String description, String propertyTitle, String propertyDescription) {
        this.title = title;
        this.description = description;
        this.propertyTitle = propertyTitle;
        this.propertyDescription = propertyDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }
}
