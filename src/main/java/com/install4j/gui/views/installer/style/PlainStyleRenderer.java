/*
 * Draws a tree label as just the bean's name, with IDs never shown; StyleStep uses it for group
 * (container) rows, while style rows get StyleRenderer.
 */
package com.install4j.gui.views.installer.style;

import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.GroupLabelRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

public class PlainStyleRenderer extends GroupLabelRenderer {

  public PlainStyleRenderer(boolean large) {
    super(large, IdVisibilityProvider.NEVER_SHOW_IDS);
  }

  @Override
  protected void addLabelText(StyledLabelBuilder b, BeanConfig c) {
    b.add(c.getName(false));
  }
}
