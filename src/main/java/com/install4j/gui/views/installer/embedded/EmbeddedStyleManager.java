/*
 * A style manager for the preview dialog that resolves style configs from the project's styles
 * section, using the default style ID when the ID is empty. It builds style form panels as
 * EmbeddedFormPanel and takes style overrides from the dialog's parent config. Only styles that
 * are FormPanelContainers are set as top level or initialized; other styles are ignored. A null ID
 * yields a new PreviewStyle instead of a lookup.
 */
package com.install4j.gui.views.installer.embedded;

import com.melmedor.Logger2;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.styles.Style;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.actions.StyleableAction;
import com.install4j.runtime.beans.styles.StyleManagerImpl;
import com.install4j.runtime.installer.config.StyleProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmbeddedStyleManager extends StyleManagerImpl {
    private PreviewDialog wizard;

    public EmbeddedStyleManager(PreviewDialog wizard) {
        this.wizard = wizard;
    }

    @Nullable
    public Style getStyleById(String id) {
        if (id == null) {
            // A fresh PreviewStyle is returned on each call with a null ID.
            return new PreviewStyle();
        } else {
            return super.getStyleById(id);
        }
    }

    @NotNull
    protected FormPanel createStyleFormPanel(Style style, @NotNull String styleId) {
        // The provider is cast to StyleConfig, and an unknown ID is reported as an
        // IllegalStateException naming that ID.
        StyleConfig styleConfig = (StyleConfig) getStyleConfigById(styleId);
        if (styleConfig == null) {
            throw new IllegalStateException("Style with ID " + styleId + " not found");
        }
        return new EmbeddedFormPanel(styleConfig.getFormComponentConfigs(), wizard, getContext(), styleConfig.getOrInstantiateBean());
    }

    public void setTopLevelStyle(Style topLevelStyle) {
        if (topLevelStyle instanceof FormPanelContainer) {
            // A style that is not a FormPanelContainer is ignored without error.
            super.setTopLevelStyle(topLevelStyle);
        }
    }

    @Override
    protected void collectReplacedBeans(StyleProvider styleProvider, Map<String, Bean> replacedBeanByStyleId) {
        // Without a parent config no overrides are added, and the map is left as the caller passed
        // it.
        StyleableAction<?> caller = wizard.getParentConfig();
        if (caller != null) {
            // The null logger is cast to pick the Logger2 overload; later entries overwrite
            // earlier ones for the same style ID.
            for (Map.Entry<String, BeanConfig> entry : caller.getStyleOverrideMap((Logger2) null).entrySet()) {
                replacedBeanByStyleId.put(entry.getKey(), entry.getValue().getOrInstantiateBean());
            }
        }
    }

    public void initializeStyle(Style style) {
        if (style instanceof FormPanelContainer) {
            super.initializeStyle(style);
        }
    }

    protected PreviewInstallerContext getInstallerContext() {
        return wizard.getInstallerContext();
    }

    @Override
    protected StyleProvider getStyleConfigById(String id) {
        // An empty ID becomes the styles section's default style ID, while any other ID is looked
        // up unchanged.
        id = id.isEmpty() ? wizard.getFrame().initWindow().getStylesSection().getDefaultStyleId() : id;
        return wizard.getFrame().initWindow().getStylesSection().findStyleByQualifiedId(id);
    }

    @Override
    protected Context getContext() {
        // The preview installer context is fetched from the dialog on every call rather than
        // stored.
        return getInstallerContext();
    }
}
