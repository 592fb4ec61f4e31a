/*
 * Base class for the media types the wizard can create, each with its own display name, icon and
 * list of setting pages. createPlatform maps the integer ids 1 to 10 onto the concrete subclasses
 * and records the chosen id. setConfiguration stores the wizard context, then builds the shared
 * step models with createModels and the subclass's page list with createFileEntries, in that
 * order. Most getters return null until setConfiguration has run. writeHtmlDescription prints the
 * page list as HTML for a report, and reset clears the selected media and the state of several
 * steps.
 */
package com.install4j.gui.views.platforms;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.jre.BundledJrePage;
import com.install4j.gui.views.jre.StepLinks;
import com.install4j.gui.views.jre.FinishedPage;
import com.install4j.gui.views.media.settings.CompilerVariablesStep;
import com.install4j.gui.views.media.settings.ExcludeComponentsStep;
import com.install4j.gui.views.media.settings.ExcludeFilesStep;
import com.install4j.gui.views.media.settings.ExcludeLaunchersStep;
import com.install4j.gui.views.media.settings.LookAndFeelStep;
import com.install4j.gui.views.media.settings.MediaFileNameStep;
import com.install4j.gui.views.media.settings.PrincipalLanguageStep;
import com.install4j.gui.views.media.settings.ExcludeElementsPage;
import com.install4j.gui.views.media.settings.AutoUpdateOptionsPage;
import com.install4j.gui.views.linux.LinuxDebPanel;
import com.install4j.gui.views.linux.LinuxRpmPanel;
import com.install4j.gui.views.linux.UnixArchiveMediaType;
import com.install4j.gui.views.linux.UnixGuiMediaType;
import com.install4j.gui.views.macos.MacOsFolderArchiveMediaFile;
import com.install4j.gui.views.macos.MacOsFolderMediaFile;
import com.install4j.gui.views.macos.MacOsSingleBundleArchiveView;
import com.install4j.gui.views.macos.MacOsSingleBundleMediaFile;
import com.install4j.gui.views.windows.WindowsArchiveMediaType;
import com.install4j.gui.views.windows.WindowsMediaType;

import java.io.PrintWriter;

import javax.swing.Icon;

public abstract class PlatformType {
    /**
     * These ids are the only values createPlatform accepts.
     */
    public static final int WINDOWS = 1;
    public static final int UNIX = 2;
    public static final int MAC_BUNDLE = 3;
    public static final int MAC_FOLDER = 4;
    public static final int WINDOWS_ARCHIVE = 5;
    public static final int UNIX_ARCHIVE = 6;
    public static final int LINUX_RPM = 7;
    public static final int LINUX_DEB = 8;
    public static final int MAC_BUNDLE_ARCHIVE = 9;
    public static final int MAC_FOLDER_ARCHIVE = 10;

    /**
     * Set only by createPlatform. An instance built through a subclass constructor directly keeps
     * 0.
     */
    private int platformId;

    private String displayName;
    /**
     * Null until setConfiguration runs, and writeHtmlDescription iterates it, so setConfiguration
     * has to be called before a description is written.
     */
    private SettingEditor[] fileEntries;

    private WizardContext2 configuration;
    private BundledJrePage primaryModel;
    private StepLinks typeListModel;
    private PrincipalLanguageStep mediaListModel;
    private ExcludeComponentsStep fieldModel;
    private ExcludeLaunchersStep nestedModel;
    private ExcludeFilesStep settingsModel;
    private ExcludeElementsPage stringModel;
    private LookAndFeelStep entryModel;
    private CompilerVariablesStep outputModel;
    private MediaFileNameStep pathModel;
    private AutoUpdateOptionsPage targetModel;
    private FinishedPage sourceModel;


    /**
     * The media config whose details the pages write in writeHtmlDescription. reset sets it back
     * to null.
     */
    private AbstractInstallerConfig selectedMedia;

    /**
     * Called after createModels, so implementations can use the model getters when they build the
     * page array.
     */
    protected abstract SettingEditor[] createFileEntries();

    public static PlatformType createPlatform(int platformId) {
        PlatformType result;
        switch (platformId) {
            case WINDOWS:
                result = new WindowsMediaType();
                break;
            case UNIX:
                result = new UnixGuiMediaType();
                break;
            case MAC_BUNDLE:
                result = new MacOsSingleBundleMediaFile();
                break;
            case MAC_FOLDER:
                result = new MacOsFolderMediaFile();
                break;
            case WINDOWS_ARCHIVE:
                result = new WindowsArchiveMediaType();
                break;
            case UNIX_ARCHIVE:
                result = new UnixArchiveMediaType();
                break;
            case LINUX_RPM:
                result = new LinuxRpmPanel();
                break;
            case LINUX_DEB:
                result = new LinuxDebPanel();
                break;
            case MAC_BUNDLE_ARCHIVE:
                result = new MacOsSingleBundleArchiveView();
                break;
            case MAC_FOLDER_ARCHIVE:
                result = new MacOsFolderArchiveMediaFile();
                break;
            default:
                // Any id outside 1 to 10 fails at this point, before an instance exists.
                throw new IllegalArgumentException("Unknown platform type: " + platformId);
        }
        // The field is private to PlatformType, so the factory can set the id only after the
        // subclass has been constructed.
        result.platformId = platformId;
        return result;
    }

