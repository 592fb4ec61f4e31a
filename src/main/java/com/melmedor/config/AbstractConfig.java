/*
 * Keeps an application's XML configuration. The constructor picks the config and template file
 * locations, then creates the subclass's settings object, a ConfigStore and an empty
 * recent-project list. loadConfig and loadConfigFromDir parse a file and pass its root to
 * readSettings, which fills those three in turn. save builds a fresh document from a version
 * element plus the writeSettings output and overwrites the config file. As a ConfigChangeHandler
 * it also hands out increasing revision numbers, restarted just above the largest numeric value
 * reported through handleError each time a load finishes.
 */
package com.melmedor.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

import com.welneria.internal.gui.laf.ThemeSettings;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.util.Platform;
import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.Dialogs;
import com.melmedor.AbstractLauncher;
import com.melmedor.config.license.ConfigStore;

/**
 * Abstract Handler for config files.
 */
public abstract class AbstractConfig extends XmlSettingsBase implements ThemeSettings, ConfigChangeHandler {

    /**
     * initFiles runs first and calls getApplication and getConfigDirName from this constructor,
     * before a subclass's own field initializers have run, so those overrides must not depend on
     * such fields.
     */
    protected AbstractConfig() {
        initFiles();
        settings = createSettings();
        extraSettings = createExtraSettings();
        recentProjects = new LinkedList<String>();
    }

    protected abstract String getRootElementName();

    protected abstract String getVersion();

    protected abstract AbstractLauncher getApplication();

    protected abstract LicenseConfig createSettings();

    protected abstract String getConfigDirName();

    protected ConfigStore createExtraSettings() {
        return new ConfigStore();
    }

    /**
     * After the settings are filled, resetIdCounter restarts revisions at maxId + 1, so values
     * reported through handleError before this point are taken into account.
     */
    protected void loadConfig(boolean fromTemplate) throws IOException, JDOMException {
        Document document = readDocument(fromTemplate ? templateFile : configFile);
        Element root = document.getRootElement();
        readSettings(root);
        resetIdCounter();
    }

    /**
     * Loads the config file from the given directory.
     *
     * @return true if the config file was found and read
     */
    protected boolean loadConfigFromDir(String path) {
        // Returns false instead of throwing for a missing directory or file and for any read or
        // parse error. The File built here is never the same object as configFile, so a parse
        // failure in readDocument comes back as an IOException rather than triggering the
        // backup-and-template recovery.
        final File dir = Platform.configSubdir(path);
        if (!dir.exists()) {
            return false;
        }
        File file = new File(dir, CONFIG_FILE_NAME);
        if (!file.exists()) {
            return false;
        }
        try {
            Document document = readDocument(file);
            Element root = document.getRootElement();
            readSettings(root);
            resetIdCounter();
            return true;
        } catch (IOException iox) {
            // silently ignore
        } catch (JDOMException e) {
            // silently ignore
        }
        return false;
    }

    public void save() throws IOException, JDOMException {
        Element root = new Element(getRootElementName());
        Document document = new Document(root);
        writeString(root, VERSION_ELEMENT, getVersion());
        writeSettings(root);
        writeDocument(document);
    }

    private void writeDocument(Document document) throws IOException {
        // TRIM_FULL_WHITE drops whitespace-only text, and try-with-resources closes the stream
        // even when output fails.
        Format format = Format.getPrettyFormat();
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter outp = new XMLOutputter(format);
        try (FileOutputStream out = new FileOutputStream(configFile)) {
            outp.output(document, out);
        }
    }

