/*
 * Adds two extra rows to the bean property panel of a styleable action or container: an action
 * elevation type row under the Privileges category and, when styles are enabled, a style selector
 * row. onPropertiesLoaded appends both. The style selector offers styles from the project and from
 * each enabled merged project that merges styles. Under it hangs one boolean row per style
 * override, and each of those holds the override's editable bean properties. Merged styles are
 * keyed as projectId:styleId, in both the selector items and the override visibility keys.
 * isPropertyShown leaves everything below the style row out of the flat list.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.util.BeanUtils;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beans.Bean;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ElevationType;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.actions.StyleEntry;
import com.install4j.config.actions.StyleOverrideConfig;
import com.install4j.config.actions.StyleableAction;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.views.installer.editors.EnumIconProvider;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class BaseConfigProperties<T extends StyleableAction> extends BeanPropertyPanel<T> {

    public static final String privilegesCategory = "Privileges";
    public static final String defaultStyleName = "Default style";
    public static final String actionElevationKey = "__install4j$actionElevationType";
    public static final String styleIdKey = "__install4j$styleId";
    /**
     * Prefix of the names of the override rows; addOverrideProperty appends the override title, a
     * '#' and the style key.
     */
    public static final String externalParametrizationKey = "__install4j$externalParametrizationEnabled#";

    protected BaseConfigProperties(InstallerContext2 installerContext) {
        super(installerContext);
    }

    @Override
    protected boolean isPropertyShown(Property property) {
        // A row is shown only if the superclass allows it and no ancestor of the row is the style
        // id row.
        return super.isPropertyShown(property) && !configureEditors(property);
    }

    /**
     * Walks up the parent chain while each parent is a Property. Returns true at the first
     * ancestor named styleIdKey, and false once the chain ends or reaches a non-Property parent.
     */
    private boolean configureEditors(Property property) {
        Expandable parent = property.getParent();
        while (parent instanceof Property) {
            if (Objects.equals(((Property) parent).getName(), styleIdKey)) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void onPropertiesLoaded(List<Property> properties) {
        super.onPropertiesLoaded(properties);
        // Subclasses can turn the elevation row off through showsElevationType; the style rows
        // depend only on the current item.
        if (showsElevationType()) {
            configureAllEditors(properties);
        }
        if (getCurrentItem().isStyleEnabled()) {
            addStyleProperties(properties);
        }
    }

    /**
     * Hook that is true by default; GroupConfigProperties narrows it to action list hosts.
     */
    protected boolean showsElevationType() {
        return true;
    }

    private void configureAllEditors(List<Property> properties) {
        // The allowed constants set the editor's choices, and a single constant also makes the row
        // read-only for actions further down.
        final Object[] elevationConstants = addPropertiesTab();
        final EditorContext editorContext = createEnumEditorContext(ElevationType.class, elevationConstants, new EnumIconProvider() {
            @Override
            public String decorateLabel(Object value, String text) {
                // Only the INHERIT choice is decorated: the host's inherited policy is appended as
                // grey styled text. If there is no inherited policy, the label is left plain.
                if (value == ElevationType.INHERIT) {
                    ElevationType inherited = getHost().getSettings().getInheritedPolicy();
                    if (inherited != null) {
                        text += " {[" + inherited.toString() + "]:f:(128,128,128)}";
                    }
                }
                return text;
            }

            @Override
            public boolean isStyled() {
                return true;
            }
        });
        // Every read and write goes straight to the current item, so the row keeps no value of its
        // own.
        TypedProperty<ElevationType> elevationTypeProperty = new TypedProperty<ElevationType>(actionElevationKey, ElevationType.class, defaultSortKey) {
            public ElevationType defaultElevationType() {
                return getCurrentItem().defaultElevationType();
            }

            public void setElevationType(ElevationType elevationType) {
                getCurrentItem().setElevationType(elevationType);
            }

            public ElevationType currentElevationType() {
                return getCurrentItem().getElevationType();
            }

            @Override
            public void setCurrentValue(ElevationType o) {
                setElevationType(o);
            }

            @Override
            public ElevationType getCurrentValue() {
                return currentElevationType();
            }

            @Override
            public ElevationType getDefaultValue() {
                return defaultElevationType();
            }
        };
        elevationTypeProperty.setCategory(privilegesCategory);
        elevationTypeProperty.setDisplayName("Action elevation type");
        StringBuilder description = new StringBuilder();
        // Action rows describe the action itself; group rows describe the effect on contained
        // actions whose own type is INHERIT.
        if (getRootConfig() == ItemKind.ACTION) {
            if (elevationConstants.length == 1) {
                description.append("If the action runs in the elevated helper process.");
            } else {
                description.append("If the action should run in the elevated helper process.");
            }
        } else {
            description.append("If any contained actions should run in the elevated helper process, if their \"Action elevation type\" property is set to \"")
                    .append(ElevationType.INHERIT)
                    .append("\".");
        }
        description.append("An elevated helper process is available on Windows and macOS if the process has been started without admin privileges and the \"Request privileges\" action has been configured to require full privileges.");
        // An action with exactly one allowed constant gets a note and a locked row, since the
        // editor would offer nothing else.
        if (getRootConfig() == ItemKind.ACTION && elevationConstants.length == 1) {
            description.append("<br><br>Note: For this action, the elevation type is fixed.");
            elevationTypeProperty.setEditable(false);
        }
        elevationTypeProperty.setDescription(description.toString());
        elevationTypeProperty.setEditorContext(editorContext);
        properties.add(elevationTypeProperty);
    }

    /**
     * Picks the elevation choices from bean descriptor attributes. If restrictActionElevationType
     * is set, fullPrivilegesRequired gives only ELEVATE. Otherwise the defaultActionElevationType
     * (INHERIT if absent) is mapped through ElevationType.fromCode. If the restriction is off, or
     * fromCode returns null, all ElevationType constants are returned.
     */
    protected Object[] addPropertiesTab() {
        BeanDescriptor beanDescriptor = getCurrentItem().getBeanInfo().getBeanDescriptor();
        boolean restrictActionElevationType = BeanUtils.getAttribute(beanDescriptor, "restrictActionElevationType", false, Boolean.class);
        if (restrictActionElevationType) {
            boolean fullPrivilegesRequired = BeanUtils.getAttribute(beanDescriptor, "fullPrivilegesRequired", false, Boolean.class);
            if (fullPrivilegesRequired) {
                return new Object[] {ElevationType.ELEVATE};
            } else {
                ActionElevationType aet = BeanUtils.getAttribute(beanDescriptor, "defaultActionElevationType", ActionElevationType.INHERIT, ActionElevationType.class);
                ElevationType elevationType = ElevationType.fromCode(aet.getId());
                if (elevationType != null) {
                    return new Object[]{elevationType};
                }
            }
        }
        return ElevationType.class.getEnumConstants();
    }

    /**
     * Both extra rows use sort key 10 when PropertyComparator orders rows within a category.
     */
    private static final Integer defaultSortKey = 10;
    private static final Integer styleSortKey = 10;

    private void addStyleProperties(List<Property> properties) {
        List<ActionItem> styles = new ArrayList<>();
        final ProjectConfig projectConfig = getInstallerConfig();

        // Styles of the project itself are listed first, keyed by their plain style id.
        for (StyleConfig styleConfig : projectConfig.getStylesSection().getAllStyles()) {
            styles.add(new ActionItem(styleConfig));
        }

        // Merged projects are skipped unless enabled and set to merge styles. If one fails to
        // load, its stack trace is printed and the loop moves on to the next project.
        for (MergedProject mergedProject : projectConfig.getApplicationsSection().getMergedProjects().getProjects()) {
            if (!mergedProject.isEnabled() || !mergedProject.isMergeStyles()) {
                continue;
            }
            try {
                for (StyleConfig styleConfig : projectConfig.loadReferencedProject(mergedProject).getStylesSection().getAllStyles()) {
                    styles.add(new ActionItem(styleConfig, mergedProject));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Registers the collected styles as the choices of STYLE_ID_CONTEXT, with the inherit text
        // built by checkVisibilityChanges; the style row below uses this same context.
        addSelector(STYLE_ID_CONTEXT.getName(), styles, checkVisibilityChanges());

        TypedProperty<String> styleIdProperty = new TypedProperty<String>(styleIdKey, String.class, styleSortKey) {

            // The default value of the style row is the empty string.
            public String emptyStyleId() {
                return "";
            }

            public void setStyleId(String styleId) {
                getCurrentItem().setStyleId(styleId);
            }

            public String currentStyleId() {
                return getCurrentItem().getStyleId();
            }

            @Override
            public void setCurrentValue(String o) {
                setStyleId(o);
            }

            @Override
            public String getCurrentValue() {
                return currentStyleId();
            }

            @Override
            public String getDefaultValue() {
                return emptyStyleId();
            }
        };
        styleIdProperty.setEditorContext(STYLE_ID_CONTEXT);
        styleIdProperty.setCategory("GUI Options");
        styleIdProperty.setDisplayName("Style");
        styleIdProperty.setDescription("The default screen style for this installer application. Screens and screen groups can override this style.");
        properties.add(styleIdProperty);

        // Passing null for the own project keeps its keys as plain style ids. Merged projects pass
        // their id, so their keys become projectId:styleId, the same ids ActionItem gives the
        // selector entries.
        addStyleOverrides(projectConfig, styleIdProperty, null);
        for (MergedProject mergedProject : projectConfig.getApplicationsSection().getMergedProjects().getProjects()) {
            if (!mergedProject.isEnabled() || !mergedProject.isMergeStyles()) {
                continue;
            }
            try {
                addStyleOverrides(projectConfig.loadReferencedProject(mergedProject), styleIdProperty, mergedProject.getId());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void addStyleOverrides(ProjectConfig projectConfig, Property styleIdProperty, String mergedProjectId) {
        // Without a window, no override rows are added at all.
        if (isWindowMissing()) {
            return;
        }
        for (StyleConfig styleConfig : projectConfig.getStylesSection().getAllStyles()) {
            List<StyleEntry> styleEntries = styleConfig.getStyleOverrides();
            Set<String> knownNames = new HashSet<String>();
            // Removes a later entry whose override title repeats an earlier one in the same style,
            // and prints a warning. For example, titles A, B, A keep only the first two.
            for (Iterator<StyleEntry> iterator = styleEntries.iterator(); iterator.hasNext(); ) {
                StyleEntry entry = iterator.next();
                String name = entry.getProperties().getOverrideTitle();
                if (knownNames.contains(name)) {
                    System.err.println("Duplicate override name " + name);
                    iterator.remove();
                }
                knownNames.add(name);
            }
            // Uses the same key format as ActionItem, e.g. merged project 7 with style 42 gives
            // "7:42"; visibility of the override rows relies on this match.
            String styleKey;
            if (mergedProjectId != null) {
                styleKey = mergedProjectId + ":" + styleConfig.getId();
            } else {
                styleKey = styleConfig.getId();
            }
            for (StyleEntry entry : styleEntries) {
                addOverrideProperty(entry, styleKey, styleIdProperty);
            }
        }
    }

    /**
     * Builds one boolean row for an override entry, with the entry's editable properties as its
     * children, and hangs it under the style id row.
     */
    private void addOverrideProperty(final StyleEntry entry, final String styleKey, Property styleIdProperty) {
        final String name = entry.getProperties().getOverrideTitle();
        final List<Property> children = createOverrideProperties(entry);
        // The name combines the title and the style key, so equal titles in different styles still
        // get distinct row names.
        TypedProperty<Boolean> parametrizedProperty = new TypedProperty<Boolean>(externalParametrizationKey + name + "#" + styleKey, Boolean.class) {
            public Boolean defaultEnabled() {
                return false;
            }

            // Finds or creates the named override on the current item. The entry is copied only
            // when enabling; disabling keeps the override and just stores false.
            public void setEnabled(Boolean o) {
                StyleOverrideConfig override = simpleName(name);
                override.setEnabled(o);
                if (o) {
                    applyOverride(override, entry, children);
                }
            }

            // Reads false when the current item has no override with this name.
            public Boolean currentEnabled() {
                StyleOverrideConfig override = getCurrentItem().findOverride(name);
                return override != null && override.getEnabled();
            }

            @Override
            public void setCurrentValue(Boolean o) {
                setEnabled(o);
            }

            @Override
            public Boolean getCurrentValue() {
                return currentEnabled();
            }

            @Override
            public Boolean getDefaultValue() {
                return defaultEnabled();
            }
        };
        parametrizedProperty.setDisplayName(name);
        parametrizedProperty.setDescription("A form component in the selected style is configured to allow customization of selected properties.");
        // The row is visible only when the discriminator's second argument equals this row's style
        // key.
        parametrizedProperty.setVisibilityDiscriminator((target, property) -> property.equals(styleKey));
        styleIdProperty.addChild(parametrizedProperty);
        for (Property child : children) {
            parametrizedProperty.addChild(child);
        }
        // If the override is already enabled when the row is built, its children are bound to the
        // override bean now; otherwise binding waits for setEnabled(true).
        if ((Boolean)parametrizedProperty.getValue()) {
            applyOverride(simpleName(name), entry, children);
        }
    }

    /**
     * Returns the override with this name on the current item, creating and registering a new one
     * if none exists, so repeated calls give the same object.
     */
    public StyleOverrideConfig simpleName(String name) {
        StyleOverrideConfig override = getCurrentItem().findOverride(name);
        if (override == null) {
            override = new StyleOverrideConfig(getInstallerConfig());
            override.setName(name);
            getCurrentItem().addOverride(override);
        }
        return override;
    }

    /**
     * Copies the entry into the override first, then points every child row at the override's
     * bean, which getOrInstantiateBean fetches or creates.
     */
    public void applyOverride(StyleOverrideConfig override, StyleEntry entry, List<Property> children) {
        override.updateFrom(entry);
        setBeanInstances(children, override.getOverride().getOrInstantiateBean());
    }

    /**
     * Recursively sets the bean instance on each BeanProperty and its children. Any item that is
     * not a BeanProperty is skipped together with its subtree.
     */
    public void setBeanInstances(@NotNull List<?> properties, @NotNull Bean instance) {
        for (Object o : properties) {
            if (o instanceof BeanProperty) {
                BeanProperty beanProperty = ((BeanProperty) o);
                beanProperty.setInstance(instance);
                List<?> childList = beanProperty.getChildren();
                if (childList != null) {
                    setBeanInstances(childList, instance);
                }
            }
        }
    }

    @NotNull
    protected List<Property> createOverrideProperties(StyleEntry entry) {
        BeanConfig overrideConfig = entry.getBeanConfig();
        List<String> propertyNames = entry.getProperties().getOverriddenNames();
        List<Property> result = new ArrayList<>();
        buildProperties(overrideConfig, result, new HashMap<>(), propertyNames::contains);
        return result;
    }

    /**
     * Builds the grey inherit text, e.g. "Inherit from parent {[Default style]:f:(128,128,128)}"
     * when the host settings have no group config.
     */
    protected String checkVisibilityChanges() {
        StringBuilder infoText = new StringBuilder("Inherit from parent {[");
        StyleConfig style = getHost().getSettings().getGroupConfig();
        if (style != null) {
            infoText.append(describeBean(style, false));
        } else {
            infoText.append(defaultStyleName);
        }
        infoText.append("]:f:(128,128,128)}");
        return infoText.toString();
    }

    /**
     * Selector entry for a style. Its id is the plain style id, or projectId:styleId for merged
     * styles. Its name is the style description, prefixed with "Project name: " for merged styles.
     */
    private class ActionItem extends IdentifiedItem implements StyledLabelUtil.StyledItem {
        public ActionItem(StyleConfig styleConfig) {
            this(styleConfig, null);
        }

        public ActionItem(StyleConfig styleConfig, MergedProject mergedProject) {
            super(styleConfig.getRoot(), "", mergedProject == null ? styleConfig.getId() : mergedProject.getId() + ":" + styleConfig.getId());
            String contextName = describeBean(styleConfig, true);
            if (mergedProject == null) {
                setName(contextName);
            } else {
                setName(mergedProject.getName(false) + ": " + contextName);
            }
        }

        /**
         * The styled label is just the item's name.
         */
        @Override
        public String getStyledLabel() {
            return getName(false);
        }
    }
}
