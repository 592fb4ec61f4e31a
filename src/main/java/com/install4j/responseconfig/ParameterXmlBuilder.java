/*
 * Turns one media set's project configuration into the XML runtime configuration and adds it to a
 * message store tree, along with referenced external files, extension jar contents and language
 * message bundles. writeParameters drives the work. It compiles the static script members, builds
 * the section elements with addSections, lets the subclass add product settings, compiles the
 * collected scripts, and then pretty-prints everything to a temp file registered as
 * "i4jparams.conf". The fields carry state across the whole walk: the names given to external
 * files, the extensions already extracted, message file nodes per language, style overrides found
 * while resolving style IDs, and whether privileges were requested. Because of that state,
 * addSections builds the languages before the applications and the applications before the styles.
 * Subclasses supply product settings and the privilege decision, and may override the path, suffix
 * and launcher hooks.
 */
package com.install4j.responseconfig;

import com.welneria.codegen.CompilationException;
import com.welneria.codegen.NamedList;
import com.welneria.settings.JavaLevel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.BeanUtils;
import com.welneria.internal.util.ClasspathRoot;
import com.welneria.internal.util.Strings;
import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.Logger2;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.ConfigComponent;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.UninstallMode;
import com.install4j.build.InstallerBuilder;
import com.install4j.build2.CustomCodePackager;
import com.install4j.build2.FileCollector;
import com.install4j.build2.FileCopier;
import com.install4j.build2.TreeNode2;
import com.install4j.build2.TreeNode2.NameData;
import com.install4j.build2.TreeNode2.NodeData;
import com.install4j.build2.TreeNode2.UninstallNodeData;
import com.install4j.script.CompletionScriptCompiler;
import com.install4j.script.ScriptCompilerBase;
import com.install4j.script.ScriptEngine;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSection;
import com.install4j.config.FilesConfig;
import com.install4j.config.ConfigSettings;
import com.install4j.config.LookAndFeelSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.ActionList2;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ConditionalConfigItem;
import com.install4j.config.actions.ElevationType;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.actions.StyleableAction;
import com.install4j.config.actions.WizardIndexChange;
import com.install4j.config.actions.WizardIndexConfig;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.component.FolderNode;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.FileSetDescription;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.config.editor.JdkConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.variable.ValueVariable;
import com.install4j.config.variable.ValueVariableTable;
import com.install4j.jdk.CompilerMessageBridge;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.config.RemoveSignatureType;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;
import com.install4j.runtime.util.IconHelper;

import java.awt.Insets;
import java.beans.FeatureDescriptor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the configuration document in one pass per instance; the collections below grow during
 * writeParameters and are never cleared, so each instance serves a single output.
 */
public abstract class ParameterXmlBuilder {
    /**
     * Manifest attribute read by loadDependsOn; its value is a space-separated list of paths
     * resolved against the extension's classpath root, and each path is extracted into the output
     * once.
     */
    public static final String DEPENDS_ON_ATTRIBUTE = "Depends-On";
    /**
     * Prefix and suffixes that addMessageFiles uses to pick message bundles out of extension jars:
     * the entry "messages/messages_de.utf8" yields language "de", taken between the file prefix
     * and the last dot.
     */
    private static final String MESSAGES_DIR_PREFIX = "messages/";
    private static final String MESSAGES_FILE_PREFIX = "messages_";
    private static final String UTF8_SUFFIX = ".utf8";
    private static final String PROPERTIES_SUFFIX = ".properties";

    /**
     * Supplies the project, logger, media file directory, launchers and root file tree used
     * throughout the build.
     */
    private InstallerBuilder context;
    private AbstractInstallerConfig mediaSet;
    /**
     * Handles bean property elements and unused icons for addBean; it is built with this builder
     * so it can call back into it.
     */
    private InstallerXmlProcessor entryBuilder;
    /**
     * Names recorded through addCustomEntry; they are written only when addSections runs, so
     * entries added after writeParameters has started the sections are not written.
     */
    private List<String> customEntries = new ArrayList<String>();
    /**
     * Canonical dependency files already extracted, so a dependency named by several extensions or
     * classes is extracted only once.
     */
    private Set<File> dependsOnFiles = new HashSet<File>();
    /**
     * Canonical extension jars already processed by addExtensionFor; Set.add returning false skips
     * repeat work for every further bean class from the same jar.
     */
    private Set<File> loadedExtensions = new HashSet<File>();
    /**
     * Set at the start of writeParameters; external files, copied message bundles and the final
     * parameter file are all added to this tree, so resolveExternalFile needs writeParameters to
     * have run first.
     */
    private TreeNode2 messageStore;
    private File outputFile;
    /**
     * Base-36 text of a CRC32 over the UTF-8 bytes of the application ID, appended to every
     * external file name so that names from different applications differ.
     */
    private String checksum;
    /**
     * Gives each newly seen external file a running number, starting at 0, so its root name is
     * unique within this build.
     */
    private int externalFileCounter = 0;
    /**
     * Maps a canonical file to the root name it was stored under, so the same file referenced
     * several times is stored once and always gets the same name.
     */
    private Map<File, String> externalFiles = new HashMap<File, String>();
    /**
     * Language ID to message store node, filled by addLanguageVariable; addLanguageFile and
     * addMessageFiles append only to languages found here, so bundles for other languages are
     * skipped.
     */
    private Map<String, TreeNode2> messageFiles = new HashMap<String, TreeNode2>();
    /**
     * Filled by resolveStyleId while applications and screens are written, and emitted by
     * addStyles afterwards.
     */
    private List<OverriddenStyle> overriddenStyles = new ArrayList<OverriddenStyle>();
    /**
     * Becomes true at most once, from the first installer-type RequestPrivilegesAction for which
     * checkPrivilegeRequest answers true; it is written to the general section only for
     * ContentFilesConfig media sets.
     */
    private boolean privilegedRequested;

    /**
     * Stores the context and its project, then derives the checksum; for example a CRC value of 36
     * becomes "10" in radix 36.
     */
    protected ParameterXmlBuilder(InstallerBuilder context) {
        this.context = context;
        this.mediaSet = context.getProject();
        entryBuilder = new InstallerXmlProcessor(this);
        CRC32 crc32 = new CRC32();
        crc32.update(getProject().getApplicationsSection().getApplicationId(true).getBytes(StandardCharsets.UTF_8));
        checksum = Long.toString(crc32.getValue(), Character.MAX_RADIX);
    }

    /**
     * Runs the whole build in a fixed order. It compiles the static members first, builds every
     * section, then compiles the scripts handed to the shared CompletionScriptCompiler while the
     * sections were walked, and finally writes the XML. The message store and output file must be
     * set before anything else, because external files and extension contents are placed through
     * them during the walk.
     */
    public void writeParameters(TreeNode2 messageStore, File outputFile, boolean archive, Bitness bitness) throws IOException, BuildException, JDOMException {
        this.messageStore = messageStore;
        this.outputFile = outputFile;

        // Compiled through the separate ScriptEngine; its class origins are merged into the
        // project script origins further down.
        List<ScriptClassOrigin> installerOrigins = compileScriptFile(outputFile);

        // The same singleton that compileScript uses while the sections are built, so everything
        // those calls collect is compiled together by compileScripts below.
        CompletionScriptCompiler scriptEngine = CompletionScriptCompiler.getInstance();
        configureCompiler(scriptEngine);

        Element configElement = new Element("config");
        XmlSettingsBase.writeString(configElement, "install4jVersion", Install4JApplication.VERSION);
        XmlSettingsBase.writeString(configElement, "install4jBuild", Install4JApplication.BUILD_NUMBER);
        XmlSettingsBase.writeString(configElement, "type", mediaSet.getElementTag());
        XmlSettingsBase.writeBoolean(configElement, "archive", archive);
        XmlSettingsBase.writeEnum(configElement, "bitness", bitness);

        addSections(configElement);

        addProductSettings(configElement);

        List<ScriptClassOrigin> scriptClassOrigins;
        try {
            // This runs after addSections and addProductSettings so that every script met during
            // the walk is already in the engine when compile2 is called; compilation errors are
            // rethrown as BuildException.
            scriptClassOrigins = compileScripts(outputFile, scriptEngine);
        } catch (CompilationException e) {
            throw new BuildException(e);
        }

        // Merges only when both lists exist; if the project list is null the static script origins
        // are dropped too, and if the static list is null the project list is used alone.
        if (scriptClassOrigins != null && installerOrigins != null) {
            scriptClassOrigins.addAll(installerOrigins);
        }
        Element scriptClassOriginElement = new Element("scriptClassOrigins");
        addScriptClassOrigins(scriptClassOriginElement, scriptClassOrigins);
        configElement.addContent(scriptClassOriginElement);

        // With TRIM_FULL_WHITE, text that is only whitespace is removed, but text with real
        // content keeps its leading and trailing spaces, so descriptions and values are not
        // trimmed.
        Format format = Format.getPrettyFormat();
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter xmlOutputter = new XMLOutputter(format);
        Document doc = new Document(configElement);
        // The temp file lives in the media file directory and is registered in the message store
        // under the fixed name "i4jparams.conf".
        File tempFile = File.createTempFile("params", ".conf", context.getMediaFile());
        FileOutputStream outputStream = new FileOutputStream(tempFile);
        xmlOutputter.output(doc, outputStream);

        outputStream.close();

        messageStore.addFile("i4jparams.conf", tempFile);
    }

    @Nullable
    protected List<ScriptClassOrigin> compileScripts(File outputFile, ScriptCompilerBase scriptEngine) throws CompilationException, IOException {
        JavaLevel level = getProject().getApplicationsSection().getJavaLevel();
        NamedList compiledClasses = scriptEngine.compile2(level, outputFile, context.getContext().getOptions().isKeepTempFiles());
        String name = compiledClasses.getName();
        name = name.replace("Annotation processing got disabled, since it requires a 1.6 compliant JVM", "");
        if (!name.isBlank()) {
            getContext().getLogger().warning("Warnings during script compilation:\n" + name, "scriptCompilationWarning");
        }
        return compiledClasses.getItems();
    }

    /**
     * Both engines get the custom code compile class loader and the same JDK directory and runtime
     * config file; the JDK directory is null when findJdkDirectory finds no usable JDK.
     */
    private void configureCompiler(ScriptCompilerBase scriptEngine) throws BuildException {
        scriptEngine.setClassLoader(getProject().getStylesSection().getCustomCodeConfig().getCompileClassLoader());
        scriptEngine.configure(findJdkDirectory(), Install4JApplication.getInstance().getResolvedConfigFile(context.getContext().isModularRuntime()));
    }

    /**
     * Called once, after all standard sections are attached, so implementations can add their own
     * children to the config root.
     */
    protected abstract void addProductSettings(Element configElement) throws BuildException;

    /**
     * Asked only for installer-type beans whose class is a RequestPrivilegesAction, and only until
     * one call returns true.
     */
    protected abstract boolean checkPrivilegeRequest(RequestPrivilegesAction requestPrivilegesAction);

    @Nullable
    private List<ScriptClassOrigin> compileScriptFile(File outputFile) throws IOException, BuildException {
        ScriptEngine scriptEngine = ScriptEngine.getInstance();
        configureCompiler(scriptEngine);
        String scriptClassTemplate = getProject().getStylesSection().getCustomCodeConfig().getStaticMembers().getText();
        JavaLevel javaLevel = getProject().getApplicationsSection().getJavaLevel();
        try {
            scriptEngine.compileStaticScript(scriptClassTemplate, outputFile, javaLevel);
            return compileScripts(outputFile, scriptEngine);
        } catch (CompilationException e) {
            throw new BuildException(e);
        }
    }

