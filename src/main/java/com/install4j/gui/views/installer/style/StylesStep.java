/*
 * Installer configuration step for styles that pairs the StyleStep tree with a card panel. The
 * style card shows StyleEditor, and the group card shows StyleGroupsPanel. getRows turns the
 * provider's style list into a row tree, and showRows writes the tree back, rebuilding each
 * group's children from its child rows. The editor and cards exist only after createCards, so
 * createDetailEditor and getStyleEditor rely on it. Validation stops at the first enabled style
 * that fails feature validation.
 */
package com.install4j.gui.views.installer.style;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.StyleConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.ConfigUnitModel;
import com.install4j.gui.views.installer.beanedit.GroupConfigProperties;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StylesStep extends InstallerContext2 {
  public static final String TITLE = "Styles";
  public static final String BEANS_KEY = "install4j.beans.styles";
  private static final String STYLE_CARD = "style";
  private static final String STYLE_GROUP_CARD = "styleGroup";
  private StyleEditor styleEditor;
  private StyleGroupsPanel styleGroupPanel;

  public StylesStep(ProjectFrame frame) {
    super(frame);
  }

  @Override
  public String onPrepareFinish() {
    return BEANS_KEY;
  }

  public StyleConfig getDetailComponent() {
    // Returns null when the step is not showing or the tree has no style-typed row; otherwise it
    // returns that row's config cast to StyleConfig.
    if (!isShowing()) {
      return null;
    }
    PropertyRow styleRow = (PropertyRow) getSettings().getRowForType(ItemKind.STYLE);
    if (styleRow == null) {
      return null;
    }
    return (StyleConfig) styleRow.getProperty();
  }

  public StyleEditor getStyleEditor() {
    return styleEditor;
  }

  @Override
  public String getTitle() {
    return TITLE;
  }

  @Override
  public String getDescription() {
    return "In this step, you configure the styles that can be applied to installer applications, screen groups and single screens." +
           " A style is a graphical envelope that embeds the screen content and adds navigation controls.";
  }

  @Override
  protected BeanTreePanel createSettings() {
    return new StyleStep(this);
  }

  @Override
  protected String getEmptySelectionMessage() {
    return "Please select a style";
  }

  @Override
  public boolean getValidator() {
    for (BeanConfig config : getConfigProvider().getStyles()) {
      // Disabled styles are skipped. The first enabled style failing validateFeature ends the
      // check with false, and only when all pass does the inherited validation decide.
      if (config.isEnabled() && !validateFeature(config)) {
        return false;
      }
    }
    return super.getValidator();
  }

  @Override
  protected List<PropertyRow> getRows() {
    List<PropertyRow> rows = new ArrayList<PropertyRow>();
    for (BeanConfig bean : getConfigProvider().getStyles()) {
      // Each top-level config becomes a root row, and StyleRows adds container children below it
      // recursively.
      StyleRows.addRow(null, bean, rows);
    }
    return rows;
  }

  @Override
  protected void showRows(List<PropertyRow> rootRows) {
    getConfigProvider().setStyles(collectConfigs(rootRows));
  }

  private List<BeanConfig> collectConfigs(List<PropertyRow> rows) {
    List<BeanConfig> result = new ArrayList<BeanConfig>();
    for (PropertyRow row : rows) {
      BeanConfig bean = row.getProperty();
      if (bean instanceof StyleConfig) {
        StyleConfig styleConfig = (StyleConfig) bean;
        result.add(styleConfig);
      } else if (bean instanceof BeanContainer) {
        BeanContainer beanContainer = (BeanContainer) bean;
        // Group children are collected recursively from the child rows and written back into the
        // container, so a group row with two style rows under it ends up holding exactly those two
        // configs in tree order.
        beanContainer.setBeanConfigs(collectConfigs(PropertyTreeUtils.getChildRows(row)));
        result.add(beanContainer);
      } else {
        // A row holding any other bean type stops the write-back with an exception.
        throw new IllegalStateException(bean.toString());
      }
    }
    return result;
  }

  @Override
  protected BeanPropertyPanel createDetailEditor(BeanConfig config) {
    if (config instanceof StyleConfig) {
      // Style configs switch the card panel to the editor card and reuse the single StyleEditor;
      // every other config type is rejected.
      getCardLayout().show(getCardPanel(), STYLE_CARD);
      return styleEditor;
    } else {
      throw new IllegalArgumentException();
    }
  }

  public ConfigUnitModel getConfigModel() {
    // The cast requires the inherited group editor to be a ConfigUnitModel; getGroupEditor returns
    // this same object.
    return (ConfigUnitModel) super.getGroupEditor();
  }

  @Override
  protected boolean handleUnavailable(BeanConfig config) {
    if (config instanceof BeanContainer) {
      // A container is handled here by showing the group card and reporting it as handled; other
      // configs go to the inherited handling.
      getCardLayout().show(getCardPanel(), STYLE_GROUP_CARD);
      return true;
    }
    return super.handleUnavailable(config);
  }

  @Override
  protected void createCards() {
    super.createCards();
    JPanel cp = getCardPanel();
    styleEditor = new StyleEditor(this);
    cp.add(styleEditor, STYLE_CARD);

    styleGroupPanel = new StyleGroupsPanel();
    cp.add(styleGroupPanel, STYLE_GROUP_CARD);
  }

  @Override
  public void resetDetail() {
    super.resetDetail();
    // Every tree row is expanded after the reset, so groups show their styles again.
    getSettings().getTable().expandAll();
  }

  @Override
  public GroupConfigProperties getGroupEditor() {
    return getConfigModel();
  }
}
