/*
 * Builds the tree of selectable beans by running a ClassEntryScanner over the given class path
 * prefixes, under one section title, with this model as the callback. Each class offered to accept
 * is instantiated once as a check, introspected, and filtered against the allowed classes. It is
 * then inserted in sorted order under a category node named by its "beanCategory" descriptor
 * attribute, or directly under the root when it has none. The whole scan runs inside the
 * constructor.
 */
package com.install4j.gui.views.installer.beantree;

import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.RootNode;
import com.welneria.internal.util.BeanUtils;
import com.install4j.gui.views.installer.tree.extensions.ClassEntryCallback;
import com.install4j.gui.views.installer.tree.extensions.ClassEntryScanner;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.Map;
import java.util.jar.Attributes;

public class BeanTreeModel extends PathTreeModel implements ClassEntryCallback {
    /**
     * When null, every class passes.
     */
    private Class[] beanClassFilter;

    public BeanTreeModel(String sectionTitle, String beanCategory, Class[] beanClassFilter) {
        // Convenience form that wraps the single category in a one-element prefix array.
        this(sectionTitle, new String[]{beanCategory}, beanClassFilter);
    }

    public BeanTreeModel(String sectionTitle, String[] beanClassPathPrefixes, Class[] beanClassFilter) {
        this.beanClassFilter = beanClassFilter;
        // The scan calls accept during construction, so beanClassFilter must be assigned before
        // this line.
        new ClassEntryScanner(new String[]{sectionTitle}, beanClassPathPrefixes, this).scan();
    }

    /**
     * Returns true only when a node was added. Creating a throwaway instance rejects classes that
     * lack a usable no-argument constructor. Any exception from that step or from introspection is
     * printed, and the entry is skipped.
     */
    @Override
    public boolean accept(Map.Entry<String, Attributes> entry, Class<?> beanClass) {
        final RootNode rootNode = (RootNode)root;
        try {
            beanClass.getDeclaredConstructor().newInstance();
            final BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);

            // The filter is checked against the bean class named by the descriptor
            if (!acceptsClass(beanInfo.getBeanDescriptor().getBeanClass())) {
                return false;
            }

            BeanNode beanNode = new BeanNode(beanInfo, entry);
            NamedNode categoryNode = findCategoryNode(beanNode, rootNode);
            addSorted(beanNode, categoryNode);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * A class passes when it equals or is a subtype of any filter class. An empty array rejects
     * every class.
     */
    private boolean acceptsClass(Class<?> beanClass) {
        if (beanClassFilter == null) {
            return true;
        } else {
            for (Class filter : beanClassFilter) {
                if (filter.isAssignableFrom(beanClass)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A missing or empty "beanCategory" places the bean at the root. Any other value finds or
     * creates the node with that name.
     */
    private NamedNode findCategoryNode(BeanNode beanNode, RootNode rootNode) {
        String beanCategory = BeanUtils.getStringAttribute(beanNode.getBeanInfo().getBeanDescriptor(), "beanCategory", "");
        NamedNode tmp;
        if (beanCategory.length() > 0) {
            tmp = findOrCreateLeaf(beanCategory, rootNode);
        } else {
            tmp = rootNode;
        }
        return tmp;
    }
}
