/*
 * Shows a modal preview window that renders a list of form component configurations as they would
 * appear at runtime. The static entry points turn project auto-saving on around the blocking
 * display call. Construction puts the principal language's messages and a design-time variable
 * processor into global state, releases each config's bean instance and builds the embedded screen
 * panel. Hiding the dialog undoes those global changes and detaches each enabled form component
 * from its context and form environment. If building the panel throws, an error dialog appears and
 * the preview never becomes visible.
 */
package com.install4j.gui.views.installer.embedded;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.util.Strings;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.VariableException;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.ProjectConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.StyleableAction;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.formcomponent.FormComponentHost;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JComponent;

public class PreviewDialog extends BaseDialog {

    /**
     * Uses the project frame as both the parent window and the project source.
     */
    public static void show(List<BeanConfig> configs, ConfigNode configuration, StyleableAction projectNode, FormComponentHost formComponentHost, ProjectFrame frame) {
        showInWindow(configs, configuration, projectNode, frame, formComponentHost, frame);
    }

    public static void showInWindow(List<BeanConfig> configs, ConfigNode configuration, StyleableAction projectNode, Window parentWindow, FormComponentHost formComponentHost, ProjectFrame frame) {
        // Auto-saving stays on only while the modal dialog blocks inside setVisible(true). The
        // finally block turns it off again even when construction or display throws.
        frame.setAutoSaving(true);
        try {
            new PreviewDialog(configs, configuration, projectNode, parentWindow, formComponentHost, frame).setVisible(true);
        } finally {
            frame.setAutoSaving(false);
        }
    }

    /**
     * Set only after the preview panel has been built. While it stays false, setVisible(true)
     * returns without showing anything, so a failed build never shows an empty dialog.
     */
    private boolean initialized = false;
    private PreviewInstallerContext installerContext;
    private EmbeddedStyleManager previewHandler;
    private EmbeddedScreenEnvelope previewPanel;
    private ConfigNode configuration;
    private StyleableAction parentConfig;
    private ProjectFrame frame;
    private FormComponentHost formComponentsHost;

