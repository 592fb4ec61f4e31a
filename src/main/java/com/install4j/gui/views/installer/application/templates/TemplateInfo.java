/*
 * Holds one selectable template: a display name, the screen factory that produces its content, and
 * a description. The two-argument constructor derives the factory and description from an
 * application configuration. The three-argument one takes them directly and leaves the entry null.
 */
package com.install4j.gui.views.installer.application.templates;

import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.screens.defaults.ScreenFactory;

public class TemplateInfo {

    private String name;
    private ScreenFactory source;
    private String description;
    /**
     * Null unless built from an ApplicationConfig; the empty template in TemplateTree also passes
     * a null source, so getSource can return null too.
     */
    private ApplicationConfig entry;

    public TemplateInfo(String name, ScreenFactory source, String description) {
        this.name = name;
        this.source = source;
        this.description = description;
    }

    public TemplateInfo(String name, ApplicationConfig entry) {
        this.name = name;
        this.entry = entry;
        this.source = new TemplateFileSource(entry);
        this.description = entry.getComment();
    }

    public String getName() {
        return name;
    }

    public ScreenFactory getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }

    public ApplicationConfig getEntry() {
        return entry;
    }
}