    /**
     * A null list leaves the element empty; the caller still attaches it.
     */
    private void addScriptClassOrigins(Element scriptClassOriginElement, List<ScriptClassOrigin> scriptClassOrigins) {
        if (scriptClassOrigins == null) {
            return;
        }
        // Each origin becomes one class element that records its bean, property and parent screen,
        // plus the import, header and script line counts of the generated source.
        for (ScriptClassOrigin scriptClassOrigin : scriptClassOrigins) {
            Element classElement = new Element("class");
            XmlSettingsBase.writeString(classElement, "className", scriptClassOrigin.getClassName());
            XmlSettingsBase.writeString(classElement, "beanType", scriptClassOrigin.getBeanType());
            XmlSettingsBase.writeString(classElement, "beanName", scriptClassOrigin.getBeanName());
            XmlSettingsBase.writeString(classElement, "propertyName", scriptClassOrigin.getPropertyName());
            XmlSettingsBase.writeString(classElement, "parentScreen", scriptClassOrigin.getParentScreen());
            XmlSettingsBase.writeInt(classElement, "importLineCount", scriptClassOrigin.getImportLineCount());
            XmlSettingsBase.writeInt(classElement, "headerLineCount", scriptClassOrigin.getHeaderLineCount());
            XmlSettingsBase.writeInt(classElement, "scriptLineCount", scriptClassOrigin.getScriptLineCount());
            scriptClassOriginElement.addContent(classElement);
        }
    }

    protected InstallerBuilder getContext() {
        return context;
    }

    protected AbstractInstallerConfig getMediaSet() {
        return mediaSet;
    }

    /**
     * Elements are built in one order and appended in another. Languages are built before
     * applications, so extension message files can find their language nodes through messageFiles.
     * Applications are built before styles, because resolving the screens' style IDs is what fills
     * overriddenStyles for addStyles. In the output, styles and look and feel come before
     * applications.
     */
    private void addSections(Element configElement) throws IOException, BuildException {
        Element generalElement = new Element("general");
        addGeneralSettings(generalElement);
        Element languagesElement = new Element("languages");
        addLanguages(languagesElement);
        Element compilerVariablesElement = new Element("compilerVariables");
        addCompilerVariables(compilerVariablesElement);
        Element customCodeElement = new Element("customCode");
        addCustomCodeEntries(customCodeElement);
        Element applicationsElement = new Element("applications");
        addApplications(applicationsElement);
        Element stylesElement = new Element("styles");
        addStyles(stylesElement);
        Element lookAndFeelElement = new Element("lookAndFeel");
        addLookAndFeel(lookAndFeelElement);
        Element launchersElement = new Element("launchers");
        addLaunchers(launchersElement);
        Element componentsElement = new Element("components");
        addComponents(componentsElement, getProject().getComponentsSection().getComponents());
        Element externalRootsElement = new Element("externalRoots");
        addExternalRoots(externalRootsElement);
        Element filesetsElement = new Element("filesets");
        addFilesets(filesetsElement, getProject().getComponentsSection().getFileSets());

        configElement.addContent(generalElement);
        configElement.addContent(languagesElement);
        configElement.addContent(compilerVariablesElement);
        configElement.addContent(customCodeElement);
        configElement.addContent(stylesElement);
        configElement.addContent(lookAndFeelElement);
        configElement.addContent(applicationsElement);
        configElement.addContent(launchersElement);
        configElement.addContent(componentsElement);
        configElement.addContent(externalRootsElement);
        configElement.addContent(filesetsElement);
        // File options exist only for content media sets or when the context has configured files;
        // otherwise the element is omitted.
        if (mediaSet instanceof ContentFilesConfig || context.hasConfiguredFiles()) {
            Element fileOptionsElement = new Element("fileOptions");
            addFileOptions(fileOptionsElement);
            configElement.addContent(fileOptionsElement);
        }
        if (mediaSet instanceof ContentFilesConfig) {
            Element uninstallerDeleteElement = new Element("uninstallDelete");
            addUninstallDeletes(uninstallerDeleteElement);
            configElement.addContent(uninstallerDeleteElement);

            // Written last on purpose: privilegedRequested is only final after addApplications has
            // run through every bean.
            XmlSettingsBase.writeBoolean(generalElement, "privilegedInstallerRequest", privilegedRequested);
        }
    }

    /**
     * Project roots come first, then the merged roots from the registry; entries are not
     * deduplicated between the two lists.
     */
    private void addExternalRoots(Element externalRootsElement) {
        addExternalRootEntries(externalRootsElement, getProject().getComponentsSection().getRoots());
        addExternalRootEntries(externalRootsElement, context.getRegistry().getMergedRoots());
    }

    /**
     * Each root is written with its ID, its resolved location and the ID of its file set.
     */
    private static void addExternalRootEntries(Element externalRootsElement, List<? extends InstallationRootEntry> entries) {
        for (InstallationRootEntry entry : entries) {
            Element externalRootElement = new Element("externalRoot");
            XmlSettingsBase.writeString(externalRootElement, "id", entry.getId());
            XmlSettingsBase.writeString(externalRootElement, "location", entry.getLocation(true));
            XmlSettingsBase.writeString(externalRootElement, "fileset", entry.getFileSetId());
            externalRootsElement.addContent(externalRootElement);
        }
    }

    /**
     * Writes each recorded custom entry in the order it was added, with backslashes turned into
     * slashes, so "lib\a.jar" becomes "lib/a.jar".
     */
    private void addCustomCodeEntries(Element customCodeElement) {
        for (String entryName : customEntries) {
            Element entryElement = new Element("entry");
            XmlSettingsBase.writeString(entryElement, "name", entryName.replace('\\', '/'));
            customCodeElement.addContent(entryElement);
        }
    }

    /**
     * Adds one file entry per compiled launcher, keyed by its component file path; it runs after
     * collectLinkEntries, so a launcher file replaces any non-FileEntry data found under the same
     * key.
     */
    protected void collectFileSettings(Map<String, NodeData> values) throws IOException, BuildException {
        for (LauncherConfig launcher : context.getCompiledLaunchers()) {
            String file = componentFileOf(launcher);
            configureFileEntry(values, getOrCreateFileEntry(values, file), launcher, file);
        }
    }

    /**
     * Override point for the key used in collectFileSettings; by default it is the launcher's
     * component file with the platform suffix.
     */
    protected String componentFileOf(LauncherConfig launcher) throws IOException, BuildException {
        return getComponentFile(launcher);
    }

    /**
     * Marks the entry as a shared launcher file with the project's launcher overwrite mode. The
     * uninstall mode is first fixed to the entry's effective mode and then forced to ALWAYS for
     * launchers that are not modified. The map and file name are not used here and are passed on
     * for overriding methods.
     */
    protected void configureFileEntry(Map<String, NodeData> values, FileEntry fileEntry, LauncherConfig launcher, String fileName) throws BuildException {
        fileEntry.setUninstallMode(fileEntry.getEffectiveUninstallMode());
        fileEntry.setOverwriteMode(getProject().getComponentsSection().getLauncherOverwriteMode());
        fileEntry.setShared(true);
        fileEntry.setLauncher(true);
        if (!launcher.isModified()) {
            fileEntry.setUninstallMode(UninstallMode.ALWAYS);
        }
    }

    @NotNull
    protected FileEntry getOrCreateFileEntry(Map<String, NodeData> values, String rootName) {
        FileEntry fileEntry;
        Object existing = values.get(rootName);
        if (existing instanceof FileEntry) {
            fileEntry = (FileEntry) existing;
        } else {
            fileEntry = new FileEntry(getProject());
        }
        values.put(rootName, fileEntry);
        return fileEntry;
    }

    /**
     * Gathers per-path settings into one map and writes each entry. The root directory uses the
     * key "", falling back to the project's default directory mode when the tree root has no data.
     * Link entries from the file tree come next, then the launcher file settings. Entries are
     * written in HashMap order, so the element order is not fixed. Values that are neither
     * EntryBase nor NameData are skipped.
     */
    private void addFileOptions(Element fileOptionsElement) throws IOException, BuildException {
        Map<String, NodeData> values = new HashMap<String, NodeData>();

        TreeNode2 creationTree = getContext().getRootEntry();
        values.put("", creationTree.getData() != null ? creationTree.getData() : new NameData(getProject().getComponentsSection().getDefaultDirMode()));

        collectLinkEntries(values, creationTree);

        collectFileSettings(values);

        for (Map.Entry<String, NodeData> entry : values.entrySet()) {
            String key = entry.getKey();
            NodeData value = entry.getValue();
            // File and link entries write overwrite mode, shared flag, effective file mode and
            // uninstall mode; the numeric modes come from their int values.
            if (value instanceof EntryBase) {
                EntryBase entryBase = (EntryBase) value;
                Element fileElement = new Element("entry");
                XmlSettingsBase.writeString(fileElement, "name", key.replace('\\', '/'));
                XmlSettingsBase.writeInt(fileElement, "overwrite", entryBase.getOverwriteMode().getIntValue());
                XmlSettingsBase.writeBoolean(fileElement, "shared", entryBase.isShared());
                XmlSettingsBase.writeString(fileElement, "mode", entryBase.getEffectiveFileMode());
                XmlSettingsBase.writeInt(fileElement, "uninstallMode", entryBase.getUninstallMode().getIntValue());
                if (entryBase instanceof FileEntry) {
                    FileEntry fileEntry = (FileEntry) entryBase;
                    // Custom attributes are written as hex-encoded bytes, one attribute element
                    // per map entry; a null map writes none.
                    Map<String, byte[]> customAttributes = fileEntry.getContents();
                    if (customAttributes != null) {
                        for (Map.Entry<String, byte[]> customAttribute : customAttributes.entrySet()) {
                            Element attributeElement = new Element("attribute");
                            XmlSettingsBase.writeString(attributeElement, "name", customAttribute.getKey());
                            XmlSettingsBase.writeHexBytes(attributeElement, "value", customAttribute.getValue());
                            fileElement.addContent(attributeElement);
                        }
                    }
                    if (fileEntry.isLauncher()) {
                        XmlSettingsBase.writeBoolean(fileElement, "isLauncher", true);
                    }
                    RemoveSignatureType removeSignatureType = fileEntry.getRemoveSignatureType();
                    // Nothing is written for a null type or KEEP, so at runtime a missing
                    // attribute means the signature is kept.
                    if (removeSignatureType != null && removeSignatureType != RemoveSignatureType.KEEP) {
                        XmlSettingsBase.writeEnum(fileElement, "removeSignature", removeSignatureType);
                    }
                }
                fileOptionsElement.addContent(fileElement);
            } else if (value instanceof NameData) {
                Element dirElement = new Element("dir");
                XmlSettingsBase.writeString(dirElement, "name", key.replace('\\', '/'));
                XmlSettingsBase.writeString(dirElement, "mode", ((NameData) value).getName());
                if (value instanceof UninstallNodeData) {
                    XmlSettingsBase.writeInt(dirElement, "uninstallMode", ((UninstallNodeData) value).getUninstallMode().getIntValue());
                }
                fileOptionsElement.addContent(dirElement);
            }
        }
    }

