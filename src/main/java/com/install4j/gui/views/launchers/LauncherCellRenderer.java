/*
 * Renders launcher entries in a list as a styled, escaped name plus an id suffix, with an icon
 * chosen by the launcher's kind. getLauncherIcon is public and static so other views can reuse it.
 * External launchers get the external icon; all others get an icon picked by executable mode. Each
 * icon comes in a large and a small variant, loaded once into static fields.
 */
package com.install4j.gui.views.launchers;

import com.welneria.internal.gui.StyledLabelUtil;
import com.melmedor.config.ExecutableMode;
import com.install4j.InstallerGui;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.LaunchersView;
import com.install4j.gui.views.list.ListItemRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class LauncherCellRenderer extends ListItemRenderer {
    /**
     * Large variants: the renderer below always asks for these, so the small set is reached only
     * through getLauncherIcon called with largeIcon false.
     */
    private static final Icon launcherIcon = InstallerGui.loadIcon("launcher_32.png");
    private static final Icon guiLauncherIcon = InstallerGui.loadIcon("launcher_gui_32.png");
    private static final Icon serviceLauncherIcon = InstallerGui.loadIcon("launcher_service_32.png");
    private static final Icon consoleLauncherIcon = InstallerGui.loadIcon("launcher_console_32.png");
    private static final Icon externalLauncherIcon = InstallerGui.loadIcon("external_launcher_32.png");

    private static final Icon smallLauncherIcon = InstallerGui.loadIcon("launcher_16.png");
    private static final Icon smallGuiLauncherIcon = InstallerGui.loadIcon("launcher_gui_16.png");
    private static final Icon smallServiceLauncherIcon = InstallerGui.loadIcon("launcher_service_16.png");
    private static final Icon smallConsoleLauncherIcon = InstallerGui.loadIcon("launcher_console_16.png");
    private static final Icon smallExternalLauncherIcon = InstallerGui.loadIcon("external_launcher_16.png");

    /**
     * The external flag is checked before the executable mode, so an external launcher whose
     * settings say GUI still gets the external icon. Example: a non-external launcher with mode
     * SERVICE and largeIcon false yields smallServiceLauncherIcon.
     */
    public static Icon getLauncherIcon(LauncherConfig config, boolean largeIcon) {
        Icon icon;
        if (config.isExternal()) {
            icon = largeIcon ? externalLauncherIcon : smallExternalLauncherIcon;
        } else {
            final ExecutableMode executableMode = config.getSettings().getLauncherSettings().getExecutableMode();
            switch (executableMode) {
                case GUI:
                    icon = largeIcon ? guiLauncherIcon : smallGuiLauncherIcon;
                    break;
                case CONSOLE:
                    icon = largeIcon ? consoleLauncherIcon : smallConsoleLauncherIcon;
                    break;
                case SERVICE:
                    icon = largeIcon ? serviceLauncherIcon : smallServiceLauncherIcon;
                    break;
                // Any mode other than GUI, CONSOLE or SERVICE falls back to the generic launcher
                // icon.
                default:
                    icon = largeIcon ? launcherIcon : smallLauncherIcon;
                    break;
            }
        }
        return icon;
    }

    public LauncherCellRenderer(LaunchersView view) {
        super(view);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The base class prepares the label first and the launcher branch then overwrites text and
        // icon, so values that are not LauncherConfig keep the base rendering.
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        if (value instanceof LauncherConfig) {
            final LauncherConfig config = (LauncherConfig) value;
            // The name is escaped before the styled markup is parsed, so characters in it are not
            // read as style syntax; the id suffix is appended unescaped.
            StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(config.getName(false)) + idSuffix(value));
            setIcon(getLauncherIcon(config, true));
        }
        // Runs for every value, launcher or not, after text and icon are final.
        limitPreferredWidth();
    }
}
