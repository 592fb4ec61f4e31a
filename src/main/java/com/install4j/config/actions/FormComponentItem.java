/*
 * Holds the settings of one form component around its bean and persists them as extra content of
 * the component's element: boolean reset flag and insets as attributes, the two scripts as child
 * elements, then the component properties entry. Insets are kept only while they differ from the
 * bean descriptor's defaults, and a null field means the defaults apply. Copying and root changes
 * are passed on to the component properties entry, and string replacement passes the two scripts
 * under their own pseudo property keys after the bean's properties.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.CoupledComponentsHolder;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.awt.Insets;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * Configuration of one form component: its bean, the initialization and visibility scripts, its
 * insets and its component properties.
 */
public class FormComponentItem extends BeanConfig<FormComponent> implements StyleEntry, FormComponentProvider {
    public static final String FORM_COMPONENT_ELEMENT = "formComponent";
    /**
     * Pseudo property key under which applyStringReplacements hands the initialization script to
     * the replacer, next to the real bean properties.
     */
    public static final String INIT_SCRIPT_PROPERTY = "__install4j$initScript";
    public static final String INIT_SCRIPT_LABEL = "Initialization script";
    public static final String VISIBILITY_SCRIPT_PROPERTY = "__install4j$visibilityScript";
    public static final String VISIBILITY_SCRIPT_LABEL = "Visibility script";

    private static final String INIT_SCRIPT_ELEMENT = "initScript";
    private static final String VISIBILITY_SCRIPT_ELEMENT = "visibilityScript";
    private static final String RESET_INIT_ON_PREVIOUS_KEY = "resetInitOnPrevious";
    private static final String INSETS_KEY = "insets";
    private static final String DEFAULT_INSETS_ATTRIBUTE = "defaultInsets";

    public static final String DEFAULT_SCRIPT = "";
    public static final boolean DEFAULT_RESET_INIT_ON_PREVIOUS = false;

    private String initScript = DEFAULT_SCRIPT;
    private String visibilityScript = DEFAULT_SCRIPT;
    private boolean resetInitOnPrevious = DEFAULT_RESET_INIT_ON_PREVIOUS;
    /**
     * Null while the insets of the bean descriptor apply.
     */
    private Insets insets;
    /**
     * Owned by this item, so its overridden names come from this component's bean info.
     */
    private ComponentProperties properties = new ComponentProperties(this);

    public FormComponentItem(VersionedConfig root, FormComponent formComponent) {
        super(root, formComponent, FORM_COMPONENT_ELEMENT);
    }

    public FormComponentItem(VersionedConfig root) {
        super(root, FORM_COMPONENT_ELEMENT);
    }

    public FormComponent getFormComponent() {
        // Instantiates the bean on first use, so calling this can create the form component.
        return getOrInstantiateBean();
    }

    @Override
    public ComponentProperties getProperties() {
        return properties;
    }

    @Override
    public BeanConfig getBeanConfig() {
        return this;
    }

    public String getInitScript(boolean resolveProperties) {
        return resolveInRoot(initScript, resolveProperties);
    }

    public void setInitScript(String initScript) {
        // The change is fired before the field is set, so listeners receive the old and the new
        // value.
        fireStringChange(INIT_SCRIPT_ELEMENT, this.initScript, initScript);
        this.initScript = initScript;
    }

    public String getVisibilityScript(boolean resolveProperties) {
        return resolveInRoot(visibilityScript, resolveProperties);
    }

    public void setVisibilityScript(String visibilityScript) {
        fireStringChange(VISIBILITY_SCRIPT_ELEMENT, this.visibilityScript, visibilityScript);
        this.visibilityScript = visibilityScript;
    }

    public boolean isResetInitOnPrevious() {
        return resetInitOnPrevious;
    }

    public void setResetInitOnPrevious(boolean resetInitOnPrevious) {
        fireBooleanChange(RESET_INIT_ON_PREVIOUS_KEY, this.resetInitOnPrevious, resetInitOnPrevious);
        this.resetInitOnPrevious = resetInitOnPrevious;
    }

    /**
     * The insets that the bean descriptor gives under defaultInsets, or no insets at all.
     */
    public Insets getDefaultInsets() {
        BeanInfo beanInfo = getBeanInfo();
        Insets defaultInsets = BeanUtils.getAttribute(beanInfo == null ? null : beanInfo.getBeanDescriptor(), DEFAULT_INSETS_ATTRIBUTE, new Insets(0, 0, 0, 0), Insets.class);
        // The result is a fresh clone, so a caller may change it without touching the value held
        // by the descriptor or the zero fallback.
        return (Insets) defaultInsets.clone();
    }

    public Insets getInsets() {
        // When insets are set, the stored object itself is returned, so changing it in place
        // alters the item without a change event; setTopInset and setBottomInset clone it first.
        return insets != null ? insets : getDefaultInsets();
    }

    /**
     * Insets equal to the defaults are not stored, so they follow later changes of the defaults.
     */
    public void setInsets(Insets insets) {
        // With default insets of 0,0,0,0, setting 0,0,25,0 stores a clone of it, while setting
        // 0,0,0,0 or null stores null and the defaults apply again.
        Insets newInsets = insets == null || insets.equals(getDefaultInsets()) ? null : (Insets) insets.clone();
        fireChange(INSETS_KEY, this.insets, newInsets);
        this.insets = newInsets;
    }