    /**
     * Walks the file tree depth-first and keys every node that carries data by its name with the
     * ".i4jlnk" suffix removed, so "app.i4jlnk" is stored as "app". A later node with the same key
     * replaces an earlier one. Directories are entered unless external entries are skipped and the
     * directory is only an external root.
     */
    private void collectLinkEntries(Map<String, NodeData> values, TreeNode2 currentFolder) {
        for (TreeNode2 node : currentFolder.getChildren()) {
            if (node.getData() != null) {
                values.put(FileCopier.stripSuffix(node.getName(), ".i4jlnk"), node.getData());
            }

            if (node.isDirectory() && (!getContext().isSkipExternalEntries() || !FileCollector.isExternalRootOnly(node.getName()))) {
                collectLinkEntries(values, node);
            }
        }
    }

    /**
     * An exclusion pattern that expands to ".i4j_fileset_<id>" hides that file set from this media
     * set; ".i4j_fileset_42" removes the file set with ID "42". The remaining file sets keep their
     * project order.
     */
    private void addFilesets(Element filesetsElement, List<FileSet> fileSets) {
        Set<String> excludedFileSets = new HashSet<String>();
        for (ExcludePattern pattern : mediaSet.getMediaFiles().getEntries()) {
            String patternString = pattern.expandWildcard(context.getRootEntry());
            if (patternString.startsWith(".i4j_fileset_")) {
                excludedFileSets.add(patternString.substring(".i4j_fileset_".length()));
            }
        }

        for (FileSet fileSet : fileSets) {
            if (excludedFileSets.contains(fileSet.getId())) {
                continue;
            }

            Element fileSetElement = new Element("fileset");
            XmlSettingsBase.writeString(fileSetElement, "id", fileSet.getId());
            XmlSettingsBase.writeString(fileSetElement, "customizedId", fileSet.getCustomizedId());
            XmlSettingsBase.writeString(fileSetElement, "name", fileSet.getName(true));
            filesetsElement.addContent(fileSetElement);
        }
    }

    /**
     * Writes the selectable nodes of one level in order, turning component nodes into components
     * and folder nodes into folders that recurse through this method; other node types and
     * non-selectable nodes are skipped.
     */
    private void addComponents(Element parent, List<ConfigNode> components) {
        FilesConfig filesConfig = getProject().getComponentsSection();
        List<String> excludedComponentIds = mediaSet.getExcludedComponents();

        for (ConfigNode node : components) {
            if (!filesConfig.isSelectable(node, excludedComponentIds)) {
                continue;
            }

            if (node instanceof ComponentNode) {
                addComponent(parent, (ComponentNode) node);
            } else if (node instanceof FolderNode) {
                addComponentFolder(parent, (FolderNode) node);
            }
        }
    }

    /**
     * Entry patterns are written only when the component does not include everything. The
     * downloaded flag comes from whether the build context includes the component.
     */
    private void addComponent(Element parent, ComponentNode componentNode) {
        Element componentElement = new Element("component");
        addComponentAttributes(componentElement, componentNode);

        FileSetDescription fileSetDescription = componentNode.getIncludes();
        XmlSettingsBase.writeBoolean(componentElement, "allIncluded", fileSetDescription.isAll());
        XmlSettingsBase.writeBoolean(componentElement, "selected", componentNode.isSelected());
        XmlSettingsBase.writeBoolean(componentElement, "changeable", componentNode.isMandatory());
        XmlSettingsBase.writeBoolean(componentElement, "downloaded", getContext().isIncluded(componentNode));
        XmlSettingsBase.writeBoolean(componentElement, "hidden", componentNode.isHidden());

        if (!fileSetDescription.isAll()) {
            addComponentEntries(componentElement, fileSetDescription);
        }
        addComponentDependencies(componentElement, componentNode);
        parent.addContent(componentElement);
    }

    /**
     * Writes one dependsOn element per dependency ID, in the order the component lists them.
     */
    private void addComponentDependencies(Element componentElement, ComponentNode componentNode) {
        for (String componentId : componentNode.getDependencies()) {
            Element dependsOnElement = new Element("dependsOn");
            XmlSettingsBase.writeString(dependsOnElement, "id", componentId);
            componentElement.addContent(dependsOnElement);
        }
    }

    /**
     * The folder is built first and then appended only if it still contains a component at some
     * depth, so folders left empty by filtering disappear.
     */
    private void addComponentFolder(Element parent, FolderNode folderNode) {
        Element folderElement = new Element("componentFolder");
        addComponentAttributes(folderElement, folderNode);
        XmlSettingsBase.writeBoolean(folderElement, "expanded", folderNode.isExpanded());

        addComponents(folderElement, folderNode.getChildren());

        if (hasComponents(folderElement)) {
            parent.addContent(folderElement);
        }
    }

    /**
     * Checks the direct component children first, then searches nested component folders
     * recursively.
     */
    private boolean hasComponents(Element componentFolderElement) {
        if (componentFolderElement.getChild("component") != null) {
            return true;
        }
        for (Element folderElement : (List<Element>) componentFolderElement.getChildren("componentFolder")) {
            if (hasComponents(folderElement)) {
                return true;
            }
        }
        return false;
    }

    private void addComponentAttributes(Element componentElement, ConfigNode componentNode) {
        XmlSettingsBase.writeString(componentElement, "name", componentNode.getName(true));
        XmlSettingsBase.writeString(componentElement, "id", componentNode.getId());
        XmlSettingsBase.writeString(componentElement, "customizedId", componentNode.getCustomizedId());
        XmlSettingsBase.writeBoolean(componentElement, "displayDescription", componentNode.isDisplayDescription());
        XmlSettingsBase.writeBoolean(componentElement, "hideHelpButton", componentNode.isHideHelpButton());
        Element descriptionElement = new Element("description");
        descriptionElement.setText(componentNode.getDescription(true));
        componentElement.addContent(descriptionElement);
    }

    /**
     * Each pattern is expanded against the root file tree with slashes normalized; launchable file
     * types are also passed through transformPath, which subclasses can override to map launcher
     * names.
     */
    private void addComponentEntries(Element componentElement, FileSetDescription fileSetDescription) {
        for (ExcludePattern pattern : fileSetDescription.getEntries()) {
            Element entryElement = new Element("entry");
            String path = pattern.expandWildcard(context.getRootEntry()).replace('\\', '/');
            if (pattern.getFileType().isLaunchable()) {
                path = transformPath(path);
            }
            XmlSettingsBase.writeString(entryElement, "location", path);
            componentElement.addContent(entryElement);
        }
    }

    private void addUninstallDeletes(Element uninstallDeletesElement) {
        Element entryElement = new Element("entry");
        XmlSettingsBase.writeString(entryElement, "name", "jre/bin/client/classes.jsa");
        XmlSettingsBase.writeString(entryElement, "name", "jre/bin/server/classes.jsa");
        uninstallDeletesElement.addContent(entryElement);

        // Adds redirected stderr and stdout files of each compiled launcher for deletion on
        // uninstall; a redirect to "/dev/null" is skipped because there is no file to remove.
        for (LauncherConfig launcher : context.getCompiledLaunchers()) {
            ExecutableSettings executableSettings = launcher.getSettings().getLauncherSettings();
            if (executableSettings.isRedirectStderr() && !executableSettings.getStderrFile(true).equals("/dev/null")) {
                addDeleteEntry(executableSettings.getExecutableDir(true), executableSettings.getStderrFile(true), uninstallDeletesElement);
            }
            if (executableSettings.isRedirectStdout() && !executableSettings.getStdoutFile(true).equals("/dev/null")) {
                addDeleteEntry(executableSettings.getExecutableDir(true), executableSettings.getStdoutFile(true), uninstallDeletesElement);
            }
        }
    }

    /**
     * Joins the directory and the name with exactly one slash: "bin\logs" and "err.log" give
     * "bin/logs/err.log", while an empty directory gives just "err.log".
     */
    private void addDeleteEntry(String dir, String name, Element uninstallDeletesElement) {
        String filePath = dir.replace('\\', '/');
        if (filePath.length() > 0 && !filePath.endsWith("/")) {
            filePath += "/";
        }
        filePath += name;
        Element entryElement = new Element("entry");
        XmlSettingsBase.writeString(entryElement, "name", filePath);
        uninstallDeletesElement.addContent(entryElement);
    }

    /**
     * Writes the selection flags, then a variable for the main language, then one for each
     * additional language whose code differs from the main one, so the main language appears once
     * and first. The message bundles of merged projects are appended afterwards, once every
     * language node is registered.
     */
    private void addLanguages(Element languagesElement) throws IOException, BuildException {
        LanguageConfig languageConfig = getProject().getApplicationsSection().getSettingsHelper();

        XmlSettingsBase.writeBoolean(languagesElement, "skipLanguageSelection", languageConfig.isSkipLanguageSelection());
        XmlSettingsBase.writeBoolean(languagesElement, "languageSelectionInPrincipalLanguage", languageConfig.isLanguageSelectionInPrincipalLanguage());
        LocalizationSettings mainLanguage = context.getLanguage();
        addLanguageVariable(mainLanguage, languagesElement);
        for (LocalizationSettings languageSettings : languageConfig.getAdditionalLanguages()) {
            if (languageSettings.getLanguage().equals(mainLanguage.getLanguage())) {
                continue;
            }
            addLanguageVariable(languageSettings, languagesElement);
        }

        addProjectLanguages(getProject());
    }

    /**
     * Goes depth-first through merged project instances, so nested merges append before their
     * parent. The main project itself is skipped here, because its custom files were already
     * registered through addLanguageVariable.
     */
    private void addProjectLanguages(ProjectConfig mainProject) throws IOException {
        for (ProjectConfig project : mainProject.getApplicationsSection().getMergedProjects().getProjectInstances()) {
            addProjectLanguages(project);
            LanguageConfig languageConfig = project.getApplicationsSection().getSettingsHelper();
            addLanguageFile(languageConfig.getPrincipalLanguage());
            for (LocalizationSettings languageSettings : languageConfig.getAdditionalLanguages()) {
                addLanguageFile(languageSettings);
            }
        }
    }

    /**
     * Appends the custom message file of a merged project language to the bundle of the same
     * language ID; nothing happens when there is no custom path or the language has no registered
     * node.
     */
    private void addLanguageFile(LocalizationSettings languageSettings) throws IOException {
        String file = languageSettings.getCustomFilePath(true);
        String id = languageSettings.getLanguage();
        TreeNode2 messageFileEntry = messageFiles.get(id);
        if (!file.isEmpty() && messageFileEntry != null) {
            File f = FileResolver.resolveFile(file, languageSettings);
            appendMessageFile(messageFileEntry, f);
        }
    }

    /**
     * Copies the node's current file into a fresh temp file and repoints the node first, so the
     * original bundle is never changed. The leading newline keeps the first appended line from
     * joining the previous last line.
     */
    private void appendMessageFile(TreeNode2 messageFileEntry, File f) throws IOException {
        File tempFile = createMessageTempFile(messageFileEntry);
        try (FileOutputStream out = new FileOutputStream(tempFile, true); InputStream in = new BufferedInputStream(new FileInputStream(f))) {
            out.write("\n".getBytes(StandardCharsets.UTF_8));
            FileUtils.copyStream(in, out);
        }
    }

