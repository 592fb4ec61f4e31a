/*
 * Base for option dialogs that edit one table property's value, holding the owning frame provider,
 * the Property being edited and the current value. The constructor attaches the owner and runs
 * init, unless a subclass turns shouldAttachOwner off and then calls setOwner itself. getFrame and
 * getInstallerDocument both read that owner.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.jidesoft.grid.Property;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public abstract class PropertyEditorBase extends OptionDialog implements ValueEditor {
    public static Window getWindow(ParentFrameProvider parentFrameProvider) {
        if (parentFrameProvider instanceof Window) {
            return (Window) parentFrameProvider;
        } else {
            // Otherwise the provider must be a Component, and the result is null if it sits in no
            // Window.
            return (Window) SwingUtilities.getAncestorOfClass(Window.class, (Component) parentFrameProvider);
        }
    }

    public static InstallerContext2 asInstallerView(ParentFrameProvider parentFrameProvider) {
        if (parentFrameProvider instanceof InstallerContext2) {
            return (InstallerContext2) parentFrameProvider;
        }
        return null;
    }

    private ParentFrameProvider owner;
    private Property property;
    private Object value;

    protected abstract String getDialogId();

    /**
     * Called from the constructor before subclass fields are initialized, so an override must not
     * rely on them.
     */
    protected boolean shouldAttachOwner() {
        return true;
    }

    protected PropertyEditorBase(Window parent, ParentFrameProvider provider) {
        super(parent);
        if (shouldAttachOwner()) {
            setOwner(provider);
        }
    }

    protected void setOwner(ParentFrameProvider owner) {
        this.owner = owner;
        // When this is reached from the constructor, init runs before the subclass field
        // initializers, which would overwrite any subclass fields it sets.
        init();
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public ProjectFrame getFrame() {
        return owner.getParentFrame();
    }

    public InstallerContext2 getInstallerDocument() {
        return asInstallerView(owner);
    }

    @Override
    protected final String getScrollPane() {
        return getDialogId();
    }
}
