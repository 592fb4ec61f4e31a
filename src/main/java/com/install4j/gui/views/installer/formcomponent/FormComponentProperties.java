/*
 * Property sheet for a single form component. After the base class loads the bean's own
 * properties, onPropertiesLoaded appends synthetic entries in a fixed order: insets under Layout,
 * then the initialization script, the reset-on-previous flag and, unless the bean descriptor sets
 * hideVisibilityScript, the visibility script under Initialization, followed by external
 * parametrization properties. Each synthetic property reads and writes through getCurrentItem at
 * call time, so it follows whichever item is current. registerEditors offers every other form
 * component in the tree as a choice for formComponent properties.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.welneria.internal.util.BeanUtils;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.EditorRendererRegistry;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.ScriptFileProperty;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class FormComponentProperties extends BeanPropertyPanel {

    private static final String LAYOUT_CATEGORY = "Layout";
    private static final String INITIALIZATION_CATEGORY = "Initialization";

    /**
     * Property name under which addInitOnceProperty registers the reset-on-previous flag.
     */
    public static final String INIT_ONCE_ONLY_PROPERTY = "__install4j$initOnceOnly";

    public static final String INSETS_PROPERTY = "__install4j$insets";
    /**
     * Sort orders within each category: init script 10, reset flag 20, visibility script 30;
     * insets is 10 within Layout.
     */
    private static final Integer INIT_SCRIPT_ORDER = 10;
    private static final Integer INIT_ONCE_ORDER = 20;
    private static final Integer VISIBILITY_SCRIPT_ORDER = 30;
    private static final Integer INSETS_ORDER = 10;

    public FormComponentProperties(FormComponentsEditor installerContext) {
        super(installerContext);
    }

    @Override
    protected boolean isSelectorOpaque() {
        return false;
    }

    @Override
    public ItemKind getRootConfig() {
        return ItemKind.FORM_COMPONENT;
    }

    protected FormComponentItem getFormComponentConfig(BeanConfig item) {
        return (FormComponentItem) item;
    }

    @Override
    protected boolean isActionListProperty(PropertyDescriptor pd) {
        String name = pd.getName();
        // Besides the base rule, properties named context, formEnvironment, enabled and visible
        // also count.
        return super.isActionListProperty(pd) || name.equals("context") || name.equals("formEnvironment") || name.equals("enabled") || name.equals("visible");
    }

    @Override
    protected void onPropertiesLoaded(List properties) {
        super.onPropertiesLoaded(properties);
        addInsetsProperty(properties);
        configureAllEditors(properties);
        addInitOnceProperty(properties);
        // The attribute defaults to false, so the visibility script is shown unless the descriptor
        // explicitly sets hideVisibilityScript to true.
        if (!BeanUtils.getAttribute(getFormComponentConfig(getCurrentItem()).getBeanInfo().getBeanDescriptor(), "hideVisibilityScript", false, Boolean.class))
            addVisibilityScriptProperty(properties);
        // External parametrization properties are built from the current item's own property map
        // and tied to the owning editor.
        ExternalParametrizationProperties.addExternalParametrizationProperties(properties, getFormComponentConfig(getCurrentItem()).getProperties(), addCommentsTab(), this);
    }

    @Override
    protected void registerEditors() {
        // Base editors are registered first, then the form component selector is added.
        super.registerEditors();

        InstallerContext2 model = getHost();
        // Collects candidates from the whole form tree, not only from its top level.
        List<BeanConfig> topLevelObjects = model.getSelectedFeatures();

        List<FormComponentItem> formComponents = new ArrayList<>();
        // The item being edited is left out, so it is never offered as a choice for itself.
        collectFormComponents(topLevelObjects, formComponents);
        addSelector("formComponent", formComponents, "[Select a form component]");
    }

    @Override
    protected StyleConfig getExcludedStyle() {
        // Returns the current item of the dialog's list view when it is a StyleConfig; otherwise,
        // or when the editor has no dialog, returns null.
        FormComponentsPanel panel = addCommentsTab().getDialog();
        if (panel != null) {
            BeanConfig selectedObject = panel.createListView().getCurrentItem();
            if (selectedObject instanceof StyleConfig) {
                return (StyleConfig) selectedObject;
            }
        }
        return null;
    }

    // recursively collects all form components except the one being edited
    private void collectFormComponents(List<BeanConfig> objectList, List<FormComponentItem> collector) {
        // Example: a list holding component A, the edited component B and a group containing C
        // collects A and C.
        for (BeanConfig object : objectList) {
            // Identity comparison with the edited item. Other FormComponentItems are added without
            // being descended into, and the current item is recursed into only if it is also a
            // BeanContainer.
            if (object instanceof FormComponentItem && object != getCurrentItem()) {
                collector.add((FormComponentItem) object);
            } else if (object instanceof BeanContainer) {
                collectFormComponents(((BeanContainer) object).getBeanConfigs(), collector);
            }
        }
    }

    private void configureAllEditors(List<Property> properties) {
        // The script text is stored on the current FormComponentItem, and the default text is
        // empty.
        ScriptFileProperty action = new ScriptFileProperty("__install4j$initScript", INIT_SCRIPT_ORDER) {
            @Override
            protected String getDefaultScriptText() {
                return "";
            }

            @Override
            protected String getScriptText() {
                return getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).getInitScript(false);
            }

            @Override
            protected void setScriptText(String s) {
                getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).setInitScript(s);
            }
        };
        action.setCategory(INITIALIZATION_CATEGORY);
        action.setDisplayName("Initialization script");
        // Void return type, since the init script yields no value, unlike the visibility script,
        // which must return boolean.
        action.setEditorContext(new ScriptEditorContext(void.class, getFormComponentConfig(getCurrentItem()).getScriptParameters()));
        action.setDescription("A script that initializes the form component. To configure the contained principal component, such as a JCheckBox, use the configurationObject parameter (if available). This script will run after the internal initialization of the form component, just before the component appears on the screen. It will not be invoked in console mode.");
        properties.add(action);
    }

    private void addVisibilityScriptProperty(List<Property> properties) {
        ScriptFileProperty action = new ScriptFileProperty("__install4j$visibilityScript", VISIBILITY_SCRIPT_ORDER) {
            @Override
            protected String getDefaultScriptText() {
                return "";
            }

            @Override
            protected String getScriptText() {
                return getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).getVisibilityScript(false);
            }

            @Override
            protected void setScriptText(String s) {
                getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).setVisibilityScript(s);
            }
        };
        action.setCategory(INITIALIZATION_CATEGORY);
        action.setDisplayName("Visibility script");
        // Boolean return type, since the script's result decides visibility.
        action.setEditorContext(new ScriptEditorContext(boolean.class, getFormComponentConfig(getCurrentItem()).getScriptParameters()));
        action.setDescription("A script that determines whether the form component will be visible or not. This works for both GUI and console modes. In GUI mode, the script will be invoked each time just before the form component is initialized.");
        properties.add(action);
    }

    private void addInitOnceProperty(List<Property> properties) {
        // Read and written through the item's resetInitOnPrevious accessors; the default is false.
        TypedProperty<Boolean> map = new TypedProperty<Boolean>(INIT_ONCE_ONLY_PROPERTY, Boolean.class, INIT_ONCE_ORDER) {
            @Override
            public Boolean getDefaultValue() {
                return false;
            }

            @Override
            public void setCurrentValue(Boolean value) {
                getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).setResetInitOnPrevious(value);
            }

            @Override
            public Boolean getCurrentValue() {
                return getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).isResetInitOnPrevious();
            }
        };
        map.setCategory(INITIALIZATION_CATEGORY);
        map.setDisplayName("Reset initialization on previous");
        map.setDescription("If set, the component will be initialized each time the user enters in the forward direction. Otherwise, the initialization will be performed only once. This setting affects both the internal initialization as well as the initialization script.");
        properties.add(map);
    }

    private void addInsetsProperty(List<Property> properties) {
        TypedProperty<Insets> insets = new TypedProperty<Insets>(INSETS_PROPERTY, Insets.class, INSETS_ORDER) {
            @Override
            public Insets getDefaultValue() {
                // The default is taken from the current item rather than from a constant.
                return getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).getDefaultInsets();
            }

            @Override
            public void setCurrentValue(Insets insets) {
                getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).setInsets(insets);
            }

            @Override
            public Insets getCurrentValue() {
                return getFormComponentConfig(FormComponentProperties.this.getCurrentItem()).getInsets();
            }
        };
        insets.setCategory(LAYOUT_CATEGORY);
        insets.setDisplayName("Insets");
        insets.setDescription("This insets around the form component. The format is top;left;bottom;right, use the drop-down button at the right side to show the insets editor.");
        insets.setEditorContext(EditorRendererRegistry.formComponentContext);
        properties.add(insets);
    }

    private FormComponentsEditor addCommentsTab() {
        // The cast requires this panel to be owned by a FormComponentsEditor; the result serves
        // both parametrization and dialog lookup.
        return (FormComponentsEditor)getHost();
    }

    @Override
    protected BeanConfig wrapBean(BeanConfig bean) {
        // Only casts, so every bean shown here must be a FormComponentItem.
        return getFormComponentConfig(bean);
    }
}
