/*
 * Category names used as display strings: bean info constructors, such as those for action
 * components or labels and spacers, pass one to their superclass to group a form component. The
 * private constructor prevents instantiation.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

public class FormComponentCategories {
    public static final String TEXT_FIELDS = "Text fields";
    public static final String LABELS_AND_SPACERS = "Labels and spacers";
    public static final String OPTION_SELECTORS = "Option selectors";
    public static final String RANGE_SELECTORS = "Sliders and spinners";
    public static final String SPECIAL_SELECTORS = "Special selectors and displays";
    public static final String ACTION_COMPONENTS = "Action components";

    private FormComponentCategories() {}
}
