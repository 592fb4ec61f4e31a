/*
 * Tree cell renderer for style rows that marks the project's default style. The default style gets
 * a bold label from its toString() and the default-style icon. Other styles keep the inherited
 * label and the normal icon. The large flag picks the 24 or 16 pixel icon variant.
 */
package com.install4j.gui.views.installer.style;

import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class StyleRenderer extends IconSource2 {
  public static final Icon STYLE_16_ICON = InstallerGui.loadIcon("style_16.png");
  public static final Icon STYLE_24_ICON = InstallerGui.loadIcon("style_24.png");
  public static final Icon DEFAULT_STYLE_16_ICON = InstallerGui.loadIcon("style_default_16.png");
  public static final Icon DEFAULT_STYLE_24_ICON = InstallerGui.loadIcon("style_default_24.png");
  /**
   * Owning tree panel, used to read the default style ID from the project settings; when it is
   * null, no style counts as default.
   */
  private StyleStep styleStep;

  public StyleRenderer(boolean large, IdVisibilityProvider idVisibilityProvider, StyleStep styleStep) {
    super(large, idVisibilityProvider);
    this.styleStep = styleStep;
  }

  @Override
  protected void addLabelText(StyledLabelBuilder b, BeanConfig c) {
    if (isDefaultStyle(c)) {
      b.add(c.toString(), Font.BOLD);
    } else {
      super.addLabelText(b, c);
    }
  }

  @Override
  public Icon getIcon(boolean large, Object value, BeanConfig config) {
    if (isDefaultStyle(config)) {
      return large ? DEFAULT_STYLE_24_ICON : DEFAULT_STYLE_16_ICON;
    } else {
      return large ? STYLE_24_ICON : STYLE_16_ICON;
    }
  }

  private boolean isDefaultStyle(BeanConfig config) {
    if (styleStep != null) {
      String defaultStyleId = styleStep.getProjectConfig().getDefaultStyleId();
      // Matched by ID against the stored default, so only the style with exactly that ID is drawn
      // as default, and every other style falls back to the plain look.
      return config.getId().equals(defaultStyleId);
    }
    return false;
  }

}
