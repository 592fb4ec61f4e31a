/*
 * Detail editor for one style: a bean property panel that also acts as form-component host and
 * owns a single StyleComponent as its customizer. Bean initialisation and navigation run the
 * panel's own logic first and then the host's default behaviour. The form-component customizer is
 * added only after the properties have loaded.
 */
package com.install4j.gui.views.installer.style;

import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.StyleConfig;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.formcomponent.FormComponentHost;
import com.install4j.gui.views.installer.formcomponent.FormComponentsCustomizerPanel;
import com.install4j.gui.views.installer.formcomponent.ViewDescriptor;

import java.util.List;

public class StyleEditor extends BeanPropertyPanel implements FormComponentHost {
  private StyleComponent styleComponent;

  public StyleEditor(StylesStep owner) {
    super(owner);
    styleComponent = new StyleComponent(this);
  }

  @Override
  public FormComponentsCustomizerPanel getEditor() {
    return styleComponent;
  }

  @Override
  public ViewDescriptor getTypeInfo() {
    return ViewDescriptor.STYLE;
  }

  @Override
  public ApplicationType getParentContext() {
    return ApplicationType.INSTALL;
  }

  @Override
  public ItemKind getRootConfig() {
    return ItemKind.STYLE;
  }

  protected StyleConfig toStyleConfig(BeanConfig config) {
    return (StyleConfig) config;
  }

  @Override
  public void initBean(BeanConfig config) {
    super.initBean(config);
    // The host's default initialisation runs after the panel has taken the bean, so both sides set
    // up the same config.
    FormComponentHost.super.initBean(config);
  }

  @Override
  protected StyleConfig getExcludedStyle() {
    // Reports the style being edited as the excluded style; the cast requires the current item to
    // be a StyleConfig.
    return (StyleConfig) getCurrentItem();
  }

  @Override
  public boolean navigateTo(List objectPath) {
    // The host's navigation is tried only when the panel cannot resolve the path itself; true
    // means one of the two handled it.
    if (!super.navigateTo(objectPath)) {
      return FormComponentHost.super.navigateTo(objectPath);
    }
    return true;
  }

  @Override
  protected void onPropertiesLoaded(List properties) {
    super.onPropertiesLoaded(properties);
    addFormComponentCustomizer();
  }

  @Override
  protected BeanConfig wrapBean(BeanConfig bean) {
    return toStyleConfig(bean);
  }
}
