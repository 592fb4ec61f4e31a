/*
 * A toolbar and menu action whose only job when triggered is to ask the owning project frame to
 * start a test-installer build. The constructor registers the display name, tooltip, both icons,
 * the keyboard shortcut and a two-part toolbar caption.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.build.BuildType;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class TestInstallerAction extends ButtonAction {
  public static final Icon smallIcon = InstallerGui.loadIcon("test_installer_16.png");
  public static final Icon largeIcon = InstallerGui.loadIcon("test_installer_24.png");

  /**
   * The shortcut is T combined with the platform's menu shortcut modifier, as supplied by
   * ShortcutMenu.
   */
  private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(
          KeyEvent.VK_T, ShortcutMenu.shortcutMask
  );

  private ProjectFrame frame;

  public TestInstallerAction(ProjectFrame projectFrame) {
    this.frame = projectFrame;

    putValue(NAME, "Test installer");
    putValue(SHORT_DESCRIPTION, "Tests the installer with an incremental build of the first suitable media file");
    putValue(SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
    putValue(ACCELERATOR_KEY, acceleratorKey);
    putValue("toolbarText", new String[]{"Test", "Installer"});
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // This picks only the build type; choosing the media file and running the build are left to
    // the frame's startBuild.
    frame.startBuild(BuildType.TEST_INSTALLER);
  }
}
