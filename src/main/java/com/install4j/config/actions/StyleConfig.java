/*
 * Represents one style as a configured bean with a list of child component configs, and serves as
 * its own style provider. Reading and writing add the child configs to the bean's XML. Path,
 * release and root operations run through both the ConfigNode defaults and the BeanConfig
 * superclass. getStyleOverrides gathers enabled style entries that override properties, searching
 * children, nested containers and any styles named by nested style containers.
 */
package com.install4j.config.actions;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.styles.NestedStyleContainer;
import com.install4j.api.styles.Style;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.runtime.installer.config.StyleProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.melmedor.config.VersionedConfig;
import org.jdom2.Element;

public class StyleConfig extends BeanConfig<Style> implements ConfigNode, StyleProvider {
    public static final String styleElement = "style";

    /**
     * The form component accessors hand this list out and replace it by reference, so callers
     * share it.
     */
    private List<BeanConfig> children = new ArrayList<BeanConfig>();

    public StyleConfig(VersionedConfig root) {
        super(root, styleElement);
    }

    public StyleConfig(VersionedConfig root, Style style) {
        super(root, style, styleElement);
    }

    protected Style toStyle(Object bean) {
        return (Style) bean;
    }

    @Override
    public ItemKind createEditorModel() {
        return ItemKind.STYLE;
    }

    @Override
    public ItemKind createViewModel() {
        return null;
    }

    @Override
    public List<BeanConfig> getFormComponentConfigs() {
        return children;
    }

    @Override
    public void setFormComponentConfigs(List<BeanConfig> children) {
        this.children = children;
    }

    public String getAltName() {
        return null;
    }

    @Override
    public boolean makeAllPathsRelative(File config, File projectBase) {
        // Both calls run before their results are combined, so the node pass happens even when the
        // superclass reports a change; true if either changed.
        boolean nodeChanged = ConfigNode.super.makeAllPathsRelative(config, projectBase);
        return super.makeAllPathsRelative(config, projectBase) || nodeChanged;
    }

    @Override
    public boolean releaseBeanInstance(boolean deserialize) {
        boolean nodeReleased = ConfigNode.super.releaseBeanInstance(deserialize);
        // The ConfigNode release runs first and its result is kept, so the superclass release
        // still runs; true if either released.
        return super.releaseBeanInstance(deserialize) || nodeReleased;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean resolveConflict) {
        super.setRoot(root, resolveConflict);
        ConfigNode.super.setRoot(root, resolveConflict);
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        readFormComponentConfigs(element);
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        saveFormComponentConfigs(element);
    }

    public List<StyleEntry> getStyleOverrides() {
        List<StyleEntry> styleOverrides = new ArrayList<StyleEntry>();
        collectStyleOverrides(children, styleOverrides);
        return styleOverrides;
    }

    /**
     * Depth-first walk that adds to the shared output list. A child is added when it is a
     * StyleEntry whose properties are enabled and override at least one name. Each child's bean is
     * fetched, and may be created, to check whether it nests styles; each referenced style found
     * by qualified id is walked over its own children, and unknown ids are skipped. Bean
     * containers are then descended into.
     */
    private void collectStyleOverrides(List<BeanConfig> children, List<StyleEntry> styleOverrides) {
        for (BeanConfig bc : children) {
            if (bc instanceof StyleEntry) {
                StyleEntry styleEntry = (StyleEntry) bc;
                ComponentProperties componentProperties = styleEntry.getProperties();
                if (componentProperties.isEnabled() && !componentProperties.getOverriddenNames().isEmpty()) {
                    styleOverrides.add(styleEntry);
                }
            }
            final Bean bean = bc.getOrInstantiateBean();
            if (bean instanceof NestedStyleContainer) {
                NestedStyleContainer container = (NestedStyleContainer) bean;
                // The root is cast to ProjectConfig, so this fails for any other root type.
                ConfigSettings settings = ((ProjectConfig) getRoot()).getStylesSection();
                for (String styleId : container.getNestedStyleIds()) {
                    StyleConfig styleConfig = settings.findStyleByQualifiedId(styleId);
                    if (styleConfig != null) {
                        styleConfig.collectStyleOverrides(styleConfig.children, styleOverrides);
                    }
                }
            }
            if (bc instanceof BeanContainer) {
                collectStyleOverrides(((BeanContainer) bc).getBeanConfigs(), styleOverrides);
            }
        }
    }

    public Style getStyle() {
        // The current instance is released first, so the style returned is whatever
        // getOrInstantiateBean yields after that release.
        releaseBeanInstance(false);
        return (Style) getOrInstantiateBean();
    }

    public StyleProvider cloneStyleProvider() {
        // Returns this object, not a copy, so later changes to it reach everyone holding the
        // result.
        return this;
    }

    @Override
    public BeanConfig findMatch(BeanConfig.ConfigMatcher matcher) {

        // If the matcher may not visit this style, neither the style nor its children are
        // searched.
        if (!matcher.canVisit(this)) {
            return null;
        }

        BeanConfig match = super.findMatch(matcher);

        if (match != null) {
            return match;
        }

        // Children are searched only when the superclass finds no match.
        return findMatching(matcher, children);
    }

    @Override
    protected Style wrapBean(Object bean) {
        return toStyle(bean);
    }

    /**
     * A style is shown in itself.
     */
    @Override
    public String getStyleId() {
        return getId();
    }

    @Override
    public VisualContainerBean getVisualContainerBean() {
        // The bean is cast to VisualContainerBean, so the style bean must implement that
        // interface.
        return (VisualContainerBean) super.getOrInstantiateBean();
    }
}
