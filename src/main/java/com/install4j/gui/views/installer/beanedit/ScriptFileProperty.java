/*
 * Table property whose value is a ScriptProperty made from script text stored by subclasses.
 * Unlike ExternalFileProperty, empty text still yields a ScriptProperty object.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.api.beans.ScriptProperty;

import org.jetbrains.annotations.NotNull;

public abstract class ScriptFileProperty extends TypedProperty {

    public ScriptFileProperty(String name) {
        this(name, 0);
    }

    public ScriptFileProperty(String name, Integer sortKey) {
        super(name, ScriptProperty.class, sortKey);
    }

    protected abstract String getScriptText();
    protected abstract String getDefaultScriptText();
    protected abstract void setScriptText(String script);

    public final ScriptProperty getScript() {
        return toScript(getScriptText());
    }

    public final ScriptProperty getDefaultScript() {
        return toScript(getDefaultScriptText());
    }

    public final void setScript(ScriptProperty script) {
        // Stores the script's string form.
        setScriptText(script.toString());
    }

    @NotNull
    private ScriptProperty toScript(String scriptText) {
        return new ScriptProperty(scriptText);
    }

    @Override
    public void setCurrentValue(Object o) {
        setScript((ScriptProperty) o);
    }

    @Override
    public Object getCurrentValue() {
        return getDefaultScript();
    }

    @Override
    public Object getDefaultValue() {
        return getScript();
    }
}
