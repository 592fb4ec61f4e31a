/*
 * Hosts the PropertyCustomizer component that a PropertyConverter names and uses it to edit one
 * property value. The converter must be set before setProperty, which creates or reuses the
 * customizer, puts it in the panel, sizes the dialog and titles it after the property. setValue
 * then passes the value and the selected bean to the customizer. Confirming requires the
 * customizer's ok() and marks the document modified if the customizer reports changes; cancelling
 * asks before it discards changes.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CustomizerEditDialog extends PropertyEditorBase {
    /**
     * Holds one customizer instance per customizer class, reused by every dialog that needs that
     * class.
     */
    private static WeakHashMap<Class, PropertyCustomizer> customizerCache = new WeakHashMap<>();

    private PropertyConverter converter;
    private JPanel panel;
    private PropertyCustomizer customizer;

    public CustomizerEditDialog(InstallerContext2 document) {
        super(document.getWindow(), document);
    }

    public void setConverter(PropertyConverter converter) {
        this.converter = converter;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit";
    }

    @Override
    protected JComponent getAddActionName() {
        // setProperty fills this panel, so it relies on this method having run first.
        panel = new JPanel(new BorderLayout());
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        panel.removeAll();
        Class<? extends PropertyCustomizer> customizerClass = converter.getPropertyCustomizerClass();
        customizer = customizerCache.get(customizerClass);
        if (customizer == null) {
            try {
                customizer = customizerClass.getDeclaredConstructor().newInstance();
                customizer.setParentWindow(getFrame());
                customizerCache.put(customizerClass, customizer);
            } catch (Throwable t) {
                t.printStackTrace();
                return;
            }
        }
        panel.add((Component) customizer);
        setBounds(computeBounds());
        setTitle(property.getDisplayName());
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        customizer.setValue(value, getInstallerDocument().getSelected().getOrInstantiateBean());
    }

    @Override
    protected void initDialog() {
        // When ok() returns false, the document is not marked and super.initDialog is skipped.
        if (!customizer.ok()) {
            return;
        }
        if (customizer.isModified()) {
            getInstallerDocument().modified();
        }
        super.initDialog();
    }

    @Override
    protected void cancel() {
        if (customizer.isModified() && !InstallerGui.confirmDiscardChanges()) {
            return;
        }
        super.cancel();
    }

    @Override
    protected String getDialogId() {
        return "CustomizerEditDialog#" + getProperty().getClass().getSimpleName();
    }
}
