/*
 * Form-component customizer panel that StyleEditor creates as its editor for a style. It reports
 * the type name "Style", turns preview off, and keeps its editor dialogs per project frame in one
 * static map shared by every instance.
 */
package com.install4j.gui.views.installer.style;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.formcomponent.FormComponentHost;
import com.install4j.gui.views.installer.formcomponent.FormComponentsCustomizerPanel;
import com.install4j.gui.views.installer.formcomponent.FormComponentsPanel;

import java.util.WeakHashMap;

public class StyleComponent extends FormComponentsCustomizerPanel {
  /**
   * Static and weak-keyed, so all StyleComponent instances share the entries, and a frame's entry
   * can be dropped once nothing else holds that frame.
   */
  private static WeakHashMap<ProjectFrame, FormComponentsPanel> componentCache = new WeakHashMap<ProjectFrame, FormComponentsPanel>();

  public StyleComponent(FormComponentHost host) {
    super(host);
  }

  @Override
  public String getComponentTitle() {
    return "Style-Component";
  }

  @Override
  protected String getTypeName() {
    return "Style";
  }

  @Override
  protected boolean isPreviewSupported() {
    return false;
  }

  @Override
  protected WeakHashMap<ProjectFrame, FormComponentsPanel> getEditorDialogs() {
    return componentCache;
  }
}