    /**
     * Reads a JDOM document from the given file.
     *
     * @param file the file
     * @return the JDOM document, never null.
     * @throws IOException   in case of an IO problem
     * @throws JDOMException in case of XML parsing or validation problem
     */
    @NotNull
    private Document readDocument(File file) throws IOException, JDOMException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            BufferedInputStream bin = new BufferedInputStream(in);
            SAXBuilder builder = new SAXBuilder();
            // Both external entity features are turned off, so entities declared in the file are
            // not loaded from outside it.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(bin);
            in.close();
            return doc;
        } catch (Exception ex) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeEx) {
                    // ignore
                }
            }
            ex.printStackTrace();
            // The comparison is by identity, so only the File object held in configFile is
            // recovered; any other file, the template included, ends in an IOException. In IDE
            // mode the broken file is copied to a free backup name and deleted, and the template
            // is parsed instead; otherwise the process exits with status 1.
            if (file == configFile) {
                if (getApplication().isIde()) {
                    Dialogs.showInfo(null, "Config file cannot be read", "The config file " + configFile.getPath() + "\n" +
                            "is corrupted. It will be backed up in the same directory\n" +
                            "and a new config file will be created.", 0);
                    try {
                        FileUtils.copyFile(configFile, findBackupFile(configFile));
                    } catch (IOException ioex) {
                        ioex.printStackTrace();
                    }
                    configFile.delete();
                    // A failing template ends in the IOException branch because templateFile is
                    // not configFile, so this recursion goes at most one level deep.
                    return readDocument(templateFile);
                } else {
                    System.err.println("The config file " + configFile.getPath() + " is corrupted.");
                    System.err.println("Please start the GUI to generate a new config file.");
                    System.exit(1);
                    return null;
                }
            } else {
                throw new IOException("Could not read config template file.");
            }
        }
    }

    /**
     * Tries name.backup, then name.backup.1, name.backup.2 and so on, and returns the first name
     * not yet taken; with config.xml.backup already present, the result is config.xml.backup.1.
     */
    private File findBackupFile(File file) {
        File dir = file.getParentFile();
        File backup;
        int index = 0;
        do {
            backup = new File(dir, file.getName() + ".backup" + (index > 0 ? "." + index : ""));
            ++index;
        } while (backup.exists());
        return backup;
    }

    private static final String VERSION_ELEMENT = "version";

    protected void writeSettings(Element root) {
        settings.writeXml(root);
        extraSettings.writeXml(root);
        writeRecentProjects(root);
    }

    protected void readSettings(Element root) {
        settings.readXml(root);
        extraSettings.readXml(root);
        readRecentProjects(root);
    }

    public File getConfigFile() {
        return configFile;
    }

    public LicenseConfig getSettings() {
        return settings;
    }

    public ConfigStore getExtraSettings() {
        return extraSettings;
    }

    public List<String> getRecentProjects() {
        return recentProjects;
    }

    public void clearRecentProjects() {
        recentProjects.clear();
    }

    /**
     * Adding a name already present moves it to the front without growing the list. Adding a new
     * name to a list of ten drops the last entry, so ten remain.
     */
    public void addRecentProject(String fileName) {
        //remove a project with the same file name if existing
        recentProjects.remove(fileName);
        //add new entry
        recentProjects.addFirst(fileName);
        if (recentProjects.size() > 10) {
            recentProjects.removeLast();
        }
    }

    private void writeRecentProjects(Element root) {
        Element e = new Element(RECENT_PROJECTS_ELEMENT);
        for (String fileName : recentProjects) {
            Element f = new Element(FILE_ELEMENT);
            writeString(f, NAME_ATTRIBUTE, fileName);
            e.addContent(f);
        }
        addIfNotEmpty(e, root);
    }

    private void readRecentProjects(Element root) {
        // Clearing first means a document without a recentProjects element leaves the list empty.
        // Entries with a missing or blank name are skipped, and the rest keep their document
        // order.
        recentProjects.clear();
        Element e = root.getChild(RECENT_PROJECTS_ELEMENT);
        if (e != null) {
            List<Element> list = e.getChildren(FILE_ELEMENT);
            for (Element f : list) {
                String fileName = f.getAttributeValue(NAME_ATTRIBUTE);
                if (fileName != null && fileName.trim().length() > 0) {
                    recentProjects.addLast(fileName);
                }
            }
        }
    }

    private void initFiles() {
        // When the test.configFile property is set, it decides the config file alone and
        // templateFile stays unset. Otherwise an existing, writable config.xml in the
        // application's config directory wins; if there is none, config.xml in a per-user
        // directory is used. That directory falls back to the application's one when it cannot be
        // created. The template always comes from the application's directory.
        File appConfigDir = getApplication().getConfigDir();
        String testConfigFile = System.getProperty(TEST_CONFIG_FILE_PROPERTY);
        if (testConfigFile != null) {
            configFile = new File(testConfigFile);
        } else {
            File userConfigDir = new File(Platform.configDir(), getConfigDirName());
            if (!userConfigDir.exists()) {
                if (!userConfigDir.mkdirs()) {
                    // fall back to global config directory
                    userConfigDir = appConfigDir;
                }
            }
            File globalConfigFile = new File(appConfigDir, CONFIG_FILE_NAME);
            if (globalConfigFile.exists() && globalConfigFile.canWrite()) {
                // use the global config file if it is writable
                configFile = globalConfigFile;
            } else {
                configFile = new File(userConfigDir, CONFIG_FILE_NAME);
            }
            templateFile = new File(appConfigDir, TEMPLATE_FILE_NAME);
        }
    }

    /**
     * maxId starts at 0, so with no numeric values reported the next revision is 1; after
     * handleError has seen 7 and 3, the next revision is 8.
     */
    public void resetIdCounter() {
        idCounter = maxId + 1;
    }

    @Override
    public synchronized void handleChange() {
        // Steps the counter back by one, so right after a getRevision call the same number is
        // handed out again.
        --idCounter;
    }

    /**
     * Returns the current id and increments the counter.
     */
    @Override
    public synchronized int getRevision() {
        return idCounter++;
    }

    @Override
    public synchronized void handleError(String value) {
        // A parsed value can only raise maxId, never lower it: "7" followed by "3" leaves 7. The
        // effect on revisions shows only at the next resetIdCounter.
        try {
            int tmp = Integer.parseInt(value);
            maxId = Math.max(tmp, maxId);
        } catch (NumberFormatException nfex) {
            // silently ignore this, since it means "not an id"
        }
    }

    private File configFile;
    private File templateFile;
    private LicenseConfig settings;
    private ConfigStore extraSettings;
    private LinkedList<String> recentProjects;
    private static final String RECENT_PROJECTS_ELEMENT = "recentProjects";
    private static final String FILE_ELEMENT = "file";
    private static final String NAME_ATTRIBUTE = "name";
    private static final int MAX_RECENT_PROJECTS = 10;
    private int idCounter = 1;
    private int maxId;

    private static final String CONFIG_FILE_NAME = "config.xml";
    private static final String TEMPLATE_FILE_NAME = "config_template.xml";
    public static final String TEST_CONFIG_FILE_PROPERTY = "test.configFile";

}
