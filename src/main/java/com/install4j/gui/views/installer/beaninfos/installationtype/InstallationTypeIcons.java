/*
 * Renders installation types in a list as styled labels. Each label shows the type's name, an icon
 * chosen by whether users may customize its components, and, when the provider's ID option is on,
 * the displayed ID in IdVisibilityProvider.DEFAULT_COLOR. The static getIcon is also used outside
 * rendering to pick the same icon in large or small size.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.install4j.InstallerGui;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class InstallationTypeIcons extends QuickSearchCellRenderer {

    public static final Icon DEFAULT_ICON_LARGE = InstallerGui.loadIcon("installation_type_default_24.png");
    public static final Icon DEFAULT_ICON_SMALL = InstallerGui.loadIcon("installation_type_default_16.png");

    private static final Icon CUSTOMIZE_ICON_LARGE = InstallerGui.loadIcon("installation_type_customize_24.png");
    private static final Icon CUSTOMIZE_ICON_SMALL = InstallerGui.loadIcon("installation_type_customize_16.png");

    private IdVisibilityProvider listOptions;

    public InstallationTypeIcons(IdVisibilityProvider listOptions) {
        this.listOptions = listOptions;
    }

    /**
     * Customizable types get the customize icon and others the default icon; large picks the _24
     * image, otherwise the _16 one.
     */
    public static Icon getIcon(InstallationTypeConfig config, boolean large) {
        if (large) {
            return config.isUserCanCustomize() ? CUSTOMIZE_ICON_LARGE : DEFAULT_ICON_LARGE;
        }
        return config.isUserCanCustomize() ? CUSTOMIZE_ICON_SMALL : DEFAULT_ICON_SMALL;
    }

    protected void customizeStyledLabel(JList jList, Object o, int index, boolean selected, boolean hasFocus) {
        // One renderer instance draws every row, so style ranges left from the previous row are
        // cleared first.
        clearStyleRanges();
        final StyledLabelBuilder b = new StyledLabelBuilder();
        // Values that are not an InstallationTypeConfig get a label with no text.
        if (o instanceof InstallationTypeConfig) {
            InstallationTypeConfig config = (InstallationTypeConfig) o;
            b.add(config.getName());
            setIcon(InstallationTypeIcons.getIcon(config, true));
            if (listOptions.isShowIds()) {
                b.add(" [ID " + config.getDisplayedId() + "]", IdVisibilityProvider.DEFAULT_COLOR);
            }
        }
        b.configure(this);
    }
}
