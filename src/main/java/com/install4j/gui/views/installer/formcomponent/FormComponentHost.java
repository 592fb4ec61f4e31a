/*
 * Default behaviour shared by views that host a form component editor. initBean reloads the editor
 * only when it shows a different config object. navigateTo forwards tree paths into the editor.
 * addFormComponentCustomizer installs the editor as the customizer only when the current bean is a
 * form panel container. Implementors supply the editor, current item and context accessors that
 * these defaults rely on.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.StyleableAction;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.List;

import javax.swing.JComponent;

/**
 * Implemented by views that host a form component editor; the default methods assume getEditor and
 * getCurrentItem describe the same bean.
 */
public interface FormComponentHost {
    FormComponentsCustomizerPanel getEditor();
    BeanConfig getCurrentItem();
    void setCustomizerComponent(JComponent component);
    InstallerContext2 getHost();
    ViewDescriptor getTypeInfo();
    ApplicationType getParentContext();
    default void initBean(BeanConfig config) {
        FormComponentsCustomizerPanel editor = getEditor();
        if (editor != null) {
            ConfigNode oldNode = (ConfigNode) config;
            ConfigNode newNode =  editor.getFormConfig();
            // Reference comparison: load runs only for a different config object, and the
            // StyleableAction argument is null for any other node type.
            if (newNode != oldNode) {
                editor.load(oldNode, oldNode instanceof StyleableAction ? (StyleableAction) oldNode : null);
            }
        }
    }

    default boolean navigateTo(List<TreeItem> path) {
        // An empty path or a non-container bean is ignored, yet navigation reports true in every
        // case.
        if (path.size() > 0 && isFormComponentContainer()) {
            FormComponentsCustomizerPanel formComponentsEditor = getEditor();
            formComponentsEditor.editComponents(path);
        }
        return true;
    }

    default boolean isFormComponentContainer() {
        return getCurrentItem().getOrInstantiateBean() instanceof FormPanelContainer;
    }

    default void addFormComponentCustomizer() {
        if (isFormComponentContainer()) {
            setCustomizerComponent(getEditor());
        }
    }
}
