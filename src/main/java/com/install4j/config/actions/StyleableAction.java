/*
 * Gives an action configuration an elevation setting and an optional link to a style, plus
 * per-title overrides that replace chosen properties of the style's beans. A style is first known
 * by name (from the XML, serialized data or the bean descriptor's default), and resolveStyleName
 * turns that name into styleId against the root project's styles section; updateStyleName does the
 * reverse. The XML round trip happens in readExtra and writeExtra. getStyleOverrideMap then builds
 * styled copies of the style's beans from the enabled overrides.
 */
package com.install4j.config.actions;

import com.melmedor.config.VersionedConfig;
import com.melmedor.Logger2;
import com.welneria.internal.util.BeanUtils;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

public abstract class StyleableAction<T extends Bean> extends BeanConfig<T> {
  protected static final String elevationTypeKey = "actionElevationType";
  private static final String styleIdKey = "styleId";
  private static final String styleNameKey = "styleName";
  private static final String styleOverridesKey = "styleOverrides";
  /**
   * Public empty-string constant; the empty string is also the "no style" value that styleId and
   * styleName are checked against.
   */
  public static final String EMPTY = "";
  private ElevationType elevationType;
  private String styleId;
  private String styleName;
  /**
   * Overrides in read order; readTextOverrides clears and refills this list, and findOverride
   * returns the first entry whose name matches a title.
   */
  private List<StyleOverrideConfig> overrides = new ArrayList<StyleOverrideConfig>();

  protected StyleableAction(VersionedConfig config, T bean, String displayName) {
    super(config, bean, displayName);
  }

  protected StyleableAction(VersionedConfig config, T bean, String type, String displayName) {
    super(config, bean, type, displayName);
  }

  protected StyleableAction(VersionedConfig config, String type) {
    super(config, type);
  }

  /**
   * Returns false here, so writeExtra writes the style id and overrides only where this is
   * overridden to return true.
   */
  public boolean isStyleEnabled() {
    return false;
  }

  @Override
  protected void onInitialize() {
    super.onInitialize();
    // The elevation type starts at the default so that writeExtra, which writes only when it
    // differs from defaultElevationType, writes nothing for an untouched action.
    elevationType = defaultElevationType();
  }

  public ElevationType defaultElevationType() {
    return ElevationType.INHERIT;
  }

  public ElevationType getElevationType() {
    return elevationType;
  }

  public void setElevationType(ElevationType elevationType) {
    // The change event goes out before the field is updated, so the old value is still in the
    // field and is passed as the previous value.
    fireChange(StyleableAction.elevationTypeKey, this.elevationType, elevationType);
    this.elevationType = elevationType;
  }

  public StyleOverrideConfig findOverride(final String title) {
    return overrides.stream().filter(o -> o.getName(false).equals(title)).findFirst().orElse(null);
  }

  public void addOverride(final StyleOverrideConfig override) {
    overrides.add(override);
  }

  public String getStyleId() {
    return styleId;
  }

  public void setStyleId(String styleId) {
    fireStringChange(styleIdKey, this.styleId, styleId);
    this.styleId = styleId;
  }

  public void resolveStyleName() {
    // If the project has no styles yet, styleName is kept so a later call, such as from setRoot
    // with force, can still resolve it. Otherwise it is cleared whether or not a style with that
    // name exists, and an unknown name leaves styleId unchanged.
    if (!styleName.isEmpty()) {
      final ConfigSettings cs = ((ProjectConfig) getRoot()).getStylesSection();
      if (!cs.getStyles().isEmpty()) {
        final StyleConfig config = cs.findStyleByName(styleName);
        if (config != null) {
          styleId = config.getId();
          applyStyle(config);
        }
        styleName = "";
      }
    }
  }

