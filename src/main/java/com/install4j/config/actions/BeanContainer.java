package com.install4j.config.actions;

import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;

import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A group config: a bean that holds a list of screens, actions, form components or styles. The
 * kind of its children is taken from the group's bean descriptor, and a group carries that kind as
 * its own.
 */
public abstract class BeanContainer<T extends Bean> extends StyleableAction<T> {
    public static final String GROUP_ELEMENT = "group";
    /**
     * Bean descriptor attribute with the ItemKind of the children of a group bean.
     */
    public static final String CHILD_KIND_ATTRIBUTE = "childKind";

    private static final String BEANS_ELEMENT = "beans";

    private List<BeanConfig> beanConfigs = new ArrayList<>();

    protected BeanContainer(VersionedConfig root, T bean) {
        super(root, bean, GROUP_ELEMENT);
    }

    protected BeanContainer(VersionedConfig root) {
        super(root, GROUP_ELEMENT);
    }

    /**
     * An empty group of the same class, bound to the same root. Nested groups are read with it.
     */
    protected abstract BeanContainer<T> copy();

    protected abstract Bean asBean(Object bean);

    @Override
    @SuppressWarnings("unchecked")
    protected T wrapBean(Object bean) {
        return (T) asBean(bean);
    }

    public List<BeanConfig> getBeanConfigs() {
        return beanConfigs;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setBeanConfigs(List<BeanConfig> beanConfigs) {
        this.beanConfigs = beanConfigs;
    }

    /**
     * Null while the group bean cannot be instantiated.
     */
    public ItemKind getChildKind() {
        BeanInfo beanInfo = getBeanInfo();
        return BeanUtils.getAttribute(beanInfo == null ? null : beanInfo.getBeanDescriptor(), CHILD_KIND_ATTRIBUTE, null, ItemKind.class);
    }

    @Override
    public ItemKind createEditorModel() {
        return getChildKind();
    }

    @Override
    public ItemKind createViewModel() {
        return getChildKind();
    }

    /**
     * Creates the config for a child element; elements of other names are skipped.
     */
    private BeanConfig createChild(String elementName) {
        switch (elementName) {
            case ActionConfig.elementName2:
                return new ActionConfig(getRoot());
            case ScreenConfig.SCREEN_TYPE:
                return new ScreenConfig(getRoot());
            case StyleConfig.styleElement:
                return new StyleConfig(getRoot());
            case FormComponentItem.FORM_COMPONENT_ELEMENT:
                return new FormComponentItem(getRoot());
            case LinkConfig.LINK_TYPE:
                return new LinkConfig(getRoot());
            case GROUP_ELEMENT:
                return copy();
            default:
                return null;
        }
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        beanConfigs = new ArrayList<>();
        Element beansElement = element.getChild(BEANS_ELEMENT);
        if (beansElement != null) {
            for (Element childElement : beansElement.getChildren()) {
                BeanConfig child = createChild(childElement.getName());
                if (child != null) {
                    child.readXml(childElement);
                    child.getBeanInfo();
                    beanConfigs.add(child);
                }
            }
        }
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        Element beansElement = new Element(BEANS_ELEMENT);
        for (BeanConfig child : beanConfigs) {
            child.writeXml(beansElement);
        }
        addIfNotEmpty(beansElement, element);
    }

    @Override
    public boolean makeAllPathsRelative(File projectFile, File newProjectFile) {
        boolean changed = false;
        for (BeanConfig child : beanConfigs) {
            changed |= child.makeAllPathsRelative(projectFile, newProjectFile);
        }
        return super.makeAllPathsRelative(projectFile, newProjectFile) || changed;
    }

    @Override
    public boolean releaseBeanInstance(boolean includeSystemLoaded) {
        boolean released = false;
        for (BeanConfig child : beanConfigs) {
            released |= child.releaseBeanInstance(includeSystemLoaded);
        }
        return super.releaseBeanInstance(includeSystemLoaded) || released;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean duplicate) {
        super.setRoot(root, duplicate);
        for (BeanConfig child : beanConfigs) {
            child.setRoot(root, duplicate);
        }
    }

    @Override
    public BeanConfig findMatch(ConfigMatcher matcher) {
        // When the matcher refuses the group, its children are skipped as well.
        if (!matcher.canVisit(this)) {
            return null;
        }
        BeanConfig match = super.findMatch(matcher);
        if (match != null) {
            return match;
        }
        return findMatching(matcher, beanConfigs);
    }
}
