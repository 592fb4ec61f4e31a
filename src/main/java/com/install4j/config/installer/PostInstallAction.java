/*
 * Enumerates the post-install choices for a package. Each choice has a label returned by toString,
 * a token for XML returned by getXMLValue, and optional HTML details returned by getDescription;
 * getXMLEnums and getAll both yield values().
 */
package com.install4j.config.installer;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;

public enum PostInstallAction implements XMLEnum, Displayable {
  /**
   * NONE has no details, so getDescription returns null for it and callers must allow that.
   */
  NONE("No additional actions", "none", null),
  DEFAULT("Default actions for installed launchers", "default", "Services will be installed for all service launchers and symlinks in <tt>/usr/local/bin</tt> will be created for other launchers. For GUI launchers, menu integrations into the desktop environment will be performed."),
  /**
   * The step name is passed through HtmlUtil.escapeHtml because the details text is HTML with tags
   * such as p and tt.
   */
  INSTALLER_APPS("Run custom installer applications", "apps", "You can run a custom installer applications during the post-install and the pre-uninstall phases of the package manager. Custom installer applications are configured on the \""+HtmlUtil.escapeHtml(ScreensAndActionsPanel.SCREENS_AND_ACTIONS_NAME)+"\" step.<p>The uninstaller application should include an \"Uninstall files\" action to revert the changes of those actions in the installation application that perform an auto-uninstallation, like the \"Install a service\" action.</p>");

  private String description;
  private String xmlValue;
  @Localized private String details;

  private PostInstallAction(String description, String xmlValue, @Localized String details) {
    this.description = description;
    this.xmlValue = xmlValue;
    this.details = details;
  }

  /**
   * Returns details, the long HTML text, while the short label is kept in description and returned
   * by toString.
   */
  public String getDescription() {
    return details;
  }

  public String getXMLValue() {
    return xmlValue;
  }

  public PostInstallAction[] getAll() {
    return values();
  }

  public String toString() {
    return description;
  }

  public Enum[] getXMLEnums() {
    return getAll();
  }
}