    /**
     * Each append makes a new copy in the media file directory, so several appends to one language
     * build a chain of temp files, with only the latest referenced by the node.
     */
    private File createMessageTempFile(TreeNode2 messageFileEntry) throws IOException {
        File tempFile = File.createTempFile("msg", ".txt", context.getMediaFile());
        FileUtils.copyFile(messageFileEntry.getFile(), tempFile);
        messageFileEntry.setFile(tempFile);
        return tempFile;
    }

    /**
     * Records the language ID, its display name and the name of the standard bundle as stored in
     * the message store. That stored node is what later appends modify. A custom localization path
     * is made canonical; a blank path becomes null, which resolveMessageFile turns into "".
     */
    private void addLanguageVariable(LocalizationSettings languageSettings, Element languagesElement) throws BuildException, IOException {
        Element variableElement = new Element("variable");
        String id = languageSettings.getLanguage();
        XmlSettingsBase.writeString(variableElement, "id", id);
        XmlSettingsBase.writeString(variableElement, "name", languageSettings.findLanguage().getName());

        String fileName = resolveMessageFile(LanguageRegistry.getInstance().getBundleFile(id), languageSettings);
        messageFiles.put(id, messageStore.getChild(fileName));
        XmlSettingsBase.writeString(variableElement, "messageFile", fileName);
        String customLocalizationFile = languageSettings.getCustomFilePath(true);
        File localizationFile = null;
        if (customLocalizationFile.trim().length() != 0) {
            localizationFile = FileResolver.resolveFile(customLocalizationFile, languageSettings).getCanonicalFile();
        }
        XmlSettingsBase.writeString(variableElement, "customLocalizationFile", resolveMessageFile(localizationFile, languageSettings));
        languagesElement.addContent(variableElement);
    }

    /**
     * Null means no file and gives ""; a path that does not exist stops the build, and an existing
     * one is stored as an external file whose generated root name is returned.
     */
    private String resolveMessageFile(File f, ConfigComponent pathResolver) throws BuildException, IOException {
        if (f == null) {
            return "";
        }
        if (!f.exists()) {
            throw new BuildException("Message file " + f.getPath() + " does not exist.");
        }
        return resolveExternalFile(f.getPath(), pathResolver);
    }

