/*
 * Drives the media file wizard: a main page picks the media type, and the chosen PlatformType
 * supplies the remaining SettingEditor pages. loadConfig opens the wizard for a new config (null)
 * or an existing one, and buildPhases registers one phase per page. onPhaseEvent activates the
 * matching page and, on "defineRest", calls initModel to build the remaining pages. Any property
 * change on the config sets dirty; cancel uses it to ask before discarding, and commit uses it to
 * mark the frame modified.
 */
package com.install4j.gui.views.platforms;

import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.wizard.PhaseListener;
import com.welneria.internal.wizard.WizardPanel;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.jre.MediaFileView;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class WizardContext2 extends WizardPanel implements PhaseListener, ModifiedListener, PropertyChangeListener {

    public static final String PLATFORM = "platform";
    private static final String HELP_TOPIC = "install4j.concepts.mediaFiles";

    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    /**
     * Set only by createMainPage, which runs only for interactive instances.
     */
    protected MediaFileView mainPage;

    /**
     * Set by cancel, cleared by loadConfig, and reported by isCancelled.
     */
    protected boolean closed = false;
    protected boolean dirty = false;
    private AbstractInstallerConfig mediaFileConfig;
    private PlatformType model;

    /**
     * Null until a media type is known. buildPhases sets restDefined to pages == null, and every
     * loop over pages is guarded by either !isRestDefined() or a null check.
     */
    private SettingEditor[] pages;

    /**
     * Becomes true only after createMainPage has added the panels itself. Until then, buildPhases
     * skips addPanels.
     */
    private boolean initialized = false;
    protected String currentStep = "";

    private MediaView wizard;

    private boolean interactive;

    public WizardContext2(MediaView wizard) {
        this(wizard, true);
    }

    /**
     * A non-interactive instance builds no panels, so `mainPage` stays null. Only `loadConfig`'s
     * early-returning path is usable then; `initModel`, `initPages` and `onPhaseEvent` would
     * dereference `mainPage`.
     */
    public WizardContext2(MediaView wizard, boolean interactive) {
        super(null, "");
        this.wizard = wizard;
        this.interactive = interactive;
        if (interactive) {
            initPanels();
        }
    }

    public boolean buildSidebar() {
        return interactive;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        dirty = true;
    }

    public boolean isCancelled() {
        return closed;
    }

    public MediaView getMediaView() {
        return wizard;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    @Override
    public void modified() {
        setDirty(true);
    }


    public AbstractInstallerConfig getConfig() {
        return mediaFileConfig;
    }

    public PlatformType getModel() {
        return model;
    }

    /**
     * The order matters: model, then its selected media as the config, then pages, then rebuild so
     * the phases exist before initPages calls afterLayout on them. If the type is unavailable, the
     * method returns and the previous config and pages stay.
     */
    public void initModel() {
        model = mainPage.getSelectedMediaType();
        if (!model.isAvailable()) {
            return;
        }
        model.applyConfiguration(getMediaView().getFrame().initWindow());
        mediaFileConfig = model.getSelectedMedia();
        model.setConfiguration(this);
        pages = withoutNulls(model.getFileEntries());
        rebuild();
        mediaFileConfig.addChangeListener(this);
        initPages(false);
    }

    /**
     * A null config leaves pages null and marks the rest as defined, so only the main page takes
     * part. For an existing config, dirty is reset before the change listener is attached.
     */
    public void loadConfig(AbstractInstallerConfig config) {
        mediaFileConfig = config;
        if (!interactive) {
            return;
        }

        closed = false;
        dirty = false;
        clearActivePhase();

        // Every interactive load starts at the media type phase.
        goToPhase(PLATFORM);

        if (config == null) {
            pages = null;
            setRestDefined(true);
            setTitle("Create Media File");
        } else {
            model = MediaFileView.mediaTypeFor(config);
            model.setConfiguration(this);
            pages = withoutNulls(model.getFileEntries());
            setTitle("Modify Media File");
            config.addChangeListener(this);
        }
        rebuild();
        initPages(true);
    }

    /**
     * loadConfig passes true, which refreshes the main page too. initModel passes false, so only
     * the newly built pages are refreshed.
     */
    public void initPages(boolean forEditing) {
        if (forEditing) {
            mainPage.afterLayout();
        }
        if (!isRestDefined()) {
            SettingEditor[] entries = pages;
            for (SettingEditor page : entries) {
                page.afterLayout();
            }
        }
    }

    /**
     * "defineRest" returns before currentStep is set, so currentStep keeps the previous phase id.
     * For other ids, each page whose name equals the id is activated; duplicate names would each
     * be activated.
     */
    @Override
    public void onPhaseEvent(String phaseId) {
        if (phaseId.equals(PLATFORM)) {
            mainPage.activate();
        } else if (phaseId.equals("defineRest")) {
            initModel();
            advance();
            return;
        } else if (pages != null) {
            for (SettingEditor page : pages) {
                if (page.getName().equals(phaseId)) {
                    page.activate();
                }
            }
        }
        currentStep = phaseId;
    }

    /**
     * If the config is dirty and discarding is declined, this returns with the wizard open and the
     * listener still attached.
     */
    @Override
    public synchronized void cancel() {
        if (isDirty() && !InstallerGui.confirmDiscardChanges()) {
            return;
        }
        if (isDirty() && Util.isMacOS()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ex) {
            }
        }

        // Detaching the listener stops later config changes from setting dirty.
        if (mediaFileConfig != null) {
            mediaFileConfig.removeChangeListener(this);
        }
        closed = true;
        super.cancel();
    }

    /**
     * The wizard moves on to the final page only if the main page, the given page and every other
     * page pass; the first failure stops the check.
     */
    public void validatePage(SettingEditor page) {
        if (!mainPage.canProceed()) {
            return;
        }
        if (!page.canProceed()) {
            return;
        }

        if (pages != null) {
            for (SettingEditor fe : pages) {
                if (!fe.canProceed()) {
                    return;
                }
            }
        }
        // Reached only after every check above has passed.
        model.saveTypeName();
    }

    /**
     * The config is replaced by the model's selected media. A blank or whitespace-only name, for
     * example "  ", is given a default name.
     */
    public void commit() {
        if (mediaFileConfig != null) {
            mediaFileConfig.removeChangeListener(this);
        }
        if (isDirty()) {
            getMediaView().getFrame().setModified(true);
        }

        mediaFileConfig = model.getSelectedMedia();
        if (mediaFileConfig.getName(false).trim().length() == 0) {
            mediaFileConfig.initDefaultName();
        }
    }

    protected void initPanels() {
        createMainPage();
        initialized = true;
    }

    @Override
    protected int getContentWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getContentHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void layoutPanels() {
        super.layoutPanels();
        setMinimumSize(new Dimension(600, 400));
    }

    /**
     * from WizardPanel
     */
    @Override
    protected void buildPhases() {
        // This must run before the checks below, which read it to decide whether pages are
        // registered.
        setRestDefined(pages == null);
        addPhaseNoHelp(PLATFORM, "Media file type");
        if (!isRestDefined()) {
            setTitle("Media Wizard - " + model.getName());
            for (SettingEditor page : pages) {
                if (page.isSubStep()) {
                    addSubPhase(null, page.getName(), page.getTitle());
                } else {
                    registerPhase(page.getName(), page.getTitle(), page.getChildrenLabel());
                }
                mapPhase(page, page.getName());
            }
        }
        if (initialized) {
            addPanels();
        }
    }

    @Override
    public String getHelpKey() {
        return HELP_TOPIC;
    }

    @Override
    protected boolean isPhaseAllowed(String key) {
        return super.isPhaseAllowed(key);
    }

    @Override
    protected JComponent createSidebarFooter() {
        return null;
    }

    protected void createMainPage() {
        mainPage = new MediaFileView(this);
        addPanels();
    }

    private void addPanels() {
        addPhasePanel(mainPage);
        if (!isRestDefined()) {
            SettingEditor[] entries = pages;
            for (SettingEditor page : entries) {
                addPhasePanel(page);
            }

        }
    }

    @Override
    protected boolean useCompactSidebar() {
        return true;
    }

    /**
     * Keeps order and drops null entries, so [a, null, b] becomes [a, b]. A null array stays null,
     * which buildPhases treats as having no pages.
     */
    private SettingEditor[] withoutNulls(SettingEditor[] objects) {
        if (objects == null) {
            return null;
        }
        ArrayList<SettingEditor> l = new ArrayList<SettingEditor>(objects.length);
        for (SettingEditor o : objects) {
            if (o != null) {
                l.add(o);
            }
        }
        return l.toArray(new SettingEditor[0]);
    }

    private boolean isDirty() {
        return dirty;
    }

    /**
     * Clears the config and resets each known media type. model and pages are left as they are.
     */
    public void reset() {
        mediaFileConfig = null;
        for (PlatformType type : MediaFileView.mediaTypes) {
            type.reset();
        }
    }
}
