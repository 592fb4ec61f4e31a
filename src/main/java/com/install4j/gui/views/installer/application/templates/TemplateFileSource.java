/*
 * Feeds an existing application configuration into the screen-factory machinery as a template. The
 * screens of that configuration and the actions of its startup screen are copied into the default
 * lists the superclass supplies, and sorting is turned off.
 */
package com.install4j.gui.views.installer.application.templates;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ConfigItemUtils;
import com.install4j.config.screens.defaults.ScreenFactory;

import java.util.ArrayList;

public class TemplateFileSource extends ScreenFactory {

    /**
     * The template application that supplies the copied screens and actions; it is assigned only
     * in the constructor.
     */
    private ApplicationConfig config;

    public TemplateFileSource(ApplicationConfig config) {
        this.config = config;
    }

    @Override
    protected boolean shouldSort() {
        // Returning false turns off sorting, so copied items stay in the order the template stores
        // them.
        return false;
    }

    @Override
    protected void addScreens(ArrayList<BeanConfig> defaultScreens, VersionedConfig documentConfig) {
        ConfigItemUtils.copyInto(config.getScreens(), defaultScreens, documentConfig);
    }

    @Override
    protected void addActions(ArrayList<BeanConfig> defaultActions, VersionedConfig documentConfig) {
        // Actions are taken from the startup screen only, and documentConfig is passed through to
        // copyInto for the copies.
        ConfigItemUtils.copyInto(config.getStartupScreen().getActions(), defaultActions, documentConfig);
    }
}
