/*
 * Builds the tree of i18n messages for the principal language. A Custom messages folder comes from
 * its custom bundle and a System messages folder from the registry bundle for that language, each
 * listing keys in sorted order with their messages. While system variables are shown, custom keys
 * that also exist in the system bundle appear only in the system folder. When they are hidden,
 * every custom key is listed and the system folder is omitted.
 */
package com.install4j.gui.views.i18n;

import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.RootNode;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.variables.VariableTreeModel;
import com.install4j.gui.views.variables.VariableTreeNode;
import com.install4j.runtime.util.FileResourceBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

public class I18nTreeBuilder extends VariableTreeModel {
  public I18nTreeBuilder(I18nMessagesView dialog) {
    super(dialog);
  }

  @Override
  protected void loadNodes() {
    LocalizationSettings locSettings = getBaseConfig().getApplicationsSection().getSettingsHelper().getPrincipalLanguage();
    FileResourceBundle systemBundle = LanguageRegistry.getInstance().getBundle(locSettings.getLanguage());
    ResourceBundle customBundle = locSettings.loadCustomBundle((ResourceBundle) null);
    RootNode root = (RootNode) this.root;
    if (customBundle != null) {
      // Custom keys {a, x} with system keys {a, b} give custom x and system a, b when system
      // variables are shown, and custom a, x when they are hidden.
      NamedNode customFolder = findOrAddFolder("Custom messages", root);
      addBundleEntries(customBundle, customFolder, isHideSystemVariables() ? null : systemBundle);
      // A folder left empty by the filter is removed so that no empty node remains.
      if (customFolder.getChildCount() == 0) {
        root.remove(customFolder);
      }
    }
    if (!isHideSystemVariables()) {
      NamedNode systemFolder = findOrAddFolder("System messages", root);
      addBundleEntries(systemBundle, systemFolder, null);
    }
  }

  private void addBundleEntries(ResourceBundle bundle, NamedNode folder, ResourceBundle overriddenBundle) {
    for (String key : sortedKeys(bundle)) {
      if (overriddenBundle != null) {
        // overriddenBundle is null when nothing should be filtered.
        if (overriddenBundle.containsKey(key)) {
          continue;
        }
      }
      VariableTreeNode variableNode = new VariableTreeNode(new VariableSpec(key, bundle.getString(key)));
      folder.add(variableNode);
    }
  }

  private List<String> sortedKeys(ResourceBundle systemBundle) {
    List<String> sortedKeys = new ArrayList<>();
    Enumeration<String> keys = systemBundle.getKeys();
    while (keys.hasMoreElements()) {
      sortedKeys.add(keys.nextElement());
    }
    // Keys use natural String order, so uppercase keys sort before lowercase ones.
    Collections.sort(sortedKeys);
    return sortedKeys;
  }

}
