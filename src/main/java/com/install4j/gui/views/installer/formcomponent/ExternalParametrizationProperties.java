/*
 * Builds the property-sheet entries that let a form component expose its properties outside the
 * form editor. A boolean parent property turns the feature on. It carries two children: a title
 * and a selection mode. Under the mode hangs a list of property names. Every entry reads and
 * writes the shared ComponentProperties object directly, so edits in the sheet take effect on it
 * at once. Nothing is added unless the editor has a dialog whose list view supplies a
 * ViewDescriptor, and that descriptor supplies the labels of the parent and title entries.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.InclusionMode;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExternalParametrizationProperties {
    public static final String USE_EXTERNAL_PARAMETRIZATION_PROPERTY = "__install4j$useExternalParametrization";
    public static final String MODE_PROPERTY = "__install4j$externalParametrizationMode";
    public static final String PROPERTY_NAMES_PROPERTY = "__install4j$externalParametrizationPropertyNames";


    /**
     * Order value passed only to the top-level boolean property; the child properties are created
     * without one.
     */
    private final static Integer ORDER_INDEX = 100000;

    public static void addExternalParametrizationProperties(List<Property> list, ComponentProperties properties, FormComponentsEditor source, BeanPropertyPanel beanPanel) {
        // Both the dialog and its descriptor must be non-null, otherwise the list is left
        // unchanged and no child properties are created.
        if (!(source.getDialog() == null)) {
            ViewDescriptor descriptor = source.getDialog().createListView().getTypeInfo();
            if (descriptor != null) {
                TypedProperty<Boolean> typedProperty = new TypedProperty<Boolean>(USE_EXTERNAL_PARAMETRIZATION_PROPERTY, Boolean.class, ORDER_INDEX) {
                    @Override
                    public Boolean getDefaultValue() {
                        return false;
                    }

                    @Override
                    public void setCurrentValue(Boolean value) {
                        // Writes straight into the shared ComponentProperties; there is no
                        // separate buffered value to commit.
                        properties.setEnabled(value);
                    }

                    @Override
                    public Boolean getCurrentValue() {
                        return properties.isEnabled();
                    }
                };
                // The label and help text of the checkbox come from the descriptor, so the same
                // code serves both the STYLE and the SCREEN texts.
                typedProperty.setCategory("Configuration");
                typedProperty.setDisplayName(descriptor.getTitle());
                typedProperty.setDescription(descriptor.getDescription());
                list.add(typedProperty);

                // Children are attached to the boolean property, the title first and then the
                // mode, which in turn gets the names list as its own child.
                addParametrizationNameProperty(descriptor, properties, typedProperty);
                addParametrizationModeProperty(properties, typedProperty, beanPanel);
            }
        }
    }

    private static void addParametrizationNameProperty(ViewDescriptor descriptor, ComponentProperties properties, Property parentProperty) {
        TypedProperty<String> typedProperty = new TypedProperty<String>("__install4j$externalParametrizationName", String.class) {
            @Override
            public String getDefaultValue() {
                // An empty title is the default, so an unset override compares as default in the
                // property sheet.
                return "";
            }

            @Override
            public void setCurrentValue(String value) {
                properties.setOverrideTitle(value);
            }

            @Override
            public String getCurrentValue() {
                return properties.getOverrideTitle();
            }
        };
        // The descriptor supplies the label pair meant for this field, not the one used for the
        // checkbox.
        typedProperty.setDisplayName(descriptor.getPropertyTitle());
        typedProperty.setDescription(descriptor.getPropertyDescription());
        parentProperty.addChild(typedProperty);
    }

    private static void addParametrizationModeProperty(ComponentProperties properties, Property parentProperty, BeanPropertyPanel beanPanel) {
        // The enum editor context makes the sheet offer the InclusionMode constants as choices.
        EditorContext editorContext = beanPanel.getEnumEditorContext(InclusionMode.class);
        TypedProperty<InclusionMode> typedProperty = new TypedProperty<InclusionMode>(MODE_PROPERTY, InclusionMode.class) {
            @Override
            public InclusionMode getDefaultValue() {
                return ComponentProperties.defaultMode;
            }

            @Override
            public void setCurrentValue(InclusionMode value) {
                properties.setInclusionMode(value);
            }

            @Override
            public InclusionMode getCurrentValue() {
                return properties.getInclusionMode();
            }
        };
        typedProperty.setEditorContext(editorContext);
        typedProperty.setDisplayName("Property selection mode");
        typedProperty.setDescription("Determines what properties are included. Apart from selecting all properties, you can include or exclude a list of properties.");
        parentProperty.addChild(typedProperty);

        addPropertyNamesProperty(properties, typedProperty);
    }

    private static void addPropertyNamesProperty(ComponentProperties properties, Property parentProperty) {
        TypedProperty<String[]> typedProperty = new TypedProperty<String[]>(PROPERTY_NAMES_PROPERTY, String[].class) {
            @Override
            public String[] getDefaultValue() {
                // The default comes from a fresh list made by newPropertyList, not from the stored
                // names.
                return toArray(properties.newPropertyList());
            }

            @Override
            public void setCurrentValue(String[] value) {
                // Arrays.asList is fixed-size and backed by the editor's array, so the values are
                // copied into a new ArrayList before being stored.
                properties.setPropertyNames(new ArrayList<>(Arrays.asList(value)));
            }

            @Override
            public String[] getCurrentValue() {
                return toArray(properties.getPropertyNames());
            }

            private String[] toArray(List<String> propertyNames) {
                // Passing a zero-length array lets toArray allocate one of the right size; an
                // empty list yields an empty array.
                return propertyNames.toArray(new String[0]);
            }
        };
        typedProperty.setDisplayName("Selected properties");
        typedProperty.setDescription("The selected properties that should be included or excluded.");
        typedProperty.setContextName("properties");
        parentProperty.addChild(typedProperty);

        // The lambda casts the value it receives to InclusionMode and shows the names list only
        // when isRestricted() returns true for it.
        typedProperty.setVisibilityDiscriminator((o, value) -> ((InclusionMode) value).isRestricted());
    }
}