    public ScriptParameter[] getScriptParameters() {
        // Scripts of a form component get one parameter named formEnvironment of type
        // FormEnvironment.
        return new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class)};
    }

    /**
     * Points the ids of coupled form components at their copies. Ids that are not in the map stay
     * as they are.
     */
    public void applyIdMapping(Map<String, String> idMapping) {
        // May instantiate the bean; only beans that hold coupled components are changed. With
        // coupled ids a and b and the mapping a to a2, the list becomes a2 and b.
        FormComponent formComponent = getOrInstantiateBean();
        if (formComponent instanceof CoupledComponentsHolder) {
            CoupledComponentsHolder holder = (CoupledComponentsHolder) formComponent;
            List<String> mappedIds = new ArrayList<>();
            for (String id : holder.getCoupledComponentIds()) {
                mappedIds.add(idMapping.getOrDefault(id, id));
            }
            holder.setCoupledComponentIds(mappedIds);
        }
    }

    @Override
    public ItemKind createEditorModel() {
        return ItemKind.FORM_COMPONENT;
    }

    @Override
    public ItemKind createViewModel() {
        return null;
    }

    @Override
    protected FormComponent wrapBean(Object bean) {
        return (FormComponent) bean;
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        resetInitOnPrevious = readBoolean(element, RESET_INIT_ON_PREVIOUS_KEY, DEFAULT_RESET_INIT_ON_PREVIOUS);
        // A missing insets attribute reads as empty, which readInsets turns into null, so the
        // defaults apply.
        insets = readInsets(readString(element, INSETS_KEY, ""));
        Element initScriptElement = element.getChild(INIT_SCRIPT_ELEMENT);
        // Without the child element the script falls back to DEFAULT_SCRIPT, so a script read
        // before is not kept.
        initScript = initScriptElement != null ? initScriptElement.getText() : DEFAULT_SCRIPT;
        Element visibilityScriptElement = element.getChild(VISIBILITY_SCRIPT_ELEMENT);
        visibilityScript = visibilityScriptElement != null ? visibilityScriptElement.getText() : DEFAULT_SCRIPT;
        // The component properties are read from the componentProperties child of the same
        // element.
        properties.readXml(element);
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        writeBooleanIfChanged(element, RESET_INIT_ON_PREVIOUS_KEY, resetInitOnPrevious, DEFAULT_RESET_INIT_ON_PREVIOUS);
        // Only explicit insets are written, in the order top;left;bottom;right that readInsets
        // expects; Insets(5, 10, 0, 0) is written as 5;10;0;0.
        if (insets != null) {
            writeString(element, INSETS_KEY, insets.top + ";" + insets.left + ";" + insets.bottom + ";" + insets.right);
        }
        Element initScriptElement = new Element(INIT_SCRIPT_ELEMENT);
        initScriptElement.setText(initScript);
        addIfNotEmpty(initScriptElement, element);
        Element visibilityScriptElement = new Element(VISIBILITY_SCRIPT_ELEMENT);
        visibilityScriptElement.setText(visibilityScript);
        addIfNotEmpty(visibilityScriptElement, element);
        properties.writeXml(element);
    }

    /**
     * Reads insets written as top;left;bottom;right. An empty value means the default insets.
     */
    private static Insets readInsets(String value) {
        if (value.isEmpty()) {
            return null;
        }
        String[] parts = value.split(";");
        // Parts are trimmed, so 5; 10; 0; 0 gives Insets(5, 10, 0, 0); fewer than four parts throw
        // ArrayIndexOutOfBoundsException and a part that is not a number throws
        // NumberFormatException.
        return new Insets(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
    }

    /**
     * The copy gets its own component properties with the same settings.
     */
    @Override
    public BeanConfig<FormComponent> copyConfig() {
        FormComponentItem copy = (FormComponentItem) super.copyConfig();
        // The copy's entry must be owned by the copy, so its overridden names come from the copy's
        // bean.
        copy.properties = copyProperties(properties, copy);
        return copy;
    }

    static ComponentProperties copyProperties(ComponentProperties source, BeanConfig owner) {
        Element element = new Element(FORM_COMPONENT_ELEMENT);
        // The settings travel through a scratch element; when they are all defaults nothing is
        // written, and readXml then resets the copy to the same defaults. The copy reads its
        // property names into a new list, so the two entries do not share it.
        source.writeXml(element);
        ComponentProperties copy = new ComponentProperties(owner);
        copy.readXml(element);
        return copy;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean duplicate) {
        super.setRoot(root, duplicate);
        // The entry was built with the old root in its constructor, so it is moved along with the
        // item.
        properties.setRoot(root, duplicate);
    }

    @Override
    public void applyStringReplacements(StringReplacer stringReplacer) {
        super.applyStringReplacements(stringReplacer);
        // The scripts go to the replacer after the bean's own properties, with labels in place of
        // display names.
        stringReplacer.replace(INIT_SCRIPT_PROPERTY, INIT_SCRIPT_LABEL, initScript);
        stringReplacer.replace(VISIBILITY_SCRIPT_PROPERTY, VISIBILITY_SCRIPT_LABEL, visibilityScript);
    }
}
