/*
 * Tree model that lists project configuration items whose IDs can be picked, grouped under label
 * nodes. populate builds the tree from the project root in a fixed order: an optional group of
 * form components for the current screen, then file sets, installation components with folders
 * kept as nested labels, launchers, installation types when the project has that screen, and last
 * applications with their screens and actions. setComponents supplies the form-component list and
 * the screen tag used for the first group and must be called before populating.
 */
package com.install4j.gui.views.installer.gallery.ids;

import com.melmedor.config.ConfigComponent;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.component.FolderNode;
import com.install4j.config.files.FileSet;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.configtree.ConfigTreeModel;
import com.install4j.gui.views.configtree.LabelNode;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class IdTreeModel extends ConfigTreeModel<ProjectConfig> {

  /**
   * Held through a WeakReference, so this model does not keep the caller's list alive; once it is
   * collected, resolveComponents falls back to looking up the screen by the tag.
   */
  private WeakReference<List<BeanConfig>> componentsRef;
  private String filterTag;

  public void setComponents(List<BeanConfig> selectedNodes, String filterTag) {
    this.componentsRef = new WeakReference<>(selectedNodes);
    this.filterTag = filterTag;
  }

  @Override
  protected void populate(ProjectConfig configRoot) {
    DefaultMutableTreeNode root = getRootNode();
    // Without a tag no screen group is built at all, even if a component list was supplied.
    if (filterTag != null) {
      List<BeanConfig> filteredComponents = resolveComponents(configRoot);
      // A null or empty result adds no label node, so the tree never shows an empty screen group.
      if (filteredComponents != null && !filteredComponents.isEmpty()) {
        LabelNode screenNode = addLabelNode("{Form components in current screen:b}", root);
        addActions(screenNode, filteredComponents);
      }
    }
    LabelNode fileSetsNode = addLabelNode("File sets", root);
    for (FileSet f : configRoot.getComponentsSection().getFileSets()) {
      addConfigNode(f, fileSetsNode);
    }
    LabelNode installationComponentsNode = addLabelNode("Installation components", root);
    for (ConfigNode configNode : configRoot.getComponentsSection().getComponents()) {
      addComponentNode(configNode, installationComponentsNode);
    }
    LabelNode launchersNode = addLabelNode("Launchers", root);
    for (LauncherConfig c : configRoot.getActionsSection().getItems()) {
      addConfigNode(c, launchersNode);
    }
    // The installation types group appears only if an InstallationTypeScreen bean exists;
    // getOrInstantiateBean yields a bean instance from which the type configs are read.
    BeanConfig installationTypeBean = configRoot.getStylesSection().findBeanConfig(InstallationTypeScreen.class);
    if (installationTypeBean != null) {
      InstallationTypeScreen screen = (InstallationTypeScreen) installationTypeBean.getOrInstantiateBean();
      LabelNode installationTypesNode = addLabelNode("Installation types", root);
      // The cast through the raw List changes only the generic type of the returned list so the
      // loop can iterate it as InstallationTypeConfig items.
      for (InstallationTypeConfig installationTypeConfig : (List<InstallationTypeConfig>) (List) screen.getInstallationTypeConfigs()) {
        addConfigNode(new InstallationTypeNode(installationTypeConfig), installationTypesNode);
      }
    }
    LabelNode stylesNode = addLabelNode("Applications, Screens & Actions", root);
    addComponentNodes(stylesNode, configRoot.getStylesSection().getApplications(), true);
  }

  /**
   * Returns the caller's list while it is still reachable; otherwise the form components of the
   * ScreenConfig that findStyleById returns for the tag; null when neither exists. The cast
   * assumes any item found for the tag is a ScreenConfig.
   */
  private List<BeanConfig> resolveComponents(ProjectConfig configRoot) {
    List<BeanConfig> selectedNodes = componentsRef != null ? componentsRef.get() : null;
    if (selectedNodes != null)
      return selectedNodes;
    ScreenConfig screenConfig = (ScreenConfig) configRoot.getStylesSection().findStyleById(filterTag);
    if (screenConfig != null)
      return screenConfig.getFormComponentConfigs();
    return null;
  }

  /**
   * Recurses through the component tree: a ComponentNode becomes a config node under the parent, a
   * FolderNode becomes a label named by getName(false) that holds its converted children, and any
   * other node kind is skipped.
   */
  private void addComponentNode(ConfigNode configNode, LabelNode parent) {
    if (configNode instanceof ComponentNode) {
      addConfigNode((ConfigComponent) configNode, (DefaultMutableTreeNode) parent);
    } else if (configNode instanceof FolderNode) {
      FolderNode fn = (FolderNode) configNode;
      LabelNode labelNode = addLabelNode(fn.getName(false), parent);
      Collection<ConfigNode> children = fn.getChildren();
      for (ConfigNode child : children) {
        addComponentNode(child, labelNode);
      }
    }
  }
}
