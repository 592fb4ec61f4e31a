/*
 * Orders property rows by category, then by sort key, then by display name.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.util.BeanUtils;
import com.jidesoft.grid.Property;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator implements Comparator {

    private static final List defaultCategoryOrder;

    static {
        // Built-in categories that come before the PropertyCategories names and the bean's own
        // order.
        defaultCategoryOrder = Arrays.asList(
                "Error Handling",
                "Control Flow",
                "GUI Options",
                BaseConfigProperties.privilegesCategory,
                "Screen Activation"
        );

    }
    private BeanInfo beanInfo;
    private List<String> categorySortOrder;

    public PropertyComparator(BeanInfo beanInfo) {
        this.beanInfo = beanInfo;
        // The bean's categorySortOrder attribute, or an empty list if it is not set.
        categorySortOrder = Arrays.asList(BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "categorySortOrder", new String[0], String[].class));
    }

    /**
     * Category indexes are compared in three lists, in order: the defaults,
     * PropertyCategories.categoryNames and the bean's own order. A category missing from a list
     * has index -1, so it sorts before listed ones; for example, "Foo" against "GUI Options" gives
     * -1 - 2 = -3. If both categories are absent or equal in all three lists, they are compared by
     * name.
     */
    public int compareProperties(Property a, Property b) {
        String categoryA = a.getCategory();
        String categoryB = b.getCategory();

        int catSortDiff = compareCategoryIndex(defaultCategoryOrder, categoryA, categoryB);
        if (catSortDiff != 0) {
            return catSortDiff;
        }
        catSortDiff = compareCategoryIndex(PropertyCategories.categoryNames, categoryA, categoryB);
        if (catSortDiff != 0) {
            return catSortDiff;
        }
        catSortDiff = compareCategoryIndex(categorySortOrder, categoryA, categoryB);
        if (catSortDiff != 0) {
            return catSortDiff;
        }
        catSortDiff = categoryA.compareTo(categoryB);
        if (catSortDiff != 0) {
            return catSortDiff;
        }
        PropertyDescriptor[] beanDescriptors = getBeanDescriptors(a);
        Integer sortKeyA = getSortKey(a, beanDescriptors);
        Integer sortKeyB = getSortKey(b, getBeanDescriptors(b));

        // Sort keys decide only when both rows have one; otherwise the display names decide.
        if (sortKeyA != null && sortKeyB != null) {
            return sortKeyA.compareTo(sortKeyB);
        }

        return a.getDisplayName().compareTo(b.getDisplayName());
    }

    /**
     * Only ConfigBeanProperty rows carry a bean whose descriptors can supply a sort key.
     */
    private PropertyDescriptor[] getBeanDescriptors(Property a) {
        if (a instanceof ConfigBeanProperty) {
            return ((ConfigBeanProperty)a).getBean().getBeanInfo().getPropertyDescriptors();
        } else {
            return null;
        }
    }

    private int compareCategoryIndex(List defaultCategoryOrder, String categoryA, String categoryB) {
        return defaultCategoryOrder.indexOf(categoryA) - defaultCategoryOrder.indexOf(categoryB);
    }

    /**
     * A TypedProperty uses its own key (0 unless given). Other rows look up the "sortKey"
     * attribute of their descriptor, or get null when no descriptors exist.
     */
    private Integer getSortKey(Property a, PropertyDescriptor[] propertyDescriptors) {
        if (a instanceof TypedProperty) {
            return ((TypedProperty)a).getSortKey();
        } else if (propertyDescriptors != null) {
            return getSortKeyByName(a.getName(), propertyDescriptors);
        } else {
            return null;
        }
    }

    private Integer getSortKeyByName(String aName, PropertyDescriptor[] propertyDescriptors) {
        return BeanUtils.getAttribute(BeanPropertyPanel.findDescriptor(aName, propertyDescriptors), "sortKey", null, Integer.class);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareProperties((Property)o1, (Property)o2);
    }
}