  public void applyStyle(final StyleConfig config) {
    if (overrides == null) {
      return;
    }
    // placeholder overrides ("#") are bound to the style's bean with the same override title
    for (var o : overrides) {
      final BeanConfig action = o.getOverride();
      // Only overrides whose bean id is the placeholder are bound; each matching style entry
      // passes its bean id to assignIdIfPlaceholder.
      if (action != null && action.getId().equals("#")) {
        final String title = o.getName(false);
        for (final var se : config.getStyleOverrides()) {
          if (se.getProperties().getOverrideTitle().equals(title)) {
            action.assignIdIfPlaceholder(se.getBeanConfig().getId());
          }
        }
      }
    }
  }

  public void updateStyleName() {
    if (!styleId.isEmpty()) {
      final StyleConfig config = ((ProjectConfig) getRoot()).getStylesSection().findStyleByQualifiedId(styleId);
      if (config != null) {
        styleName = config.getName(false);
      }
    }
  }

  @Override
  protected void readExtra(Element actionElement) {
    super.readExtra(actionElement);
    // The current value, set in onInitialize, is the fallback when the element has no elevation
    // entry.
    elevationType = (ElevationType) readEnum(actionElement, StyleableAction.elevationTypeKey, elevationType);
    styleId = readString(actionElement, styleIdKey, "");
    styleName = readString(actionElement, styleNameKey, "");
    readTextOverrides(actionElement);
  }

  private void readTextOverrides(Element actionElement) {
    overrides.clear();
    final Element element = actionElement.getChild(styleOverridesKey);
    if (element != null) {
      for (final Element e : (List<Element>) element.getChildren("styleOverride")) {
        final StyleOverrideConfig oc = new StyleOverrideConfig(getRoot());
        oc.readXml(e);
        overrides.add(oc);
      }
    }
  }

  @Override
  protected void writeExtra(Element actionElement) {
    super.writeExtra(actionElement);
    // The elevation is written even when styles are disabled; the style id and overrides are not.
    writeEnumIfChanged(actionElement, StyleableAction.elevationTypeKey, elevationType, defaultElevationType());
    if (isStyleEnabled()) {
      writeStringIfChanged(actionElement, styleIdKey, styleId, "");
      writeTextOverrides(actionElement);
    }
  }

  private void writeTextOverrides(Element actionElement) {
    final Element eOverrides = new Element(styleOverridesKey);
    for (final StyleOverrideConfig oc : overrides) {
      // Disabled overrides are dropped when saving, and addIfNotEmpty leaves out the wrapper
      // element when none were written.
      if (oc.getEnabled()) {
        oc.writeXml(eOverrides);
      }
    }
    addIfNotEmpty(eOverrides, actionElement);
  }

  @Override
  protected void configureBeanInfo(BeanInfo beanInfo) {
    super.configureBeanInfo(beanInfo);
    // applyBeanInfo does nothing here and runs before readDefaultStyle, so an override of it acts
    // before the default style is looked up.
    applyBeanInfo(beanInfo);
    readDefaultStyle(beanInfo);
  }

  protected void applyBeanInfo(BeanInfo beanInfo) {

  }

  protected void readDefaultStyle(BeanInfo beanInfo) {
    // Any earlier style id is discarded; the descriptor's defaultStyleName attribute, or the empty
    // string when it is absent, becomes the name that resolveStyleName turns into an id.
    styleId = "";
    styleName = BeanUtils.getStringAttribute(beanInfo.getBeanDescriptor(), "defaultStyleName", "");
    resolveStyleName();
  }

  public boolean hasOverrides() {
    return overrides.size() > 0;
  }

