/*
 * Models one project document as six sections plus per-thread variable resolvers, reading and
 * writing them through VersionedConfig's XML hooks and migrating documents last saved at sequence
 * 8. loadProject is the entry point: a null path selects the template file in the application
 * config dir; otherwise the path is canonicalized, and variable and version overrides are applied
 * around loadFile. A project can reference merged projects, which loadReferencedProject resolves
 * by preferring an already open project and otherwise using a per-instance cache checked against
 * file timestamps. The recursive queries (hasModifications, isUpToDate, findConfigItem,
 * applyChanges, collectVariables) walk these merged projects. A templates flag read from the
 * document limits writing to the styles section and skips reading the store.
 */
package com.install4j.config;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.DesktopEnvironment;
import com.melmedor.launcher.BuildException;
import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.config.license.ConfigStore;
import com.install4j.Install4JApplication;
import com.install4j.build.InstallerBuilder;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.variable.Variable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.WizardState;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@BeanAnnotation
public class ProjectConfig extends VersionedConfig {

    /**
     * Root element name of project documents, returned by getRootElementName.
     */
    public static final String productName = "install4j";

    /**
     * Sequence number returned by getCurrentSequence; onMigrate handles documents whose last
     * sequence was 8.
     */
    private static final int currentVersion = 9;
    private static final String fileBaseName = "install4j";

    /**
     * Boolean key that marks a document as the templates project.
     */
    private static final String templatesKey = "applicationTemplates";
    /**
     * File in the application config dir that loadProject reads when given a null path.
     */
    private static final String templateFileName = "template.install4j";
    /**
     * File in the config dir that getTemplates loads once.
     */
    private static final String templatesFileName = "application_templates.install4j";

    /**
     * Cached templates project, filled by the first successful getTemplates call.
     */
    private static ProjectConfig templatesInstance;

    /**
     * Same as loadFromPath(null): loads template.install4j from the config dir as a template load.
     */
    public static ProjectConfig createHeader() throws IOException, JDOMException {
        return loadFromPath(null);
    }

    public static ProjectConfig loadFromPath(String projectPath) throws IOException, JDOMException {
        return loadProject(projectPath, null, null);
    }

    /**
     * A null projectPath selects the default template and marks the load as a template load.
     * Variable overrides are installed on the current context before loadFile runs.
     * versionOverride is stored as contextName for later merged-project loads, and it is also set
     * on the applications section after loadFile, so it is applied on top of what was read.
     */
    public static ProjectConfig loadProject(String projectPath, Map<String, Map<String, Variable>> sectionVariableOverrides, String versionOverride) throws IOException, JDOMException {
        ProjectConfig projectConfig = new ProjectConfig();
        boolean templateLoad = false;
        File file;
        if (projectPath == null) {
            file = new File(Install4JApplication.getInstance().getConfigDir(), templateFileName);
            templateLoad = true;
        } else {
            file = new File(projectPath);
            // If getCanonicalFile throws IOException, the non-canonical file is used as is.
            try {
                file = file.getCanonicalFile();
            } catch (IOException ignored) {
            }
        }
        if (sectionVariableOverrides != null) {
            projectConfig.getCurrentContext().setVariableOverrides(sectionVariableOverrides);
        }
        projectConfig.contextName = versionOverride;
        projectConfig.loadFile(file, templateLoad);
        if (versionOverride != null) {
            projectConfig.getApplicationsSection().setVersion(versionOverride);
        }
        return projectConfig;
    }

    /**
     * Rebases a path stored relative to srcFile so it becomes relative to dstFile's directory;
     * path must be non-null. Blank paths yield an empty string, paths starting with ${ or icon:
     * are returned unchanged, and absolute paths are made relative to dstFile's parent. A relative
     * path is first resolved against srcFile's parent, so lib/a.jar with srcFile /old/p.install4j
     * becomes /old/lib/a.jar before relativizing. With no srcFile, or with the same file, the path
     * is returned as given.
     */
    public static String resolvePath(String path, File dstFile, File srcFile) {
        if (path.trim().length() == 0) {
            return "";
        }
        if (path.startsWith("${") || path.startsWith("icon:")) {
            return path;
        }
        if (new File(path).isAbsolute()) {
            return FileUtils.relativePath(new File(path), dstFile.getParentFile()).getPath();
        }
        if (srcFile != null && !dstFile.equals(srcFile)) {
            return FileUtils.relativePath(new File(srcFile.getParentFile(), path), dstFile.getParentFile()).getPath();
        }
        return path;
    }

