/*
 * Builds a tree of configuration objects under a hidden root LabelNode with empty text, which is
 * kept across rebuilds. rebuild clears the root, asks the subclass's populate to add nodes, and
 * fires one structure-changed event. The helpers lay out applications, then their screens and bean
 * containers, then actions, with form components and actions split under label nodes when
 * requested.
 */
package com.install4j.gui.views.configtree;

import com.melmedor.config.ConfigComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.CustomIdItem;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class ConfigTreeModel<D> extends DefaultTreeModel {

    public ConfigTreeModel() {
        super(new LabelNode(""));
    }

    protected abstract void populate(D data);

    /**
     * Null data leaves the root childless. The single nodeStructureChanged call after population
     * makes views reload the whole tree at once.
     */
    public void rebuild(D data) {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root;
        rootNode.removeAllChildren();
        if (data != null) {
            populate(data);
        }
        nodeStructureChanged(rootNode);
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) root;
    }

    protected ConfigObjectNode addConfigNode(ConfigComponent configComponent, DefaultMutableTreeNode parentNode) {
        ConfigObjectNode node = new ConfigObjectNode(configComponent);
        parentNode.add(node);
        return node;
    }

    protected LabelNode addLabelNode(String text, DefaultMutableTreeNode parentNode) {
        LabelNode node = new LabelNode(text);
        parentNode.add(node);
        return node;
    }

    /**
     * The startup screen is added only when it has at least one action, and always without form
     * components; the regular screens follow, using the caller's addBeans flag.
     */
    protected void addComponentNodes(DefaultMutableTreeNode rootNode, List<ApplicationConfig> applicationConfigs, boolean addBeans) {
        for (ApplicationConfig applicationConfig : applicationConfigs) {
            ConfigObjectNode appNode = addConfigNode(applicationConfig, rootNode);
            ScreenConfig startupScreen = applicationConfig.getStartupScreen();
            if (startupScreen.getActions().size() > 0) {
                addBeanNode(startupScreen, appNode, false);
            }
            addChildren(appNode, applicationConfig.getScreens(), addBeans);
        }
    }

    /**
     * ScreenConfig is tested before BeanContainer, so a screen always gets a screen node.
     * Containers recurse, links become leaves, and any other bean type throws
     * IllegalStateException naming it.
     */
    private void addChildren(ConfigObjectNode parentNode, List<BeanConfig> childConfigs, boolean addBeans) {
        for (BeanConfig childConfig : childConfigs) {
            if (childConfig instanceof ScreenConfig) {
                addBeanNode((ScreenConfig) childConfig, parentNode, addBeans);
            } else if (childConfig instanceof BeanContainer) {
                BeanContainer beanContainer = (BeanContainer) childConfig;
                ConfigObjectNode containerNode = addConfigNode(beanContainer, parentNode);
                addChildren(containerNode, beanContainer.getBeanConfigs(), addBeans);
            } else if (childConfig instanceof LinkConfig) {
                addConfigNode(childConfig, parentNode);
            } else {
                throw new IllegalStateException(childConfig.toString());
            }
        }
    }

    private void addBeanNode(ScreenConfig screenConfig, ConfigObjectNode parentNode, boolean addBeans) {
        ConfigObjectNode screenNode = addConfigNode(screenConfig, parentNode);
        DefaultMutableTreeNode actionsParent = screenNode;
        // getOrInstantiateBean is only called when addBeans is true. A form screen with two
        // components and no actions becomes screen/"Form components"/{two nodes} with no "Actions"
        // label. In every other case actions hang directly under the screen node.
        if (addBeans && screenConfig.getOrInstantiateBean() instanceof FormPanelContainer) {
            List<BeanConfig> components = screenConfig.getFormComponentConfigs();
            if (components.size() > 0) {
                DefaultMutableTreeNode componentsNode = addLabelNode("Form components", screenNode);
                addActions(componentsNode, components);
                if (screenConfig.getActions().size() > 0) {
                    actionsParent = addLabelNode("Actions", screenNode);
                }
            }
        }
        addActions(actionsParent, screenConfig.getActions());
    }

    /**
     * Containers become nodes whose contents are added recursively, and every other bean becomes a
     * leaf. Form components are added through this method as well.
     */
    protected void addActions(DefaultMutableTreeNode screenNode, List<BeanConfig> actions) {
        for (BeanConfig action : actions) {
            if (action instanceof BeanContainer) {
                BeanContainer beanContainer = (BeanContainer) action;
                ConfigObjectNode containerNode = addConfigNode(beanContainer, screenNode);
                addActions(containerNode, beanContainer.getBeanConfigs());
            } else {
                addConfigNode(action, screenNode);
            }
        }
    }


    /**
     * Wraps an InstallationTypeConfig as a CustomIdItem with the same ID and name, so ID labels
     * and ID-based path matching work for installation types. The name is copied once, when the
     * node is created.
     */
    public static class InstallationTypeNode extends CustomIdItem {
        private InstallationTypeConfig installationType;

        public InstallationTypeNode(InstallationTypeConfig installationType) {
            super(null, null, installationType.getId());
            this.installationType = installationType;
            setName(installationType.getName());
        }

        public InstallationTypeConfig getInstallationType() {
            return installationType;
        }
    }

}