    private PreviewDialog(List<BeanConfig> config, ConfigNode configuration, StyleableAction parentConfig, Window parent, FormComponentHost formComponentsHost, ProjectFrame frame) {
        super(parent);
        initialize(config, configuration, parentConfig, parent, formComponentsHost, frame);
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public PreviewInstallerContext getInstallerContext() {
        return installerContext;
    }

    public EmbeddedStyleManager getPreviewHandler() {
        return previewHandler;
    }

    public StyleableAction getParentConfig() {
        return parentConfig;
    }

    /**
     * Returns the form component host. PreviewInstallerContext uses it to read the parent
     * context's folder name when it resolves icon paths.
     */
    public FormComponentHost getAddActionName() {
        return formComponentsHost;
    }

    private void initialize(List<BeanConfig> config, ConfigNode configuration, StyleableAction parentConfig, Window parent, FormComponentHost formComponentsHost, final ProjectFrame frame) {
        this.configuration = configuration;
        this.parentConfig = parentConfig;
        this.formComponentsHost = formComponentsHost;
        this.frame = frame;

        ProjectConfig projectConfig = frame.initWindow();
        // The global message bundle switches to the project's principal language so the previewed
        // screens use that text; setVisible(false) restores the default bundle.
        Messages.setMessages(projectConfig.getApplicationsSection().getSettingsHelper().getPrincipalLanguage().getBundle());
        // Each config drops its bean instance before the preview panel is created from the same
        // configs.
        for (BeanConfig beanConfig : config) {
            beanConfig.releaseBeanInstance(false);
        }

        final VariableResolver resolver = projectConfig.getCurrentContext();
        // Design-time variable expressions are resolved by the project's current context. An
        // expression that cannot be resolved shows the exception message in place of its text
        // instead of failing the preview.
        InstallerVariables.setDesignTimeVariableProcessor((arg) -> {
            try {
                return resolver.replaceVariables(arg);
            } catch (VariableException e) {
                return e.getMessage();
            }
        });
        // Both are assigned before createPreviewPanel runs, so their getters already return them
        // while the panel is being built with this dialog.
        installerContext = new PreviewInstallerContext(this);
        previewHandler = new EmbeddedStyleManager(this);
        previewPanel = createPreviewPanel(config, parent, frame);
        // On failure the dialog stays uninitialized: no content, no close handling, no bounds or
        // title.
        if (previewPanel == null) return;
        initialized = true;
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(previewPanel, BorderLayout.CENTER);
        // The window close button and Escape both go through setVisible(false), so the cleanup in
        // setVisible runs either way.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
            }
        });
        KeyBindings.registerAction(JComponent.WHEN_IN_FOCUSED_WINDOW, previewPanel, previewPanel, (arg) -> setVisible(false), KeyEvent.VK_ESCAPE, 0);
        setBounds(computeBounds());
        setTitle("Preview");
        // Because the dialog is modal, setVisible(true) in showInWindow blocks until the preview
        // is hidden.
        setModal(true);
    }

    private EmbeddedScreenEnvelope createPreviewPanel(List<BeanConfig> config, Window parent, ProjectFrame frame) {
        EmbeddedScreenEnvelope window;
        try {
            // The style id comes from the parent config when one was given, otherwise from the
            // configuration node itself.
            window = new EmbeddedScreenEnvelope(config, this, parentConfig != null ? parentConfig.getStyleId() : configuration.getStyleId(), frame);
        } catch (Exception ex) {
            ErrorDialog errorDialog = new ErrorDialog(parent);
            errorDialog.setMessage("There was an error while building the preview dialog:");
            errorDialog.setStackTrace(Strings.stackTraceOf(ex));
            errorDialog.setVisible(true);
            return null;
        }
        return window;
    }

    public VisualContainerBean getRootBean() {
        return configuration.getVisualContainerBean();
    }

    /**
     * Preview width: the frame width of the application selected in the screens-and-actions view,
     * or 500 when none is selected.
     */
    @Override
    protected int getAddDescription() {
        Application application = getApplication();
        if (application != null) {
            return application.getFrameWidth();
        } else return 500;
    }

    /**
     * Preview height, taken the same way: the application's frame height, or 390 when none is
     * selected.
     */
    @Override
    protected int getBaseHeight() {
        Application application = getApplication();
        if (application != null) {
            return application.getFrameHeight();
        } else return 390;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    /**
     * With a selected application, its frame-size-client-area flag decides; without one, the base
     * dialog's default applies.
     */
    @Override
    protected boolean isActionEnabled() {
        Application application = getApplication();
        if (application != null) {
            return application.isFrameSizeClientArea();
        }
        return super.isActionEnabled();
    }

    /**
     * Looks up the application selected in the screens-and-actions view and returns its bean,
     * instantiating it if needed. Returns null when nothing is selected.
     */
    private Application getApplication() {
        ApplicationConfig applicationConfig = frame.getView(ScreensAndActionsPanel.class).getSelectedApplication();
        if (applicationConfig != null) {
            return (Application) applicationConfig.getOrInstantiateBean();
        }
        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!initialized) return;

            // The first screen is activated only once the window has actually opened.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    previewPanel.activateScreen();
                }
            });
        }
        super.setVisible(visible);
        // Cleanup runs after the window is hidden and reverses the global message and variable
        // settings made in initialize.
        if (!visible) {
            Messages.setMessages(LanguageRegistry.getInstance().getDefaultBundle());
            InstallerVariables.setDesignTimeVariableProcessor(null);
            restoreComponents(previewPanel.getConfigs());
        }
    }

    /**
     * Recurses through nested containers. A disabled config is skipped together with everything
     * under it. Each enabled form component loses its context and form environment so that it no
     * longer refers to the closed preview.
     */
    private void restoreComponents(List<BeanConfig> configs) {
        for (BeanConfig config : configs) {
            if (!config.isEnabled()) continue;
            if (config instanceof FormComponentItem) {
                FormComponent component = (FormComponent) ((FormComponentItem)config).getOrInstantiateBean();
                if (component != null) {
                    component.setContext(null);
                    component.setFormEnvironment(null);
                }
            } else if (config instanceof BeanContainer) {
                restoreComponents(((BeanContainer) config).getBeanConfigs());
            }
        }
    }
}