    /**
     * Project variables come in map order, followed by the fixed compiler variable names looked up
     * in the "system variables" category; a name present in both lists produces two elements.
     */
    private void addCompilerVariables(Element compilerVariablesElement) throws IOException {
        Map<String, String> variables = new HashMap<String, String>();
        getProject().collectVariables(variables, true);
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            addVariable(entry.getKey(), entry.getValue(), compilerVariablesElement);
        }
        VariableResolver variableResolver = getProject().getCurrentContext();
        for (String compilerVariable : VariableResolver.COMPILER_VARIABLE_NAMES) {
            addVariable(compilerVariable, variableResolver.getVariableValue("system variables", compilerVariable), compilerVariablesElement);
        }
    }

    /**
     * A null value leaves out the value attribute, which keeps it distinct from an empty string;
     * the element is returned so callers can add more attributes.
     */
    private Element addVariable(String name, String value, Element parent) {
        Element variableElement = new Element("variable");
        XmlSettingsBase.writeString(variableElement, "name", name);
        if (value != null) {
            XmlSettingsBase.writeString(variableElement, "value", value);
        }
        parent.addContent(variableElement);
        return variableElement;
    }

    /**
     * Own styles come first, then styles of merged projects with style merging enabled, then the
     * overridden styles collected while the applications were written. This is why addSections
     * builds applications before styles.
     */
    private void addStyles(Element stylesElement) throws IOException, BuildException {
        for (StyleConfig styleConfig : getProject().getStylesSection().getAllStyles()) {
            addStyle(styleConfig, stylesElement);
        }
        Iterator<?> mergedProjects = getProject().getApplicationsSection().getMergedProjects().filterProjectInstances((Predicate<MergedProject>) MergedProject::isMergeStyles).iterator();
        while (mergedProjects.hasNext()) {
            for (StyleConfig styleConfig : ((ProjectConfig) mergedProjects.next()).getStylesSection().getAllStyles()) {
                addStyle(styleConfig, stylesElement);
            }
        }
        for (OverriddenStyle overriddenStyle : overriddenStyles) {
            addOverriddenStyle(overriddenStyle, stylesElement);
        }
    }

    /**
     * Styles are passed to addBean as APPLICATION items of INSTALL type, so the unused-icon
     * removal also applies to them; their form components are written for ANY application type
     * without an application.
     */
    private void addStyle(StyleConfig styleConfig, Element stylesElement) throws IOException, BuildException {
        Element styleElement = new Element("style");
        addBean(styleConfig, styleElement, ItemKind.APPLICATION, ApplicationType.INSTALL, null, null, null, null);
        addFormComponents(styleElement, styleConfig, null, ApplicationType.ANY, null);
        stylesElement.addContent(styleElement);
    }

    /**
     * Writes the derived style ID, the base style it refines, and one full bean element per
     * overridden bean, each with the item kind its editor model reports.
     */
    private void addOverriddenStyle(OverriddenStyle overriddenStyle, Element stylesElement) throws IOException, BuildException {
        Element overriddenStyleElement = new Element("overriddenStyle");
        XmlSettingsBase.writeString(overriddenStyleElement, "id", overriddenStyle.getStyleId());
        XmlSettingsBase.writeString(overriddenStyleElement, "referenceId", overriddenStyle.getReferenceId());
        Element overriddenBeansElement = new Element("overriddenBeans");
        for (Map.Entry<String, BeanConfig> overriddenBean : overriddenStyle.getOverriddenBeans().entrySet()) {
            Element overriddenBeanElement = new Element("overriddenBean");
            BeanConfig beanConfig = overriddenBean.getValue();
            addBean(beanConfig, overriddenBeanElement, beanConfig.createEditorModel(), ApplicationType.INSTALL, null, null, null, null);
            overriddenBeansElement.addContent(overriddenBeanElement);
        }
        overriddenStyleElement.addContent(overriddenBeansElement);
        stylesElement.addContent(overriddenStyleElement);
    }

    private void addApplications(Element applicationsElement) throws IOException, BuildException {
        List<String> excludedIds = mediaSet.getExcludedBeans();
        for (ApplicationConfig application : getProject().getStylesSection().getApplications()) {
            // Own applications are only written when enabled and not excluded by this media set.
            // Merged applications are filtered by merge settings and isCustomApplication instead.
            if (application.isEnabled() && !excludedIds.contains(application.getId())) {
                addApplication(application, applicationsElement);
            }
        }
        // Only enabled merged projects that merge installer applications contribute, and only
        // their custom applications.
        for (MergedProject mergedProject : getProject().getApplicationsSection().getMergedProjects().getProjects()) {
            if (mergedProject.isEnabled() && mergedProject.isMergeInstallerApplications()) {
                for (ApplicationConfig application : getProject().loadReferencedProject(mergedProject).getStylesSection().getApplications()) {
                    if (application.isCustomApplication()) {
                        addApplication(application, applicationsElement);
                    }
                }
            }
        }
    }

    /**
     * The application type comes from the application ID. Variables are written before the
     * screens. For the IDs "installer" and "uninstaller", the variables of the matching enabled
     * applications in merged projects are appended, sharing one visited-ID set so the current
     * project's definitions win.
     */
    private void addApplication(ApplicationConfig application, Element applicationsElement) throws IOException, BuildException {
        Element applicationElement = new Element("application");
        String applicationId = application.getId();
        ApplicationType applicationType = ApplicationType.fromId(applicationId);

        addBean(application, applicationElement, ItemKind.APPLICATION, applicationType, null, application, null, null);

        Element variablesElement = new Element("variables");
        ValueVariableTable applicationVariables = application.getVariableTable();
        Set<String> visitedIds = new HashSet<String>();
        addVariables(variablesElement, applicationVariables, visitedIds);

        if (applicationId.equals("installer") || applicationId.equals("uninstaller")) {
            for (ProjectConfig mergedProject : getProject().getApplicationsSection().getMergedProjects().getProjectInstances()) {
                ApplicationConfig mergedApplication = mergedProject.getStylesSection().findApplicationById(applicationId);
                if (mergedApplication != null && mergedApplication.isEnabled()) {
                    addVariables(variablesElement, mergedApplication.getVariableTable(), visitedIds);
                }
            }
        }
        applicationElement.addContent(variablesElement);
        addScreens(applicationElement, application, applicationType);

        applicationsElement.addContent(applicationElement);
    }

    /**
     * The first variable with a given name wins and later ones are skipped; unnamed variables are
     * ignored. Values have their variables replaced at build time, and null values stay null so no
     * value attribute is written.
     */
    private void addVariables(Element variablesElement, ValueVariableTable applicationVariables, Set<String> visitedIds) {
        for (ValueVariable var : applicationVariables.getVariables()) {
            String id = var.getName();
            if (id == null || visitedIds.contains(id)) {
                continue;
            }
            String value = var.getValue();
            if (value != null) {
                VariableResolver variableResolver = getProject().getCurrentContext();
                value = variableResolver.replaceVariables(value);
            }
            Element varElement = addVariable(id, value, variablesElement);
            XmlSettingsBase.writeBoolean(varElement, "hidden", var.isHidden());
            XmlSettingsBase.writeBoolean(varElement, "registerForResponseFile", var.isRegisterForResponseFile());
            XmlSettingsBase.writeString(varElement, "responseFileComment", var.getResponseFileCommentText(true));

            visitedIds.add(id);
        }
    }

    /**
     * A default style must be set and resolvable, or the build stops. The application can replace
     * it through resolveStyleId. The startup screen is always written, but when it is excluded its
     * actions are suppressed. Other screens are written only if enabled and not excluded. A link
     * to a disabled merged project resolves to null, which matches neither branch and is skipped.
     */
    private void addScreens(Element applicationElement, ApplicationConfig application, ApplicationType applicationType) throws IOException, BuildException {
        List<String> excludedIds = mediaSet.getExcludedBeans();
        Element screensElement = new Element("screens");
        ScreenConfig startup = application.getStartupScreen();
        ElevationType elevationType = application.getElevationType();

        String styleId = getProject().getStylesSection().getDefaultStyleId();
        if (styleId.isEmpty() || getProject().getStylesSection().findStyleByQualifiedId(styleId) == null) {
            throw new BuildException("No default style is set. Select a style on the Installer->Styles step and choose \"Set As Default\" from the context menu.");
        }
        styleId = resolveStyleId(styleId, application);

        addScreen(startup, screensElement, applicationType, application, excludedIds.contains(startup.getId()), elevationType, styleId);
        for (BeanConfig beanConfig : application.getScreens()) {
            if (beanConfig.isEnabled() && !excludedIds.contains(beanConfig.getId())) {
                beanConfig = resolveLink(beanConfig, application, application, screensElement);
                if (beanConfig instanceof ScreenConfig) {
                    addScreen((ScreenConfig) beanConfig, screensElement, applicationType, application, false, elevationType, styleId);
                } else if (beanConfig instanceof BeanContainer) {
                    addGroup((BeanContainer<?>) beanConfig, screensElement, applicationType, application, null, elevationType, null, styleId);
                }
            }
        }
        applicationElement.addContent(screensElement);
    }

    /**
     * Returns the default ID when the item names no style. A style of the current project is used
     * directly. A merged project's style is used as is when style merging is on, with that
     * project's application ID as the prefix, giving "abc:s1". When merging is off, the style is
     * matched by name to a local one and the local ID is used. Items with overrides get a derived
     * ID such as "abc:s1.screen7".
     */
    private String resolveStyleId(String styleId, StyleableAction styleableAction) throws BuildException, IOException {
        String userStyleId = styleableAction.getStyleId();
        if (userStyleId.isEmpty()) {
            return styleId;
        }
        String configFile = null;
        StyleConfig styleConfig;
        ProjectConfig projectConfig = (ProjectConfig) styleableAction.getRoot();
        if (projectConfig == getProject()) {
            styleConfig = getProject().getStylesSection().findStyleByQualifiedId(userStyleId);
        } else {
            MergedProject mergedProject = getProject().getApplicationsSection().getMergedProjects().findProjectByInstance(projectConfig);
            StyleConfig fromMergedProjectStyle = projectConfig.getStylesSection().findStyleByQualifiedId(userStyleId);
            if (fromMergedProjectStyle != null) {
                if (mergedProject.isMergeStyles()) {
                    configFile = projectConfig.getApplicationsSection().getApplicationId(true);
                    styleConfig = fromMergedProjectStyle;
                } else {
                    styleConfig = getProject().getStylesSection().findStyleByName(fromMergedProjectStyle.getName(false));
                    if (styleConfig == null) {
                        throw new BuildException("Style ID " + userStyleId + "in merged project " + mergedProject.getName(false) + " cannot be matched to a style with the same name in the current project. Enable style merging configure a matching style name.");
                    }
                    userStyleId = styleConfig.getId();
                }
            } else {
                styleConfig = null;
            }
        }
        if (styleConfig == null) {
            throw new BuildException("No style set for " + describeTarget(styleableAction));
        }

        // Qualifies the ID first, so the base of any overridden style already carries its project
        // prefix.
        styleId = resolveStyleReference(userStyleId, configFile);
        if (styleableAction.hasOverrides()) {
            Map<String, BeanConfig> overriddenBeans = styleableAction.getStyleOverrideMap(getContext().getLogger());
            if (!overriddenBeans.isEmpty()) {
                String overriddenStyle = styleId + "." + styleableAction.getId();
                overriddenStyles.add(new OverriddenStyle(overriddenStyle, styleId, overriddenBeans));
                styleId = overriddenStyle;
            }
        }
        return styleId;
    }

    /**
     * An ID like "m1:s2" is looked up as merged project "m1" and becomes "<application ID of
     * m1>:s2". An unqualified ID gets the given config file as its prefix, or is returned
     * unchanged when there is none. Text after a second colon is dropped by split.
     */
    private String resolveStyleReference(String userStyleId, String configFile) throws BuildException, IOException {
        // an ID of the form "<merged project id>:<style id>" refers to a style of a merged project
        if (userStyleId.contains(":")) {
            String[] parts = userStyleId.split(":");
            String projectMergeId = parts[0];
            String customizedId = parts[1];
            MergedProject mergedProject = getProject().getApplicationsSection().getMergedProjects().getEntry(projectMergeId);
            if (mergedProject == null) {
                throw new BuildException("Merged project with ID " + projectMergeId + " was not found.");
            }
            if (configFile == null) {
                configFile = getProject().loadReferencedProject(mergedProject).getApplicationsSection().getApplicationId(true);
            }
            userStyleId = configFile + ":" + customizedId;
        } else {
            if (configFile != null) {
                userStyleId = configFile + ":" + userStyleId;
            }
        }
        return userStyleId;
    }

    /**
     * Produces text like application "Setup" or screen "Welcome" for error messages; every
     * non-application target is called a screen.
     */
    private String describeTarget(StyleableAction styleableAction) {
        StringBuilder errorMessage = new StringBuilder();
        if (styleableAction instanceof ApplicationConfig) {
            errorMessage.append("application");
        } else {
            errorMessage.append("screen");
        }
        errorMessage.append(" \"").append(styleableAction).append("\"");
        return errorMessage.toString();
    }

    /**
     * A link whose merged project is disabled yields null. A link to a target in the same project
     * and application as the container is kept, and a link element is added. Any other target is
     * written in place of the link. That target must be in the current application or be
     * self-contained, unless the link-checking system property is set to true. Non-link beans and
     * links without a target are returned unchanged.
     */
    private BeanConfig resolveLink(final BeanConfig beanConfig, final BeanConfig beanContainer, ApplicationConfig application, Element parentElement) throws BuildException {
        BeanConfig resolvedBeanConfig = beanConfig;
        if (beanConfig instanceof LinkConfig) {
            LinkConfig linkConfig = (LinkConfig) beanConfig;
            if (!linkConfig.getMergedProjectId().isEmpty()) {
                MergedProject mergedProject = linkConfig.findMergedProject();
                if (mergedProject != null && !mergedProject.isEnabled()) {
                    return null;
                }
            }
            BeanConfig linkTarget = linkConfig.getTargetConfig();
            if (linkTarget != null) {
                if (matchesStyle(linkTarget, beanContainer)) {
                    resolvedBeanConfig = beanConfig;
                    addLink(linkConfig, parentElement);
                } else {
                    if (!Boolean.getBoolean("install4j.disableLinkChecking") && !matchesStyle(linkTarget, application) && !isSelfContained(linkTarget, linkTarget)) {
                        throw new BuildException("Inter-application links must be self-contained. The link to ID " + linkTarget.getDisplayedId() + " in application " + application.getDisplayedId() + " does not satisfy this requirement.");
                    }
                    resolvedBeanConfig = linkTarget;
                }
            }
        }
        return resolvedBeanConfig;
    }

    /**
     * Recursively checks that every link under the bean points into the root and into the root's
     * application. Screens are checked through their actions and containers through their beans;
     * other beans count as self-contained.
     */
    private boolean isSelfContained(BeanConfig beanConfig, BeanConfig root) {
        if (beanConfig instanceof LinkConfig) {
            BeanConfig target = ((LinkConfig) beanConfig).getTargetConfig();
            if (!matchesStyle(target, root) || !root.containsConfig(target)) {
                return false;
            }
        } else if (beanConfig instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) beanConfig;
            for (BeanConfig item : screenConfig.getActions()) {
                if (!isSelfContained(item, root)) {
                    return false;
                }
            }
        } else if (beanConfig instanceof BeanContainer) {
            BeanContainer<?> beanContainer = (BeanContainer) beanConfig;
            for (BeanConfig item : beanContainer.getBeanConfigs()) {
                if (!isSelfContained(item, root)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares the owning project and the owning application; two beans match only when both are
     * the same.
     */
    private boolean matchesStyle(BeanConfig first, BeanConfig second) {
        ConfigSettings installerConfig = getProject().getStylesSection();
        return first.getRoot() == second.getRoot() && installerConfig.findApplicationOf(first) == installerConfig.findApplicationOf(second);
    }

    /**
     * Writes the bean data, then the three screen scripts, compiled to class names ("" when a
     * script is blank), then navigation and wizard-index settings. The style ID is the application
     * style, which the screen may override. Background images are stored only for screens that
     * start a new wizard index. Actions and form components then inherit the screen's effective
     * elevation.
     */
    private void addScreen(ScreenConfig screen, Element screensElement, ApplicationType applicationType, ApplicationConfig application, boolean excluded, ElevationType elevation, String styleId) throws IOException, BuildException {
        Element screenElement = new Element("screen");
        addBean(screen, screenElement, ItemKind.SCREEN, applicationType, null, application, elevation, null);

        XmlSettingsBase.writeString(screenElement, "preActivationClass", compileScript(screen.getPreActivation(true), screen, ItemKind.SCREEN, "Pre-activation expression", null, applicationType, void.class, screen.getScriptParameters()));
        XmlSettingsBase.writeString(screenElement, "postActivationClass", compileScript(screen.getPostActivation(true), screen, ItemKind.SCREEN, "Post-activation expression", null, applicationType, void.class, screen.getScriptParameters()));
        XmlSettingsBase.writeString(screenElement, "validationClass", compileScript(screen.getValidation(true), screen, ItemKind.SCREEN, "Validation expression", null, applicationType, boolean.class, screen.getScriptParameters()));

        XmlSettingsBase.writeEnum(screenElement, "backButtonType", (XMLEnum) screen.getBackButtonType());
        XmlSettingsBase.writeBoolean(screenElement, "finishScreen", screen.isFinishScreen());

        WizardIndexChange wizardIndexChange = screen.getWizardIndexChangeType();
        XmlSettingsBase.writeInt(screenElement, "wizardIndexChangeType", wizardIndexChange.getCode());
        XmlSettingsBase.writeString(screenElement, "wizardIndexKey", screen.getWizardIndexKey());

        XmlSettingsBase.writeString(screenElement, "styleId", resolveStyleId(styleId, screen));
        if (wizardIndexChange == WizardIndexChange.NEW) {
            WizardIndexConfig indexConfig = screen.getScreenSettings();
            indexConfig.writeWizardIndex(screenElement, resolveExternalFile(indexConfig.getBackgroundImage(), getProject()));
        }

        ElevationType effectiveElevation = resolveElevation(elevation, screen);
        addActions(screen.getActions(), screenElement, screen, screen, applicationType, application, excluded, effectiveElevation, null);
        addFormComponents(screenElement, screen, application, applicationType, effectiveElevation);

        screensElement.addContent(screenElement);
    }

    /**
     * When excluded, an empty actions element is still attached. Otherwise the elevation is
     * resolved against the parent item, and enabled, non-excluded actions and groups are written
     * after link resolution. The element is returned so action lists can tag it with their ID.
     */
    private Element addActions(List<BeanConfig> actions, Element parent, ScreenConfig screen, @Nullable StyleableAction parentAction, ApplicationType applicationType, ApplicationConfig application, boolean excluded, ElevationType elevation, ScriptParameter[] parameters) throws BuildException, IOException {
        Element listElement = new Element("actions");
        if (!excluded) {
            ElevationType effectiveElevation = resolveElevation(elevation, parentAction);
            List<String> excludedIds = mediaSet.getExcludedBeans();

            for (BeanConfig beanConfig : actions) {
                if (beanConfig.isEnabled() && !excludedIds.contains(beanConfig.getId())) {
                    beanConfig = resolveLink(beanConfig, screen, application, listElement);
                    if (beanConfig instanceof ActionConfig) {
                        addAction((ActionConfig) beanConfig, listElement, applicationType, screen, effectiveElevation, parameters, application);
                    } else if (beanConfig instanceof BeanContainer) {
                        addGroup((BeanContainer<?>) beanConfig, listElement, applicationType, application, screen, effectiveElevation, parameters, "");
                    }
                }
            }
        }
        parent.addContent(listElement);
        return listElement;
    }

    /**
     * The failure strategy is written as its numeric ID, and the elevate flag is resolved against
     * the inherited elevation.
     */
    private void addAction(ActionConfig action, Element actionsElement, ApplicationType applicationType, com.install4j.config.actions.ConfigNode container, ElevationType elevation, ScriptParameter[] scriptParameters, ApplicationConfig application) throws IOException, BuildException {
        Element actionElement = new Element("action");
        addBean(action, actionElement, ItemKind.ACTION, applicationType, container, application, elevation, scriptParameters);
        XmlSettingsBase.writeBoolean(actionElement, "multiExec", action.isMultiExec());
        XmlSettingsBase.writeInt(actionElement, "cancelOnFail", action.getFailureStrategy().getId());
        XmlSettingsBase.writeString(actionElement, "errorMessage", action.getErrorMessage(true));
        XmlSettingsBase.writeBoolean(actionElement, "elevate", isElevated(action, elevation));

        actionsElement.addContent(actionElement);
    }

    /**
     * No provider, or a provider set to INHERIT, keeps the parent value; any other value replaces
     * it.
     */
    private ElevationType resolveElevation(ElevationType parentElevation, @Nullable StyleableAction elevationProvider) {
        if (elevationProvider == null) {
            return parentElevation;
        }

        ElevationType elevation = elevationProvider.getElevationType();
        if (elevation == ElevationType.INHERIT) {
            return parentElevation;
        }
        return elevation;
    }

    /**
     * INHERIT takes the parent value, so an inheriting action under an ELEVATE parent reports
     * true; only ELEVATE counts as elevated.
     */
    private boolean isElevated(StyleableAction action, ElevationType parentElevation) {
        ElevationType elevationType = action.getElevationType();
        if (elevationType == ElevationType.INHERIT) {
            elevationType = parentElevation;
        }
        return elevationType == ElevationType.ELEVATE;
    }

    /**
     * Records whether the target is a group, so the runtime knows what kind of bean the target ID
     * refers to.
     */
    private void addLink(LinkConfig linkConfig, Element parent) {
        Element linkElement = new Element("link");
        XmlSettingsBase.writeString(linkElement, "id", linkConfig.getId());
        XmlSettingsBase.writeBoolean(linkElement, "group", linkConfig.getTargetConfig() instanceof BeanContainer);
        XmlSettingsBase.writeString(linkElement, "targetId", linkConfig.getTargetId());
        addIdNamespace(linkConfig, linkElement);
        parent.addContent(linkElement);
    }

    /**
     * Groups have no elevation or style of their own. The parent elevation and the style ID passed
     * in flow down to nested screens, actions, form components and subgroups. Links are resolved
     * against the group itself, so links between siblings in the group stay links.
     */
    private void addGroup(BeanContainer<?> beanContainer, Element groupsElement, ApplicationType applicationType, ApplicationConfig application, com.install4j.config.actions.ConfigNode parentBean, ElevationType parentElevation, ScriptParameter[] scriptParameters, String styleId) throws IOException, BuildException {
        List<String> excludedIds = mediaSet.getExcludedBeans();

        Element groupElement = new Element("group");
        ElevationType elevation = parentElevation;
        addBean(beanContainer, groupElement, ItemKind.GROUP, applicationType, parentBean, application, elevation, scriptParameters);

        Element formComponentsElement = new Element("beans");
        for (BeanConfig bean : beanContainer.getBeanConfigs()) {
            if (bean.isEnabled() && !excludedIds.contains(bean.getId())) {
                bean = resolveLink(bean, beanContainer, application, formComponentsElement);
                if (bean instanceof ScreenConfig) {
                    // A screen inside a group takes the style ID passed in, since groups carry no
                    // style of their own.
                    addScreen((ScreenConfig) bean, formComponentsElement, applicationType, application, false, elevation, styleId);
                } else if (bean instanceof ActionConfig) {
                    addAction((ActionConfig) bean, formComponentsElement, applicationType, parentBean, elevation, scriptParameters, application);
                } else if (bean instanceof FormComponentItem) {
                    addFormComponent((FormComponentItem) bean, formComponentsElement, applicationType, parentBean, application, elevation);
                } else if (bean instanceof BeanContainer) {
                    addGroup((BeanContainer<?>) bean, formComponentsElement, applicationType, application, parentBean, elevation, scriptParameters, styleId);
                }
            }
        }
        groupElement.addContent(formComponentsElement);
        groupsElement.addContent(groupElement);
    }

    /**
     * Only disabled beans are filtered here; the media set's excluded-bean list is not applied.
     * Nested groups get INHERIT elevation, no script parameters and an empty style ID.
     */
    private void addFormComponents(Element screenElement, com.install4j.config.actions.ConfigNode screen, ApplicationConfig application, ApplicationType applicationType, ElevationType elevationType) throws BuildException, IOException {
        Element formComponentsElement = new Element("formComponents");
        for (BeanConfig bean : screen.getFormComponentConfigs()) {
            if (bean.isEnabled()) {
                if (bean instanceof FormComponentItem) {
                    addFormComponent((FormComponentItem) bean, formComponentsElement, applicationType, screen, application, elevationType);
                } else if (bean instanceof BeanContainer) {
                    addGroup((BeanContainer<?>) bean, formComponentsElement, applicationType, application, screen, ElevationType.INHERIT, null, "");
                }
            }
        }
        screenElement.addContent(formComponentsElement);
    }

    /**
     * The initialization and visibility scripts are compiled with the component's own script
     * parameters, and the insets are written as four separate integer attributes.
     */
    private void addFormComponent(FormComponentItem formComponent, Element formComponentsElement, ApplicationType applicationType, com.install4j.config.actions.ConfigNode screen, ApplicationConfig application, ElevationType elevation) throws IOException, BuildException {
        Element formComponentElement = new Element("formComponent");
        addBean(formComponent, formComponentElement, ItemKind.FORM_COMPONENT, applicationType, screen, application, elevation, null);

        XmlSettingsBase.writeString(formComponentElement, "initClassName", compileScript(formComponent.getInitScript(true), formComponent, ItemKind.FORM_COMPONENT, "Initialization script", screen, applicationType, void.class, formComponent.getScriptParameters()));
        XmlSettingsBase.writeString(formComponentElement, "visibilityClassName", compileScript(formComponent.getVisibilityScript(true), formComponent, ItemKind.FORM_COMPONENT, "Visibility script", screen, applicationType, boolean.class, formComponent.getScriptParameters()));

        final Insets insets = formComponent.getInsets();
        XmlSettingsBase.writeInt(formComponentElement, "insetsTop", insets.top);
        XmlSettingsBase.writeInt(formComponentElement, "insetsLeft", insets.left);
        XmlSettingsBase.writeInt(formComponentElement, "insetsBottom", insets.bottom);
        XmlSettingsBase.writeInt(formComponentElement, "insetsRight", insets.right);
        XmlSettingsBase.writeBoolean(formComponentElement, "resetInitOnPrevious", formComponent.isResetInitOnPrevious());

        formComponentsElement.addContent(formComponentElement);
    }

    /**
     * Central writer for every bean kind. It instantiates the bean or fails, and records a
     * privilege request for installer-type RequestPrivilegesAction beans. It extracts the bean's
     * extension jar, checks its minimum Java version, and serializes the properties on the event
     * dispatch thread. Child processing collects the script parameters of each action list. Then
     * come IDs, namespace, optional names, conditions, properties, text overrides and action
     * lists. Action lists go through addActions, so they can recurse back here.
     */
    private void addBean(BeanConfig bean, Element beanElement, ItemKind itemKind, ApplicationType applicationType, com.install4j.config.actions.ConfigNode parent, ApplicationConfig application, ElevationType elevation, ScriptParameter[] scriptParameters) throws IOException, BuildException {
        if (bean.getOrInstantiateBean() == null) {
            throw new BuildException("Cannot instantiate " + itemKind + " " + bean.getBeanClassName());
        }
        Class beanClass = ((Object) bean.getOrInstantiateBean()).getClass();
        if (!privilegedRequested && applicationType == ApplicationType.INSTALL && RequestPrivilegesAction.class.isAssignableFrom(beanClass)) {
            privilegedRequested = checkPrivilegeRequest((RequestPrivilegesAction) bean.getOrInstantiateBean());
        }
        addExtensionFor(beanClass);
        checkMinimumJavaVersion(bean, itemKind);
        // toElement is run through the UI helper on the event dispatch thread rather than called
        // directly on the build thread.
        Element beanProperties = UiStyles.callOnEdt(bean::toElement);
        if (itemKind == ItemKind.APPLICATION) {
            entryBuilder.removeUnusedIcon(beanProperties);
        }
        Map<String, ScriptParameter[]> beanScriptParameters = new HashMap<String, ScriptParameter[]>();
        entryBuilder.processChildren(beanProperties, bean, itemKind, applicationType, bean.getBeanInfo(), parent, beanScriptParameters, scriptParameters);
        XmlSettingsBase.writeString(beanElement, "id", bean.getId());
        XmlSettingsBase.writeString(beanElement, "customizedId", bean.getCustomizedId());
        addIdNamespace(bean, beanElement);
        // Names are written only when the build context property "runtimeBeanNames" is true,
        // keeping the output smaller by default.
        if (context.getContext().getBooleanProperty("runtimeBeanNames", false)) {
            XmlSettingsBase.writeString(beanElement, "name", bean.getName(true));
        }
        if (bean instanceof ConditionalConfigItem) {
            addBeanConditions((ConditionalConfigItem) bean, beanElement, itemKind, applicationType, parent, scriptParameters);
        }
        beanElement.addContent(beanProperties);

        addTextOverrides(beanElement, bean);

        // Action lists get the screen only when the parent is a screen. Elevation comes from the
        // bean itself when it is styleable, otherwise from that screen.
        ScreenConfig screenConfig = parent instanceof ScreenConfig ? (ScreenConfig) parent : null;
        Element actionListsElement = new Element("actionLists");
        for (ActionList2 actionList : bean.getPropertyTable().getLists()) {
            Element actionListElement = addActions(actionList.getActions(), actionListsElement, screenConfig, bean instanceof StyleableAction ? (StyleableAction) bean : screenConfig, applicationType, application, false, elevation, beanScriptParameters.get(actionList.getId()));
            XmlSettingsBase.writeString(actionListElement, "id", actionList.getId());
        }
        beanElement.addContent(actionListsElement);
    }

    /**
     * Writes nothing for an empty map; otherwise one property per override, with variables in its
     * value replaced at build time.
     */
    private void addTextOverrides(Element parentElement, BeanConfig<?> bean) {
        Map<String, String> overrides = bean.getTextOverrides();
        if (overrides.isEmpty()) {
            return;
        }
        Element textOverridesElement = new Element("textOverrides");
        VariableResolver variableResolver = getProject().getCurrentContext();
        for (Map.Entry<String, String> entry : overrides.entrySet()) {
            Element propertyElement = new Element("property");
            XmlSettingsBase.writeString(propertyElement, "name", entry.getKey());
            XmlSettingsBase.writeString(propertyElement, "value", variableResolver.replaceVariables(entry.getValue()));
            textOverridesElement.addContent(propertyElement);
        }
        parentElement.addContent(textOverridesElement);
    }

    /**
     * Beans of the current project get an empty namespace; beans from a merged project get that
     * project's application ID, so equal IDs from different projects stay apart.
     */
    private void addIdNamespace(BeanConfig<?> bean, Element element) {
        ProjectConfig owner = (ProjectConfig) bean.getRoot();
        String namespace;
        if (owner != getProject()) {
            namespace = owner.getApplicationsSection().getApplicationId(true);
        } else {
            namespace = "";
        }
        XmlSettingsBase.writeString(element, "idNamespace", namespace);
    }

    /**
     * The condition is compiled to a boolean-returning class, with "" for a blank expression; the
     * rollback barrier and its exit code are written next to it.
     */
    private void addBeanConditions(ConditionalConfigItem conditionalConfigItem, Element beanElement, ItemKind itemKind, ApplicationType applicationType, com.install4j.config.actions.ConfigNode screen, ScriptParameter[] scriptParameters) throws BuildException, IOException {
        XmlSettingsBase.writeString(beanElement, "conditionClass", compileScript(conditionalConfigItem.getConditionExpression(true), conditionalConfigItem, itemKind, "Condition expression", screen, applicationType, boolean.class, scriptParameters));
        XmlSettingsBase.writeBoolean(beanElement, "rollbackBarrier", conditionalConfigItem.getRollbackBarrier());
        XmlSettingsBase.writeInt(beanElement, "rollbackBarrierExitCode", conditionalConfigItem.getRollbackBarrierExitCode());
    }

    /**
     * Blank paths give "". The path is resolved and made canonical; on failure the path is logged
     * and the exception rethrown. A new file gets a name like "i4j_extf_0_<checksum>_<crc>.png"
     * and is stored. Its high-resolution, dark and dark high-resolution variants are stored under
     * the matching transformed names if they exist. A file seen before returns its earlier name.
     */
    protected String resolveExternalFile(String path, ConfigComponent pathResolver) throws IOException {
        if (path == null || path.trim().length() == 0) {
            return "";
        }
        Logger2 logger = context.getLogger();
        File file;
        try {
            file = FileResolver.resolveFile(path, pathResolver).getCanonicalFile();
        } catch (IOException e) {
            logger.info("The file \"" + path + "\" is invalid");
            throw e;
        }
        String rootName = externalFiles.get(file);
        if (rootName == null) {
            logger.verbose("Adding external file: " + file.getAbsolutePath());
            rootName = "i4j_extf_" + externalFileCounter++ + getExternalFileName(file);
            registerExternalFile(file, rootName);
            String filePath = file.getPath();
            String highResFilePath = IconHelper.toHighResFileName(filePath);
            String highResRootName = IconHelper.toHighResFileName(rootName);
            addImageFile(highResFilePath, highResRootName);
            addImageFile(IconHelper.toDarkFileName(filePath), IconHelper.toDarkFileName(rootName));
            addImageFile(IconHelper.toDarkFileName(highResFilePath), IconHelper.toDarkFileName(highResRootName));
        }

        return rootName;
    }

    /**
     * A variant is stored only if the derived path exists, so missing variants are skipped without
     * error.
     */
    private void addImageFile(String path, String rootName) {
        File highResFile = new File(path);
        if (highResFile.exists()) {
            context.getLogger().verbose("Adding additional image file: " + highResFile.getAbsolutePath());
            registerExternalFile(highResFile, rootName);
        }
    }

    /**
     * Stores the file in the message store under its root name and remembers the mapping, so later
     * lookups of the same canonical file reuse it.
     */
    private void registerExternalFile(File file, String rootName) {
        messageStore.addFileAtPath(rootName, file, true);
        externalFiles.put(file, rootName);
    }

    /**
     * Builds the name ending: "readme" gives "_<checksum>", "a.txt" gives "_<checksum>.txt".
     * Existing .ico, .png and .icns files also get a CRC of their contents, so a changed image
     * gets a different name.
     */
    private String getExternalFileName(File file) {
        String suffix = "_" + checksum;
        String name = file.getName();
        if (name.endsWith(".ico") || name.endsWith(".png") || name.endsWith(".icns")) {
            if (file.exists()) {
                suffix += "_" + FileResolver.computeCrc(file);
            }
        }

        int index = name.lastIndexOf('.');
        if (index == -1) {
            return suffix;
        }
        return suffix + name.substring(index);
    }

    /**
     * Bean classes in the built-in package that are SystemLoaded need nothing. Other classes count
     * only when they come from a jar located directly in the extensions directory. Each such jar
     * is handled once: its contents are extracted into the output, the Depends-On lists from its
     * manifest and any META-INF/extensions.mf are followed, and its message bundles are appended.
     */
    public void addExtensionFor(Class<?> beanClass) throws IOException {
        if (SystemLoaded.class.isAssignableFrom(beanClass) && beanClass.getName().startsWith("com.install4j.")) {
            return;
        }
        ClasspathRoot classpathRoot = ClasspathRoot.forClass(beanClass);
        if (classpathRoot.isJar()) {
            File f1 = Install4JApplication.getInstance().getExtensionsDir().getCanonicalFile();
            File f2 = classpathRoot.getRoot().getCanonicalFile();
            if (f1.equals(f2)) {
                Logger2 logger = getContext().getLogger();
                if (loadedExtensions.add(classpathRoot.getJar().getCanonicalFile())) {
                    logger.info("Adding extension: " + classpathRoot.getJar().getName());
                    // The nested scope indents all log lines from extraction and dependency
                    // loading under the "Adding extension" line; the finally block restores the
                    // scope even when extraction fails.
                    logger.pushNestedScope("  ");
                    try {
                        CustomCodePackager.extractJar(classpathRoot.getJar(), outputFile, logger);

                        JarFile jarFile = new JarFile(classpathRoot.getJar(), false);
                        loadExtensionManifest(beanClass, classpathRoot, logger, jarFile.getManifest());
                        ZipEntry entry = jarFile.getEntry("META-INF/extensions.mf");
                        if (entry != null) {
                            InputStream in = jarFile.getInputStream(entry);
                            Manifest manifest = new Manifest(in);
                            in.close();
                            loadExtensionManifest(beanClass, classpathRoot, logger, manifest);
                        }
                        addMessageFiles(jarFile, logger);
                        jarFile.close();
                    } finally {
                        logger.popScope();
                    }
                }
            }
        }
    }

    /**
     * Reads dependencies from the main section and from the per-class section named after the
     * class file, for example "com/acme/MyAction.class", so both jar-wide and class-specific
     * dependencies are extracted.
     */
    private void loadExtensionManifest(Class<?> beanClass, ClasspathRoot classpathRoot, Logger2 logger, Manifest manifest) throws IOException {
        loadDependsOn(manifest.getMainAttributes(), classpathRoot.getRoot(), logger);
        String beanDir = beanClass.getName().replace('.', '/');
        Attributes attrs = manifest.getAttributes(beanDir + ".class");
        loadDependsOn(attrs, classpathRoot.getRoot(), logger);
    }

    /**
     * Only top-level entries under "messages/" named "messages_<lang>" with the .utf8 or
     * .properties suffix are used; "messages/sub/messages_de.utf8" is ignored because of the extra
     * slash. Languages not registered by addLanguageVariable are skipped.
     */
    private void addMessageFiles(JarFile jarFile, Logger2 logger) throws IOException {
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            if (entry.getName().startsWith(MESSAGES_DIR_PREFIX)) {
                String file = entry.getName().substring(MESSAGES_DIR_PREFIX.length());
                if (!file.contains("/") && file.startsWith(MESSAGES_FILE_PREFIX) && (file.endsWith(UTF8_SUFFIX) || file.endsWith(PROPERTIES_SUFFIX))) {
                    String language = file.substring(MESSAGES_FILE_PREFIX.length(), file.lastIndexOf('.'));
                    logger.verbose("Found message file for language " + language);
                    TreeNode2 messageFileEntry = messageFiles.get(language);
                    if (messageFileEntry != null) {
                        logger.verbose("Message file is included");
                        appendMessageEntry(messageFileEntry, jarFile, entry, file);
                    }
                }
            }
        }
    }

    /**
     * Appends to a fresh copy of the bundle after a newline. A .utf8 entry is copied byte for
     * byte. A .properties entry is parsed with Properties, so escapes are decoded, and written
     * back as one "key=value" line per key, in the order stringPropertyNames returns them.
     */
    private void appendMessageEntry(TreeNode2 messageFileEntry, JarFile jarFile, JarEntry entry, String file) throws IOException {
        File tempFile = createMessageTempFile(messageFileEntry);
        InputStream in = jarFile.getInputStream(entry);
        try (FileOutputStream out = new FileOutputStream(tempFile, true)) {
            out.write("\n".getBytes(StandardCharsets.UTF_8));
            if (file.endsWith(UTF8_SUFFIX)) {
                FileUtils.copyStream(in, out);
            } else if (file.endsWith(PROPERTIES_SUFFIX)) {
                Properties p = new Properties();
                p.load(in);
                for (String key : p.stringPropertyNames()) {
                    out.write((key + "=" + p.get(key) + "\n").getBytes());
                }
            }
        }

    }

    /**
     * A bean descriptor may carry a "minimumJavaVersion" attribute; when the project's minimum
     * Java version is lower, the build stops with a message naming the item kind and its display
     * name.
     */
    private void checkMinimumJavaVersion(BeanConfig<?> beanConfig, ItemKind itemKind) throws BuildException {
        String minJreVersion = BeanUtils.getStringAttribute((FeatureDescriptor) beanConfig.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", (String) null);
        if (minJreVersion != null) {
            String selectedVersion = getProject().getApplicationsSection().getJavaMinVersion(true);
            if (!Strings.isVersionAtLeast(selectedVersion, minJreVersion)) {
                throw new BuildException("The " + itemKind + " \"" + beanConfig.getBeanInfo().getBeanDescriptor().getDisplayName() + "\" needs at least Java " + minJreVersion + ". The project allows Java " + selectedVersion + ", please remove this " + itemKind + " or raise the minimum Java version.");
            }
        }
    }

    /**
     * A null section or a missing attribute does nothing. Each space-separated token is resolved
     * against the parent directory and made canonical, and a file is extracted only the first time
     * it is seen across the whole build.
     */
    private void loadDependsOn(Attributes attrs, File parent, Logger2 logger) throws IOException {
        if (attrs == null) {
            return;
        }
        String dependsOn = attrs.getValue(DEPENDS_ON_ATTRIBUTE);
        if (dependsOn == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(dependsOn, " ");
        while (st.hasMoreTokens()) {
            File zipFile = new File(parent, st.nextToken()).getCanonicalFile();
            if (!dependsOnFiles.contains(zipFile)) {
                dependsOnFiles.add(zipFile);
                CustomCodePackager.extractJar(zipFile, outputFile, logger);
            }
        }
    }

    /**
     * A blank script returns "" without touching the compiler. Otherwise the script goes to the
     * shared completion compiler, which returns the class name to store; the actual compile
     * happens later in compileScripts.
     */
    protected String compileScript(String script, BeanConfig<?> scriptBean, ItemKind itemKind, String valuePrefix, com.install4j.config.actions.ConfigNode parent, ApplicationType applicationType, Class returnType, ScriptParameter[] scriptParameters) throws BuildException, IOException {
        String className = "";
        if (script.trim().length() > 0) {
            context.getLogger().verbose("Compiling script: " + script);
            CompletionScriptCompiler scriptEngine = CompletionScriptCompiler.getInstance();
            try {
                JavaLevel javaLevel = getProject().getApplicationsSection().getJavaLevel();
                className = scriptEngine.compileScript(script, outputFile, scriptBean, itemKind, valuePrefix, parent, applicationType, returnType, scriptParameters, javaLevel);
            } catch (CompilationException e) {
                throw new BuildException(e);
            }
        }
        return className;
    }

    /**
     * Returns null when no JDK is configured or its directory does not exist; the compilers then
     * get null as their JDK directory.
     */
    private File findJdkDirectory() throws BuildException {
        CompilerMessageBridge messageBridge = new CompilerMessageBridge(context.getLogger(), context.getContext());
        JdkConfig jdkConfig = getProject().getApplicationsSection().resolveJdk(messageBridge);
        if (jdkConfig != null) {
            File f = new File(jdkConfig.getDirectory());
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Identity here; subclasses may override it.
     */
    protected String transformValue(String value) throws IOException, BuildException {
        return value;
    }

    /**
     * The menu name falls back to the launcher name when blank. The uninstaller flag mirrors
     * isModified, and the file is the component path with any platform suffix.
     */
    private void addShortcutAttributes(LauncherConfig launcher, Element launcherElement) throws IOException, BuildException {
        XmlSettingsBase.writeString(launcherElement, "id", launcher.getId());
        XmlSettingsBase.writeString(launcherElement, "customizedId", launcher.getCustomizedId());

        String menuName;
        if (!launcher.getMenuName(true).equals("")) {
            menuName = launcher.getMenuName(true);
        } else {
            menuName = launcher.getName(true);
        }
        XmlSettingsBase.writeString(launcherElement, "menuName", menuName);
        XmlSettingsBase.writeBoolean(launcherElement, "excludeFromMenu", launcher.isExcludeFromMenu());
        XmlSettingsBase.writeBoolean(launcherElement, "uninstaller", launcher.isModified());
        XmlSettingsBase.writeString(launcherElement, "name", launcher.getName(true));
        XmlSettingsBase.writeString(launcherElement, "file", getComponentFile(launcher));
    }

    /**
     * Collects the application identity, media information, runtime bundle version (empty without
     * a bundle), publisher, compression and installer-type settings, and the uninstaller location.
     * Both compression flags are false whenever the build options disable compression.
     */
    private void addGeneralSettings(Element generalElement) {
        ProjectConfig projectConfig = getProject();
        ConfigSettings installerConfig = projectConfig.getStylesSection();
        ConfigSection section = projectConfig.getApplicationsSection();
        XmlSettingsBase.writeString(generalElement, "applicationName", section.getName(true));
        XmlSettingsBase.writeString(generalElement, "applicationVersion", section.getVersion(true));
        XmlSettingsBase.writeString(generalElement, "mediaSetId", mediaSet.getDisplayedId());
        XmlSettingsBase.writeString(generalElement, "applicationId", section.getApplicationId(true));
        if (!ApplicationContext.getInstance().getSettings().isValid()) {
            // Set only when the application settings report themselves invalid; otherwise the
            // attribute is absent.
            XmlSettingsBase.writeString(generalElement, "status", "LCOK");
        }
        XmlSettingsBase.writeString(generalElement, "mediaName", context.getMediaFileName());
        VersionedFile versionedFile = context.getRuntimeBundle();
        String jreVersion = versionedFile != null ? versionedFile.getVersion() : "";
        XmlSettingsBase.writeString(generalElement, "jreVersion", jreVersion);
        XmlSettingsBase.writeString(generalElement, "minJavaVersion", String.valueOf(getProject().getApplicationsSection().getJavaMinVersion(true)));
        XmlSettingsBase.writeString(generalElement, "publisherName", projectConfig.getApplicationsSection().getPublisher(true));
        XmlSettingsBase.writeString(generalElement, "publisherURL", projectConfig.getApplicationsSection().getPublisherWeb(true));
        XmlSettingsBase.writeString(generalElement, "jreSharingKey", context.getMediaFileHash());
        boolean compilerStandalone = context.getContext().getOptions().isCompressionDisabled();
        XmlSettingsBase.writeBoolean(generalElement, "lzmaCompression", projectConfig.getApplicationsSection().isLzmaCompression() && !compilerStandalone);
        XmlSettingsBase.writeBoolean(generalElement, "pack200Compression", context.supportsSeparateJre() && !compilerStandalone);
        XmlSettingsBase.writeInt(generalElement, "installerType", installerConfig.getInstallerType().getIntId());
        XmlSettingsBase.writeString(generalElement, "addOnAppId", installerConfig.getAddOnAppIdOrDefault(true));
        XmlSettingsBase.writeBoolean(generalElement, "suggestPreviousLocations", installerConfig.isSuggestPreviousLocations());
        UninstallerApplication uninstallerApplication = (UninstallerApplication) installerConfig.findApplication(ApplicationType.UNINSTALL).getOrInstantiateBean();
        VariableResolver variableResolver = getProject().getCurrentContext();
        // The uninstaller path has its variables replaced and is then normalized by the context;
        // the directory only has its backslashes turned into slashes.
        XmlSettingsBase.writeString(generalElement, "uninstallerFilename", context.normalizeName(variableResolver.replaceVariables(uninstallerApplication.getUsedExecutablePath(isStandalone()))));
        XmlSettingsBase.writeString(generalElement, "uninstallerDirectory", uninstallerApplication.getUsedExecutableDirectory().replace('\\', '/'));
        if (context.hasConfiguredFiles()) {
            XmlSettingsBase.writeString(generalElement, "downloadURL", mediaSet.getDownloadURL(true));
        }
        // The default installation directory is written only for content media sets, the same
        // condition that adds uninstall deletes.
        if (mediaSet instanceof ContentFilesConfig) {
            XmlSettingsBase.writeString(generalElement, "defaultInstallationDirectory", getDefaultInstallDir((ContentFilesConfig) mediaSet));
        }
    }

    /**
     * Returns false here; subclasses can override it, which changes the launcher and uninstaller
     * paths.
     */
    protected boolean isStandalone() {
        return false;
    }

    /**
     * Compiled launchers get a type from their executable mode, or "installerApplication" when
     * read-only, which wins over the mode. They also get their shortcut attributes and subclass
     * extras. Skipped launchers are written as "external" with shortcut attributes but without
     * extras.
     */
    private void addLaunchers(Element launchersElement) throws IOException, BuildException {
        for (LauncherConfig launcher : context.getCompiledLaunchers()) {
            ExecutableMode executableMode = launcher.getSettings().getLauncherSettings().getExecutableMode();

            String launcherType = "";
            switch (executableMode) {
                case CONSOLE:
                    launcherType = "console";
                    break;
                case GUI:
                    launcherType = "gui";
                    break;
                case SERVICE:
                    launcherType = "service";
                    break;
            }
            if (launcher.isReadOnly()) {
                launcherType = "installerApplication";
            }
            Element launcherElement = new Element("launcher");
            XmlSettingsBase.writeString(launcherElement, "type", launcherType);
            addShortcutAttributes(launcher, launcherElement);
            addLauncherExtras(launcherElement, launcher);
            launchersElement.addContent(launcherElement);
        }
        for (LauncherConfig launcher : context.getSkippedLaunchers()) {
            Element launcherElement = new Element("launcher");
            XmlSettingsBase.writeString(launcherElement, "type", "external");
            addShortcutAttributes(launcher, launcherElement);
            launchersElement.addContent(launcherElement);
        }
    }

    /**
     * Cross-platform look and feel writes the dark-mode strategy and themes, custom look and feel
     * writes its handler class name, and any other type writes only the type.
     */
    private void addLookAndFeel(Element lookAndFeelElement) {
        LookAndFeelSettings lookAndFeelSettings = mediaSet.getEffectiveLafSettings();
        LookAndFeelType lookAndFeelType = lookAndFeelSettings.getLookAndFeelType();
        XmlSettingsBase.writeEnum(lookAndFeelElement, "type", (XMLEnum) lookAndFeelType);
        switch (lookAndFeelType) {
            case CROSS_PLATFORM:
                XmlSettingsBase.writeEnum(lookAndFeelElement, "darkModeStrategy", (XMLEnum) lookAndFeelSettings.getDarkModeStrategy());
                XmlSettingsBase.writeEnum(lookAndFeelElement, "lightTheme", (XMLEnum) lookAndFeelSettings.getLightTheme());
                XmlSettingsBase.writeEnum(lookAndFeelElement, "darkTheme", (XMLEnum) lookAndFeelSettings.getDarkTheme());
                XmlSettingsBase.writeString(lookAndFeelElement, "customLightThemeName", lookAndFeelSettings.getCustomLightThemeName());
                XmlSettingsBase.writeString(lookAndFeelElement, "customDarkThemeName", lookAndFeelSettings.getCustomDarkThemeName());
                break;
            case CUSTOM:
                XmlSettingsBase.writeString(lookAndFeelElement, "lookAndFeelHandlerClassName", lookAndFeelSettings.getLookAndFeelHandlerClassName());
                break;
        }
    }

    /**
     * Empty here; subclasses can add platform-specific launcher settings to each compiled launcher
     * element.
     */
    protected void addLauncherExtras(Element launcherElement, LauncherConfig launcher) throws BuildException {
    }

    /**
     * A null launcher gives "". External launchers keep their built path as is; others get the
     * suffix for GUI or non-GUI mode from getLauncherSuffix, which is empty here.
     */
    protected final String getComponentFile(LauncherConfig launcher) throws IOException, BuildException {
        if (launcher == null) {
            return "";
        }
        String fileName = launcher.buildPath(true, getContext(), true, isStandalone());
        if (launcher.isExternal()) {
            return fileName;
        } else {
            return fileName + getLauncherSuffix(launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.GUI);
        }
    }

    /**
     * Empty here, so component paths carry no extension unless a subclass adds one.
     */
    protected String getLauncherSuffix(boolean gui) {
        return "";
    }

    protected String getBaseSuffix() {
        return "";
    }

    /**
     * Identity here; applied to launchable component entry paths in addComponentEntries.
     */
    protected String transformPath(String path) {
        return path;
    }

    /**
     * Looked up through the context on every call rather than stored.
     */
    protected final ProjectConfig getProject() {
        return this.context.getContext().getProjectConfig();
    }

    /**
     * A custom base directory gives "<base>{/}<install dir>", otherwise "{appdir}{/}<install
     * dir>"; for an install directory "MyApp" without a custom base this is "{appdir}{/}MyApp".
     */
    protected String getDefaultInstallDir(ContentFilesConfig installerMediaSet) {
        String installationRoots = installerMediaSet.getCustomInstallBaseDir(true);
        String installerDir = this.mediaSet.getInstallDir(true);
        if (installationRoots.length() > 0) {
            return installationRoots + "{/}" + installerDir;
        } else {
            return "{appdir}" + "{/}" + installerDir;
        }
    }

    /**
     * Must be called before writeParameters reaches addSections for the entry to be written.
     */
    public void addCustomEntry(String path) {
        customEntries.add(path);
    }

    /**
     * Holds one style override found by resolveStyleId: the derived ID, the base style ID it
     * refines, and the beans that replace parts of that style; addOverriddenStyle writes it out.
     */
    private static class OverriddenStyle {
        private String styleId;
        private String referenceId;
        private Map<String, BeanConfig> overriddenBeans;

        public OverriddenStyle(String styleId, String referenceId, Map<String, BeanConfig> overriddenBeans) {
            this.styleId = styleId;
            this.referenceId = referenceId;
            this.overriddenBeans = overriddenBeans;
        }

        public String getStyleId() {
            return styleId;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public Map<String, BeanConfig> getOverriddenBeans() {
            return overriddenBeans;
        }
    }
}