  public Map<String, BeanConfig> getStyleOverrideMap(@Nullable Logger2 logger) {
    if (styleId.isEmpty()) {
      return Collections.emptyMap();
    }
    final ProjectConfig projectConfig = (ProjectConfig) getRoot();
    List<StyleEntry> styleOverrides = projectConfig.getStylesSection().findStyleByQualifiedId(styleId).getStyleOverrides();
    // Keys are the style beans' ids in style-entry order. Only the first entry for each override
    // title counts: for titles A, B, A the map has at most A and B, and the second A logs one
    // warning when a logger is given. A title with no override, or only a disabled one, adds
    // nothing.
    Map<String, BeanConfig> map = new LinkedHashMap<String, BeanConfig>();
    Set<String> titles = new HashSet<String>();
    for (StyleEntry se : styleOverrides) {
      ComponentProperties cp = se.getProperties();
      String title = cp.getOverrideTitle();
      if (!titles.contains(title)) {
        titles.add(title);
        StyleOverrideConfig override = findOverride(title);
        if (override != null && override.getEnabled()) {
          BeanConfig defaultBean = se.getBeanConfig();
          map.put(defaultBean.getId(), createStyledAction(defaultBean, override, cp));
        }
      } else if (logger != null) {
        logger.warning(
            "The \"Override title\" property has been set to \"" + title +
            "\" more than once in the configured styles. Only the first occurrence will be used.",
            "overrideTitlePropertyMultipleTimes");
      }
    }
    return map;
  }

  private BeanConfig createStyledAction(BeanConfig defaultBean, StyleOverrideConfig override, final ComponentProperties cp) {
    // The styled bean is built first, then set on a duplicate of the style's configuration, so the
    // style's own bean config is not given the new bean.
    Bean styleBean = copyProperties(defaultBean, override, cp);
    BeanConfig styledAction = defaultBean.duplicate();
    styledAction.setBean(styleBean);
    return styledAction;
  }

  private Bean copyProperties(BeanConfig defaultBean, StyleOverrideConfig override, final ComponentProperties cp) {
    // Starts from a copy made by reading back the default bean's serialized element, so writes
    // below do not reach the default bean.
    Bean copiedBean = defaultBean.readBean(defaultBean.copySerializedElement());
    Bean overrideBean = override.getOverride().getOrInstantiateBean();
    final InclusionMode mode = cp.getInclusionMode();
    final List list = cp.getPropertyNames();
    PropertyDescriptor[] descriptors = override.getOverride().getBeanInfo().getPropertyDescriptors();
    // Walks the override bean's property descriptors and copies only those the inclusion mode
    // accepts for the entry's property-name list.
    for (PropertyDescriptor pd : descriptors) {
      if (mode.matches(pd.getName(), list)) {
        copyProperty(pd, overrideBean, copiedBean);
      }
    }
    return copiedBean;
  }

  private void copyProperty(PropertyDescriptor pd, Bean overrideBean, Bean copiedBean) {
    try {
      // Reads the value through the getter on the override bean and writes it through the setter
      // on the copy; a failure for one property is printed and the loop goes on.
      Object value = pd.getReadMethod().invoke(overrideBean);
      pd.getWriteMethod().invoke(copiedBean, value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void writeObject(java.io.ObjectOutputStream out)
      throws IOException {
    // Fills in styleName from the current styleId before default serialization, so the name is
    // written with the object and resolveStyleName can map it back to an id under a different
    // root.
    if (!styleId.isEmpty()) {
      updateStyleName();
    }
    out.defaultWriteObject();
  }

  @Override
  public void setRoot(VersionedConfig root, boolean force) {
    super.setRoot(root, force);
    // Only a forced root change re-resolves the style name against the new project's styles.
    if (force) {
      resolveStyleName();
    }
  }

  @Override
  public void applyStringReplacements(BeanConfig.StringReplacer replacer) {
    super.applyStringReplacements(replacer);
    if (!styleId.isEmpty()) {
      final ProjectConfig projectConfig = (ProjectConfig) getRoot();
      List<StyleEntry> styleOverrides = projectConfig.getStylesSection().findStyleByQualifiedId(styleId).getStyleOverrides();
      // The replacer is applied to the properties of every style entry that has an enabled
      // override, each time together with that override, so several entries with the same title
      // are all handled, unlike in getStyleOverrideMap.
      for (StyleEntry se : styleOverrides) {
        ComponentProperties cp = se.getProperties();
        StyleOverrideConfig override = findOverride(cp.getOverrideTitle());
        if (override != null && override.getEnabled()) {
          cp.applyReplacements(replacer, override);
        }
      }
    }
  }
}