    /**
     * Not synchronized. A load failure is printed and rethrown as RuntimeException before
     * templatesInstance is assigned, so the next call tries to load again.
     */
    public static ProjectConfig getTemplates() {
        if (templatesInstance == null) {
            try {
                templatesInstance = loadFromPath(new File(Install4JApplication.getInstance().getConfigDir(), templatesFileName).getPath());
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return templatesInstance;
    }


    /**
     * Each section is constructed with this project as owner, and wherever several sections are
     * handled they are processed in this order.
     */
    private ConfigSection applicationsSection;
    private FilesConfig componentsSection;
    private LauncherList actionsSection;
    private ConfigSettings stylesSection;
    private MediaSetList bundlesSection;
    private MediaBuildOptions beansSection;
    /**
     * Resolver used whenever the current thread has not set its own through setCurrentContext.
     */
    private VariableResolver defaultContext;
    /**
     * Per-thread override of the variable context, separate for each ProjectConfig instance.
     */
    private ThreadLocal<VariableResolver> contextHolder = new ThreadLocal<VariableResolver>();
    /**
     * Set by readElement from the templates flag; changes the behaviour of writeElement and
     * readStore.
     */
    private boolean templateMode = false;
    /**
     * Merged projects loaded by this instance, keyed by canonical path and stored with the file
     * timestamp used for staleness checks.
     */
    private Map<String, ProjectCacheEntry> loadedProjects = new HashMap<String, ProjectCacheEntry>();
    /**
     * Version override from loadProject, passed on whenever a referenced project is loaded.
     */
    private String contextName;
    /**
     * Set to true only by loadReferencedProject, on the copies it loads.
     */
    private boolean mergedProject = false;

    public ProjectConfig() {
        applicationsSection = new ConfigSection(this);
        componentsSection = new FilesConfig(this);
        actionsSection = new LauncherList(this);
        stylesSection = new ConfigSettings(this);
        bundlesSection = new MediaSetList(this);
        beansSection = new MediaBuildOptions(this);
        defaultContext = new VariableResolver(this);
    }


    /**
     * Templates and projects without a file get the path back unchanged; otherwise it is made
     * relative to the project file's directory.
     */
    public String resolveRelativePath(String path) {
        File file = getFile();
        if (isTemplate() || file == null) {
            return path;
        }
        return FileUtils.relativePath(new File(path), file.getParentFile()).getPath();
    }

    /**
     * Returns the thread's own context if it set one, else the shared default.
     */
    public VariableResolver getCurrentContext() {
        VariableResolver ctx = contextHolder.get();
        return ctx != null ? ctx : defaultContext;
    }

    /**
     * The new resolver is built from the current context but not installed; pass it to
     * setCurrentContext to make it current.
     */
    public VariableResolver createContext() {
        return new VariableResolver(getCurrentContext());
    }

    /**
     * Affects only the calling thread; passing null makes getCurrentContext fall back to the
     * default again.
     */
    public void setCurrentContext(VariableResolver context) {
        contextHolder.set(context);
    }

    /**
     * True for a project that was loaded as the merged project of another one.
     */
    public boolean isMergedProject() {
        return mergedProject;
    }

    public boolean isTemplateMode() {
        return templateMode;
    }

    public void writeSectionsTo(PrintWriter printer, ProjectFrame pf, WizardState ws) {
        applicationsSection.printSummary(printer, pf);
        componentsSection.writeReport(printer, pf, ws);
        actionsSection.printSummary(printer, pf, ws);
        stylesSection.printSummary(printer, pf, ws);
        bundlesSection.printMediaSets(printer, pf, ws);
        beansSection.writeSummary(printer, pf);
    }

    /**
     * Rebases each section's file references for a move to newLocation; for templates the sections
     * receive null as the old location. The last step relies on getStore returning the
     * FileMappingConfig built by createStore.
     */
    public void parseReplacements(File newLocation) {
        File oldLocation = isTemplate() ? null : getFile();
        applicationsSection.relocateFiles(newLocation, oldLocation);
        componentsSection.resolveEntryPaths(newLocation, oldLocation);
        actionsSection.addFileMappings(newLocation, oldLocation);
        stylesSection.makePathsRelative(newLocation, oldLocation);
        bundlesSection.addFileMappings(newLocation, oldLocation);
        ((FileMappingConfig) getStore()).addFileMapping(newLocation, oldLocation);
    }

    public ConfigSection getApplicationsSection() {
        return applicationsSection;
    }

    public FilesConfig getComponentsSection() {
        return componentsSection;
    }

    public LauncherList getActionsSection() {
        return actionsSection;
    }

    public ConfigSettings getStylesSection() {
        return stylesSection;
    }

    public MediaSetList getBundlesSection() {
        return bundlesSection;
    }

    public MediaBuildOptions getBeansSection() {
        return beansSection;
    }

    /**
     * Registers the listener on this object and on each section, so changes in any section reach
     * it; removePropertyChangeListener undoes the same seven registrations.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        super.addPropertyChangeListener(propertyChangeListener);
        applicationsSection.addChangeListener2(propertyChangeListener);
        componentsSection.addListener(propertyChangeListener);
        actionsSection.addListener(propertyChangeListener);
        stylesSection.addListeners(propertyChangeListener);
        bundlesSection.addListener(propertyChangeListener);
        beansSection.addChangeListener3(propertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        super.removePropertyChangeListener(propertyChangeListener);
        applicationsSection.removeChangeListener2(propertyChangeListener);
        componentsSection.removeListener(propertyChangeListener);
        actionsSection.removeListener(propertyChangeListener);
        stylesSection.removeListeners(propertyChangeListener);
        bundlesSection.removeListener(propertyChangeListener);
        beansSection.removeChangeListener3(propertyChangeListener);
    }

    /**
     * Options come from the current thread's context, so they can differ between threads.
     */
    @Override
    public com.melmedor.config.ProjectOptions getOptions() {
        return getCurrentContext();
    }

    @Override
    protected String getBasePath() {
        return applicationsSection.getDistributionSourceDir();
    }

    @Override
    protected String getRootElementName() {
        return productName;
    }

    /**
     * templateMode is set before any section is read. A template project's applications section is
     * renamed Templates after its data is read, so the stored name does not remain.
     */
    @Override
    protected void readElement(Element rootElement) {
        templateMode = readBoolean(rootElement, templatesKey, false);
        applicationsSection.readXml(rootElement);
        if (templateMode) {
            applicationsSection.setName("Templates");
        }
        componentsSection.readXml(rootElement);
        actionsSection.readXml(rootElement);
        stylesSection.readXml(rootElement);
        bundlesSection.readXml(rootElement);
        beansSection.readXml(rootElement);
    }

    /**
     * Template projects skip reading the store entirely.
     */
    @Override
    protected void readStore(Element project) {
        if (!templateMode) {
            super.readStore(project);
        }
    }

    /**
     * After the file is read for a template load, default styles are loaded and the JRE bundle
     * release is set to the running Java major version plus /latest, for example 17/latest.
     */
    @Override
    protected void loadFile(File file, boolean defaultTemplate) throws IOException, JDOMException {
        super.loadFile(file, defaultTemplate);
        if (defaultTemplate) {
            getStylesSection().loadDefaultStyles();
            getApplicationsSection().getJreBundles().setRelease(DesktopEnvironment.javaMajorVersion + "/latest");
        }
    }

    /**
     * Only documents last saved at sequence 8 are normalized by SerializedBeanXmlFilter; other
     * earlier sequences pass through this hook unchanged.
     */
    @Override
    protected void onMigrate(Document doc, int lastVersion) {
        if (lastVersion == 8) {
            new SerializedBeanXmlFilter().normalize(doc.getRootElement());
        }
    }

    /**
     * A template project writes only its flag and the styles section; every other section is left
     * out of the saved file.
     */
    @Override
    protected void writeElement(Element rootElement) {
        if (templateMode) {
            writeBoolean(rootElement, templatesKey, true);
            stylesSection.writeXml(rootElement);
        } else {
            applicationsSection.writeXml(rootElement);
            componentsSection.writeXml(rootElement);
            actionsSection.writeXml(rootElement);
            stylesSection.writeXml(rootElement);
            bundlesSection.writeXml(rootElement);
            beansSection.writeXml(rootElement);
        }
    }

    @Override
    protected String getCurrentVersion() {
        return Install4JApplication.VERSION;
    }

    @Override
    protected int getCurrentSequence() {
        return currentVersion;
    }

    @Override
    protected File getConfigDir() {
        return Install4JApplication.getInstance().getConfigDir();
    }

    @Override
    protected ConfigStore createStore() {
        return new FileMappingConfig();
    }

    /**
     * Removes all listeners from the styles section only.
     */
    public void refreshActions() {
        stylesSection.removeAllListeners();
    }

    // An already opened project wins; otherwise a cached copy is used and reloaded when its file changed.
    @NotNull
    public synchronized ProjectConfig loadReferencedProject(MergedProject mergedProject) throws IOException {
        // Synchronized on this project, so two threads do not update the cache map at the same
        // time.
        String canonicalPath = mergedProject.getCanonicalProjectFile();
        ProjectConfig projectConfig = Install4JApplication.getInstance().findOpenProject(canonicalPath);
        if (projectConfig != null) {
            return projectConfig;
        }
        ProjectCacheEntry cacheEntry = loadedProjects.get(canonicalPath);
        if (cacheEntry == null || cacheEntry.isStale()) {
            try {
                // The copy is loaded with this project's variable overrides and version override,
                // so it reflects the context of the referencing project.
                ProjectConfig referencedProject = loadProject(canonicalPath, getCurrentContext().getVariableOverrides(), contextName);
                // Marks the loaded copy so its isMergedProject returns true; an open project
                // returned above is not marked.
                referencedProject.mergedProject = true;
                cacheEntry = new ProjectCacheEntry(referencedProject, canonicalPath);
            } catch (JDOMException e) {
                // JDOMException is wrapped so callers see only IOException, and the cache is not
                // updated on failure.
                throw new IOException(e);
            }
            loadedProjects.put(canonicalPath, cacheEntry);
        }
        return cacheEntry.getProject();
    }

    /**
     * Checks without loading: true only for an open project or a cached copy whose file timestamp
     * is unchanged. An IOException while resolving the path is printed and counts as unavailable.
     */
    public boolean isProjectAvailable(MergedProject mergedProject) {
        try {
            String canonicalPath = mergedProject.getCanonicalProjectFile();
            if (Install4JApplication.getInstance().findOpenProject(canonicalPath) != null) {
                return true;
            }

            ProjectCacheEntry cacheEntry = loadedProjects.get(canonicalPath);
            return cacheEntry != null && !cacheEntry.isStale();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True if any launcher here is modified, or if any merged project instance reports
     * modifications, checked recursively. An IOException while listing merged projects stops the
     * scan, is printed, and the result is false.
     */
    public boolean hasModifications() {
        if (anyOpenProjectModified()) {
            return true;
        }
        try {
            for (ProjectConfig mergedProject : applicationsSection.getMergedProjects().getProjectInstances()) {
                if (mergedProject.hasModifications()) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans the launchers of the actions section for any isModified flag; an empty list yields
     * false.
     */
    private boolean anyOpenProjectModified() {
        return actionsSection.getItems().stream().anyMatch(launcher -> launcher.isModified());
    }

    /**
     * False as soon as isShrinkRuntime is false here or in any merged project, checked
     * recursively. An IOException while listing merged projects is printed and the result is true.
     */
    public boolean isUpToDate() {
        if (!applicationsSection.isShrinkRuntime()) {
            return false;
        }
        try {
            for (ProjectConfig mergedProject : applicationsSection.getMergedProjects().getProjectInstances()) {
                if (!mergedProject.isUpToDate()) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Searches the styles section first, then each merged project recursively in list order, and
     * returns the first non-null match; an IOException while listing merged projects is printed
     * and yields null.
     */
    public BeanConfig findConfigItem(BeanConfig.ConfigMatcher matcher, boolean searchMergedProjects) {
        BeanConfig match = stylesSection.findConfig(matcher, searchMergedProjects);
        if (match != null) {
            return match;
        }
        try {
            for (ProjectConfig mergedProject : applicationsSection.getMergedProjects().getProjectInstances()) {
                BeanConfig item = mergedProject.findConfigItem(matcher, searchMergedProjects);
                if (item != null) {
                    return item;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Initializes the current context with the builder, then repeats this for each merged project
     * through loadReferencedProject, so nested merges are handled depth-first. A merged project
     * that fails to load is printed and skipped.
     */
    public void applyChanges(InstallerBuilder builder) throws BuildException {
        getCurrentContext().initialize(builder);
        for (MergedProject mergedProject : getApplicationsSection().getMergedProjects().getProjects()) {
            try {
                ProjectConfig project = loadReferencedProject(mergedProject);
                project.applyChanges(builder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merged projects are collected first, always with ignoreGuiOnlyVariables false. This
     * project's values are added last, so they overwrite duplicate names from merged projects.
     */
    public void collectVariables(Map<String, String> moduleVariables, boolean ignoreGuiOnlyVariables) throws IOException {
        for (ProjectConfig mergedProject : applicationsSection.getMergedProjects().getProjectInstances()) {
            mergedProject.collectVariables(moduleVariables, false);
        }
        moduleVariables.putAll(getCurrentContext().variableValues(ignoreGuiOnlyVariables));
    }

    /**
     * Lookup callback for findInProject; it receives the project that owns the entry and the ID
     * without its prefix.
     */
    @FunctionalInterface
    public interface ProjectFinder<T> {
        T find(ProjectConfig project, String entryId);
    }

    /**
     * An ID of the form prefix:rest selects a merged project by its prefix, so m1:abc searches
     * merged project m1 for abc. Only the first colon splits, so a:b:c searches project a for b:c.
     * An unknown prefix or a load failure yields null, and an ID without a colon is searched in
     * this project.
     */
    public <T extends ConfigComponent> T findInProject(String entryId, ProjectFinder<T> finder) {
        int colon = entryId.indexOf(':');
        if (colon > -1) {
            String id = entryId.substring(0, colon);
            MergedProject mergedProject = getApplicationsSection().getMergedProjects().getEntry(id);
            if (mergedProject == null) {
                return null;
            }
            entryId = entryId.substring(colon + 1);
            try {
                return finder.find(loadReferencedProject(mergedProject), entryId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return finder.find(this, entryId);
    }

    /**
     * Null passes through, and IDs without a colon are returned unchanged. For m1:app, merged
     * project m1 is resolved and its application ID plus :app is returned; if that fails, a
     * BuildException is thrown.
     */
    public String resolveProjectReference(@Nullable String applicationId) throws BuildException {
        if (applicationId == null) {
            return null;
        }
        int colon = applicationId.indexOf(':');
        if (colon > -1) {
            String buildRef = buildProjectReference(applicationId.substring(0, colon), applicationId.substring(colon + 1));
            if (buildRef == null) {
                throw new BuildException("The merged project for the setup application with ID " + applicationId + " was not found");
            }
            return buildRef;
        } else {
            return applicationId;
        }
    }

    /**
     * Returns null when the merged project ID is unknown, or when resolving it throws IOException,
     * which is printed; the caller turns null into a BuildException.
     */
    @Nullable
    private String buildProjectReference(String id, String subPath) {
        MergedProject mergedProject = getApplicationsSection().getMergedProjects().getEntry(id);
        if (mergedProject == null) {
            return null;
        }
        try {
            ProjectConfig mergedProjectConfig = mergedProject.resolveProject();
            return mergedProjectConfig.getApplicationsSection().getApplicationId(true) + ":" + subPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cache slot that pairs a loaded project with its file and the modification time read when the
     * slot was created.
     */
    private static class ProjectCacheEntry {
        private ProjectConfig project;
        private File file;
        private long lastModified;

        private ProjectCacheEntry(@NotNull ProjectConfig project, @NotNull String path) {
            this.project = project;
            this.file = new File(path);
            lastModified = file.lastModified();
        }

        @NotNull
        public ProjectConfig getProject() {
            return project;
        }

        /**
         * Any change in the file's modification time counts as stale, including an earlier time; a
         * deleted file reports 0 from File.lastModified, so it also differs unless the stored time
         * was 0.
         */
        public boolean isStale() {
            return file.lastModified() != lastModified;
        }
    }


}
