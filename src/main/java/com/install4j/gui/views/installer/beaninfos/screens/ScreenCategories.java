/*
 * Holds the category names that group screen descriptions; the private constructor blocks
 * instantiation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

public class ScreenCategories {

    public static final String TEMPLATES = "Form templates";
    public static final String STANDARD = "Standard screens";

    private ScreenCategories(){}

}
