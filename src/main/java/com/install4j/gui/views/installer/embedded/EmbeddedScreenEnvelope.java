/*
 * A screen envelope for the preview dialog that wraps an EmbeddedScreen built from the same
 * dialog. init wires the dialog's root bean into the preview installer context and then fills the
 * screen and relabels Next as "Close". Screens get the context, their form panel and willActivate,
 * while styles get the context and willActivate. initFormPanel gives a style root its form panel
 * and a style context with bracketed title and subtitle. activateScreen fires activated on the
 * root bean and then on the form panel.
 */
package com.install4j.gui.views.installer.embedded;

import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.Screen;
import com.install4j.api.styles.Style;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.beans.styles.StyleContextImpl;
import com.install4j.runtime.beans.styles.StyleManagerImpl;
import com.install4j.runtime.installer.frontend.FormPanel;
import com.install4j.runtime.installer.frontend.ScreenEnvelope;

import java.util.List;

public class EmbeddedScreenEnvelope extends ScreenEnvelope {
    private PreviewDialog wizard;
    private ProjectFrame frame;
    private List<BeanConfig> configs;

    public EmbeddedScreenEnvelope(List<BeanConfig> configs, PreviewDialog wizard, String title, ProjectFrame frame) {
        super(new EmbeddedScreen(wizard), title);
        this.wizard = wizard;
        this.frame = frame;
        this.configs = configs;
        // init reads wizard through its calls, so it is called only after the fields are assigned.
        init();
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public List<BeanConfig> getConfigs() {
        return configs;
    }

    protected void init() {
        super.init();
        PreviewInstallerContext installerContext = wizard.getInstallerContext();
        VisualContainerBean dialog = wizard.getRootBean();
        // InstallerScreen is checked before Style, so a bean that is both takes the screen path.
        if (dialog instanceof InstallerScreen) {
            InstallerScreen screen = (InstallerScreen) dialog;
            screen.setInstallerContext(installerContext);
            if (screen instanceof FormPanelContainer) {
                ((FormPanelContainer)screen).setFormPanel(getFormPanel(), getFormPanel().getFormEnvironment());
            }
            screen.willActivate();
        } else if (dialog instanceof Style) {
            Style style = (Style) dialog;
            style.setContext(installerContext);
            style.willActivate();
        }
        fillScreen();
        // Labelled "Close" because EmbeddedScreen.next closes the dialog rather than moving on.
        setControlButtonText(ControlButtonType.NEXT, "Close");
    }

    @Override
    protected void initFormPanel() {
        super.initFormPanel();
        final VisualContainerBean browseContainer = wizard.getRootBean();
        if (browseContainer instanceof Style) {
            Style style = (Style) browseContainer;
            if (style instanceof FormPanelContainer) {
                FormPanel formPanel = getFormPanel();
                ((FormPanelContainer)style).setFormPanel(formPanel, formPanel.getFormEnvironment());
            }
            // The style context gets null as its first argument and fixed bracketed title and
            // subtitle text, since a style previewed alone has no real screen.
            style.setStyleContext(new StyleContextImpl(null, "[Title]", "[Subtitle]"));
        }
    }

    protected FormPanel createFormPanel() {
        // Both the installer context and the container bean come from the dialog, and the configs
        // are the ones given to the constructor.
        return new EmbeddedFormPanel(configs, wizard, wizard.getInstallerContext(), wizard.getRootBean());
    }

    protected void cancelWizard() {
        // Cancel only hides the dialog, whereas next in EmbeddedScreen also disposes it.
        wizard.setVisible(false);
    }

    public StyleManagerImpl getStyleManager() {
        return wizard.getPreviewHandler();
    }

    public void activateScreen() {
        final VisualContainerBean dialog = wizard.getRootBean();
        if (dialog instanceof Screen) {
            ((Screen)dialog).activated();
        } else if (dialog instanceof Style) {
            ((Style)dialog).activated();
        }
        // The form panel is activated after the root bean, whichever type the root bean is.
        getFormPanel().activated();
    }
}
