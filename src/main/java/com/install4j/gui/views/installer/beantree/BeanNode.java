/*
 * Represents one JavaBean as a tree value node, holding its BeanInfo and the named manifest entry
 * (name plus Attributes) it was found under. The node's label is the descriptor's display name,
 * and its description is the short description, extended when a "minimumJavaVersion" descriptor
 * attribute is present. New bean objects come from the descriptor's bean class. Ordering uses an
 * integer "sortKey" descriptor attribute and falls back to the superclass order.
 */
package com.install4j.gui.views.installer.beantree;

import com.welneria.internal.gui.tree2.LabelNode;
import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.ValueNode;
import com.welneria.internal.util.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.util.Map;
import java.util.jar.Attributes;

import org.jetbrains.annotations.NotNull;

/**
 * A tree node for a particular bean.
 */
public class BeanNode extends ValueNode {
    private BeanInfo beanInfo;
    private Map.Entry<String, Attributes> beanEntry;

    public BeanNode(BeanInfo beanInfo, Map.Entry<String, Attributes> beanEntry) {
        this.beanInfo = beanInfo;
        this.beanEntry = beanEntry;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    public Map.Entry<String, Attributes> getBeanEntry() {
        return beanEntry;
    }

    /**
     * Instantiates the class named by the bean descriptor through its no-argument constructor. Any
     * failure, such as a missing constructor or an exception inside it, is printed and yields
     * null, so callers must handle a null result.
     */
    @Override
    public Object createInstance() {
        try {
            return beanInfo.getBeanDescriptor().getBeanClass().getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    @NotNull
    public String getDescription() {
        // For example, the short description "Runs a script" with minimumJavaVersion "11" gives
        // "Runs a script Requires at least Java 11.".
        final BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
        StringBuilder builder = new StringBuilder();
        builder.append(beanDescriptor.getShortDescription());
        final String minimumJavaVersion = BeanUtils.getStringAttribute(beanDescriptor, "minimumJavaVersion", null);
        if (minimumJavaVersion != null) {
            builder.append(" Requires at least Java ");
            builder.append(minimumJavaVersion);
            builder.append(".");
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return beanInfo.getBeanDescriptor().getDisplayName();
    }

    /**
     * Against a LabelNode, only a bean whose sortKey is zero or below sorts before it; a bean with
     * no sortKey sorts after it. When both beans have sortKeys they compare numerically, so 2
     * comes before 5. If either one lacks a sortKey, the superclass decides.
     */
    @Override
    public int compareOrder(@NotNull NamedNode other) {
        final Integer sortKey = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
        if (other instanceof LabelNode) {
            return sortKey != null && sortKey <= 0 ? -1 : 1;
        } else {
            if (other instanceof BeanNode) {
                Integer otherSortKey = BeanUtils.getAttribute(((BeanNode) other).beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
                if (sortKey != null && otherSortKey != null) {
                    return sortKey.compareTo(otherSortKey);
                } else {
                    return super.compareOrder(other);
                }
            } else {
                return super.compareOrder(other);
            }
        }
    }
}
