/*
 * Describes a tabbed pane group that holds single tabs. It extends the plain form component group
 * base rather than the layout-group base, so it gets none of the image, color and border
 * properties. The constructor adds placement, layout policy and horizontal fill, then delegates
 * the vertical fill descriptor to FormComponentUtil, all under the "Tabbed Pane" category.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;
import com.install4j.runtime.beans.groups.TabbedPaneGroup;

import javax.swing.Icon;

public class TabbedPaneGroupBeanInfo extends FormComponentGroupBeanInfo {
    public static final Icon ICON_16 = InstallerGui.loadIcon("layout_tabbed_pane_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("layout_tabbed_pane_24.png");

    private static final String FILL_HORIZONTAL = "fillHorizontal";
    /**
     * Used both by categoryTabbedPane and by the FormComponentUtil call, so all four properties
     * land in one category; changing this value moves all of them.
     */
    private static final String TABBED_PANE_CATEGORY = "Tabbed Pane";
    private static final String TAB_PLACEMENT = "tabPlacement";
    private static final String TAB_LAYOUT_POLICY = "tabLayoutPolicy";

    public TabbedPaneGroupBeanInfo() {
        super("Tabbed pane", "A tabbed pane contains a number of single tabs, which in turn contain form components.", TabbedPaneGroup.class);
        addPropertyDescriptor(categoryTabbedPane(Install4JPropertyDescriptor.create(TAB_PLACEMENT, getBeanClass(), "Tab placement", "The location where the tabs will be displayed.")));
        addPropertyDescriptor(categoryTabbedPane(Install4JPropertyDescriptor.create(TAB_LAYOUT_POLICY, getBeanClass(), "Tab layout policy", "The layout policy for tabs determined what should be done if there is not enough horizontal space to display all tabs. The default policy \"Wrap\" creates multiple lines of tabs to accommodate all tabs, the policy \"Scroll\" shows a scroll button and keeps a single line of tabs.")));
        addPropertyDescriptor(categoryTabbedPane(Install4JPropertyDescriptor.create(FILL_HORIZONTAL, getBeanClass(), "Fill horizontal space", "If set, the tabbed will fill all the available horizontal space regardless of its content, otherwise it will be as wide as required by the preferred size of the contained form components.")));
        // The helper receives this bean info, the category, a noun for its text and an extra
        // sentence. That sentence begins with a space so it reads as a continuation.
        FormComponentUtil.addFillVerticalDescriptor(this, TABBED_PANE_CATEGORY, "tabbed pane", " If this property is not selected, the tabbed pane will be as high as required by the preferred size of the contained form components.");

        setIcons(ICON_16, ICON_24);
    }

    /**
     * Works like categoryTab in the single-tab bean info: it changes the descriptor's category and
     * returns the same descriptor for nesting.
     */
    private Install4JPropertyDescriptor categoryTabbedPane(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(TABBED_PANE_CATEGORY);
        return descriptor;
    }

}