    /**
     * The order matters because createFileEntries may return the models that createModels has just
     * built.
     */
    public void setConfiguration(WizardContext2 configuration) {
        this.configuration = configuration;
        createModels();
        fileEntries = createFileEntries();
    }

    protected BundledJrePage getPrimaryModel() {
        return primaryModel;
    }

    /**
     * The base class always returns true.
     */
    public boolean isAvailable() {
        return true;
    }

    protected PlatformType(String displayName) {
        this.displayName = displayName;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getName() {
        return displayName;
    }

    /**
     * Returning the display name makes default Swing renderers, which call toString, show that
     * name.
     */
    @Override
    public String toString() {
        return displayName;
    }

    public SettingEditor[] getFileEntries() {
        return fileEntries;
    }

    protected WizardContext2 getConfiguration() {
        return configuration;
    }

    protected StepLinks getTypeListModel() {
        return typeListModel;
    }

    protected PrincipalLanguageStep getMediaListModel() {
        return mediaListModel;
    }

    protected ExcludeComponentsStep getFieldModel() {
        return fieldModel;
    }

    protected ExcludeLaunchersStep getNestedModel() {
        return nestedModel;
    }

    protected ExcludeFilesStep getSettingsModel() {
        return settingsModel;
    }

    protected ExcludeElementsPage getStringModel() {
        return stringModel;
    }

    public LookAndFeelStep getEntryModel() {
        return entryModel;
    }

    protected CompilerVariablesStep getOutputModel() {
        return outputModel;
    }

    protected MediaFileNameStep getPathModel() {
        return pathModel;
    }

    public AutoUpdateOptionsPage getTargetModel() {
        return targetModel;
    }

    protected FinishedPage getSourceModel() {
        return sourceModel;
    }

    /**
     * Each call replaces every model with a new instance bound to the current configuration.
     * Subclasses that override this must call super first.
     */
    protected void createModels() {
        primaryModel = createPrimaryModel(configuration);
        typeListModel = new StepLinks(configuration);
        mediaListModel = new PrincipalLanguageStep(configuration);
        // Embedded models are marked as sub-steps. primaryModel, typeListModel and sourceModel are
        // not marked here.
        mediaListModel.setEmbedded(true);
        fieldModel = new ExcludeComponentsStep(configuration);
        fieldModel.setEmbedded(true);
        nestedModel = new ExcludeLaunchersStep(configuration);
        nestedModel.setEmbedded(true);
        settingsModel = new ExcludeFilesStep(configuration);
        settingsModel.setEmbedded(true);
        stringModel = new ExcludeElementsPage(configuration);
        stringModel.setEmbedded(true);
        entryModel = new LookAndFeelStep(configuration);
        entryModel.setEmbedded(true);
        outputModel = new CompilerVariablesStep(configuration);
        outputModel.setEmbedded(true);
        targetModel = new AutoUpdateOptionsPage(configuration);
        targetModel.setEmbedded(true);
        pathModel = new MediaFileNameStep(configuration);
        pathModel.setEmbedded(true);
        // sourceModel supplies the phase name that saveTypeName jumps to.
        sourceModel = new FinishedPage(configuration);
    }

    /**
     * Moves the wizard to the finished page's phase, looked up by name, so createModels has to
     * have run first.
     */
    public void saveTypeName() {
        configuration.goToPhase(sourceModel.getName());
    }

    public AbstractInstallerConfig getSelectedMedia() {
        return selectedMedia;
    }

    public void setSelectedMedia(AbstractInstallerConfig selectedMedia) {
        this.selectedMedia = selectedMedia;
    }

    /**
     * Each concrete media type supplies its own logic for applying the project config.
     */
    public abstract void applyConfiguration(ProjectConfig config);

    public abstract Icon getIcon();

    protected abstract String getDisplayTypeName();

    /**
     * The default primary page is labelled with the subclass's display type name.
     */
    protected BundledJrePage createPrimaryModel(WizardContext2 configuration) {
        return new BundledJrePage(configuration, getDisplayTypeName());
    }

    /**
     * Prints one list item per non-null page that is not hidden. A run of pages for which
     * isWorking returns true is wrapped in a ul element. For example, pages [A working, B working,
     * C not] give br, ul, A, B, then /ul before C.
     */
    public void writeHtmlDescription(PrintWriter writer) {
        boolean listStarted = false;
        for (SettingEditor panelPage : fileEntries) {
            if (panelPage != null) {
                // Hidden pages still open and close the nested list, even though they print no
                // item.
                if (panelPage.isWorking() && !listStarted) {
                    listStarted = true;
                    writer.print("<br />");
                    writer.print("<ul>\n");
                } else if (!panelPage.isWorking() && listStarted) {
                    listStarted = false;
                    writer.print("</ul>\n");
                }
                // The title comes from createTitleLabel, and the details come from the page with
                // the selected media passed to it.
                if (!panelPage.isHidden()) {
                    writer.print(ReportExporter.listItem(panelPage.createTitleLabel()));
                    panelPage.writeDetails(writer, selectedMedia);
                    writer.print("</li>");
                }
            }
        }
    }

    /**
     * The base class always returns true.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Each model is checked for null because reset may run before setConfiguration has built the
     * models.
     */
    public void reset() {
        selectedMedia = null;
        if (fieldModel != null) {
            fieldModel.clear();
        }
        if (nestedModel != null) {
            nestedModel.reset();
        }
        if (settingsModel != null) {
            settingsModel.refreshTree();
        }
        if (stringModel != null) {
            stringModel.reset();
        }
    }
}
