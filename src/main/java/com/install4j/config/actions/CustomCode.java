/*
 * Holds a project's list of custom code locations (single files, directories, scanned directories,
 * archives and resources) plus a static members element, stores them as XML and builds class
 * loaders from them. Two CustomClassLoader instances are cached: a compile loader that also packs
 * directory contents into a temporary jar, and a runtime loader that is installed as the calling
 * thread's context loader. Each loader keeps clones of the items it was built from, so comparing
 * with getAllItems (this project's items plus those of merged projects) shows when it is stale.
 * reloadClassLoader drops both loaders, unloads beans and resets the context loaders of threads
 * that use the runtime loader.
 */
package com.install4j.config.actions;

import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.WeakHashSet;
import com.melmedor.Logger2;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.FileLocation;
import com.melmedor.config.config.NamedConfigElement;
import com.melmedor.launcher.FileResolver;
import com.install4j.archive.ArchiveSink;
import com.install4j.zip.ZipWriter;
import com.install4j.build2.FileCopier;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.installer.customcode.CustomCodeListPanel;

import java.beans.Introspector;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jdom2.Element;

public class CustomCode extends ConfigComponent {

    private static final String CUSTOM_CODE_ELEMENT = "customCode";

    /**
     * Captured when the class is loaded; threads detached from the runtime loader get this loader
     * back as their context loader.
     */
    private static final ClassLoader CONTEXT_CLASS_LOADER = Thread.currentThread().getContextClassLoader();

    private static final String STATIC_MEMBERS_ELEMENT = "staticMembers";

    private static final String FILE_ELEMENT = "file";
    private static final String DIRECTORY_ELEMENT = "directory";
    private static final String SCAN_DIRECTORY_ELEMENT = "scanDirectory";
    private static final String ARCHIVE_ELEMENT = "archive";
    private static final String RESOURCE_ELEMENT = "resource";


    private NamedConfigElement staticMembers;
    private List<FileLocation> items;
    /**
     * Both loaders are built lazily and cached; each is null until first requested and again after
     * invalidation or reload.
     */
    private CustomClassLoader runtimeClassLoader;
    private CustomClassLoader compileClassLoader;

    /**
     * Set for the duration of reloadClassLoader; a nested call made in that time returns at once.
     */
    private boolean reloading;

    /**
     * Records every thread that getRuntimeClassLoader has run on, so that a reload can reset their
     * context loaders.
     */
    private WeakHashSet<Thread> threadsWithClassLoader = new WeakHashSet<Thread>();

    public CustomCode(VersionedConfig root) {
        super(root);
        this.staticMembers = new NamedConfigElement(root, STATIC_MEMBERS_ELEMENT);
        items = new ArrayList<FileLocation>();
    }

    public NamedConfigElement getStaticMembers() {
        return staticMembers;
    }

    public List<FileLocation> getItems() {
        return items;
    }

    public List<FileLocation> getAllItems() {
        // Builds a new list with this project's items first, followed by those of each merged
        // project; the root must be a ProjectConfig. On IOException the trace is printed and the
        // items gathered so far are returned.
        List<FileLocation> allItems = new ArrayList<FileLocation>(items);
        try {
            for (ProjectConfig sub : ((ProjectConfig) getRoot()).getApplicationsSection().getMergedProjects().getProjectInstances()) {
                allItems.addAll(sub.getStylesSection().getCustomCodeConfig().getItems());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return allItems;
    }

    public synchronized void invalidateCompileClassLoader() {
        compileClassLoader = null;
    }

    public synchronized CustomClassLoader getCompileClassLoader() {
        List<FileLocation> allItems = getAllItems();
        // The loader is rebuilt when none exists or when the current item list no longer equals
        // the clones it was built from.
        if (compileClassLoader == null || !compileClassLoader.hasSameItems(allItems)) {
            compileClassLoader = new CustomClassLoader(allItems, true);
        }
        return compileClassLoader;
    }

    public synchronized CustomClassLoader getRuntimeClassLoader() {
        // The staleness check may drop the current loader through reloadClassLoader; a missing
        // loader is then rebuilt. As a side effect the caller's thread gets the loader as its
        // context loader and is recorded for later detaching.
        refreshClassLoaderIfStale();
        if (runtimeClassLoader == null) {
            runtimeClassLoader = new CustomClassLoader(getAllItems(), false);
        }
        threadsWithClassLoader.add(Thread.currentThread());
        Thread.currentThread().setContextClassLoader(runtimeClassLoader);
        return runtimeClassLoader;
    }

    public synchronized void reloadClassLoader() {
        if (reloading) {
            return;
        }
        // Threads are detached while runtimeClassLoader still points at the old loader, because
        // detachThread compares against that field.
        detachThreadClassLoaders();
        reloading = true;
        try {
            ConfigSettings configSettings = ((ProjectConfig) getRoot()).getStylesSection();
            configSettings.unloadBeans();

            // The Introspector's cached bean info is cleared, so info built from classes of the
            // old loaders is not reused after the reload.
            Introspector.flushCaches();
            runtimeClassLoader = null;
            compileClassLoader = null;

            // Listeners are notified only after both loaders are cleared, so any loader they ask
            // for is built fresh from the current items.
            configSettings.firePropertyChanged();
        } finally {
            // Runs even if unloading or notification throws, so later reloads are not blocked.
            reloading = false;
        }
    }

    private void detachThreadClassLoaders() {
        for (Thread thread : threadsWithClassLoader) {
            detachThread(thread);
        }
        // also detach all threads in the current thread group
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        // activeCount is an estimate; enumerate fills at most the array's length and leaves unused
        // slots null, which detachThread skips.
        Thread[] threads = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(threads);
        for (Thread thread : threads) {
            detachThread(thread);
        }
    }

    private void detachThread(Thread thread) {
        // Only a thread whose context loader equals the current runtime loader is reset; a thread
        // with another loader or none is left alone.
        if (thread != null && thread.getContextClassLoader() != null && thread.getContextClassLoader().equals(runtimeClassLoader)) {
            thread.setContextClassLoader(CONTEXT_CLASS_LOADER);
        }
    }

    /**
     * Does nothing while no runtime loader exists; the method is not synchronized itself, but it
     * runs under the lock when getRuntimeClassLoader calls it.
     */
    public void refreshClassLoaderIfStale() {
        if (runtimeClassLoader != null) {
            List<FileLocation> allItems = getAllItems();
            if (!runtimeClassLoader.hasSameItems(allItems)) {
                reloadClassLoader();
            }
        }
    }

    @Override
    public void writeXml(Element parentElement) {
        // Static members are written directly under the parent, while the items go inside their
        // own element, which addIfNotEmpty is left to attach.
        staticMembers.write(parentElement);

        Element customCodeEl = new Element(CUSTOM_CODE_ELEMENT);
        for (FileLocation item : items) {
            item.writeXml(customCodeEl);
        }

        addIfNotEmpty(customCodeEl, parentElement);
    }

    @Override
    public void readXml(Element customCodeElement) {
        Element staticMembersElement = customCodeElement.getChild(STATIC_MEMBERS_ELEMENT);
        if (staticMembersElement != null) {
            staticMembers.read(staticMembersElement);
        }
        // Clearing first makes a read replace the list instead of appending to it; without a
        // custom code element the list ends up empty.
        items.clear();
        Element element = customCodeElement.getChild(CUSTOM_CODE_ELEMENT);
        if (element != null) {
            for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext();) {
                Element itemElement = (Element) iterator.next();
                FileLocation item = readItem(itemElement);
                // Child elements with unrecognised names produce null and are skipped.
                if (item != null) {
                    items.add(item);
                }
            }
        }
    }

    private FileLocation readItem(Element itemElement) {
        FileLocation item = createItem(itemElement);
        if (item != null) {
            item.readXml(itemElement);
        }
        return item;
    }

    private FileLocation createItem(Element itemElement) {
        // The element names match the names each item subclass passes to its superclass, so
        // elements written by writeXml are mapped back to the same types.
        switch (itemElement.getName()) {
            case FILE_ELEMENT:
                return new FileItem(getRoot());
            case DIRECTORY_ELEMENT:
                return new DirectoryItem(getRoot());
            case SCAN_DIRECTORY_ELEMENT:
                return new ScanDirectoryItem(getRoot());
            case ARCHIVE_ELEMENT:
                return new ArchiveItem(getRoot());
            case RESOURCE_ELEMENT:
                return new ResourceItem(getRoot());
            default:
                return null;
        }
    }

    public void updateRoot(File oldRoot, File newRoot) {
        // Only this project's items are rebased, not those of merged projects; each item's
        // unresolved location is moved from oldRoot to newRoot.
        for (FileLocation item : getItems()) {
            String oldLocation = item.getLocation(false);
            String newLocation = ProjectConfig.resolvePath(oldLocation, oldRoot, newRoot);
            item.setLocation(newLocation);
        }
    }

    /**
     * A .class file is placed under the directory of its package, read from its bytecode, and its
     * inner class files are copied next to it; every other file goes straight into destDir.
     * Example: class a.b.C in C.class ends up as destDir/a/b/C.class.
     */
    public static void copyFileWithInnerClasses(File sourceFile, File destDir, Logger2 logger) throws IOException {
        String outputFileName = sourceFile.getName();
        if (outputFileName.toLowerCase().endsWith(".class")) {
            // place the class file according to its package
            try {
                String classPath = ClassFileReader.readFromFile(sourceFile).getThisClassName().replace('.', '/');
                int idx = classPath.indexOf('/');
                // idx > 0 means the class has a package: for "a/b/C" lastIndexOf gives 3 and
                // rootPath becomes "a/b"; a class in the default package has no slash and stays in
                // destDir.
                if (idx > 0) {
                    String rootPath = classPath.substring(0, classPath.lastIndexOf('/'));
                    logger.verbose("root path for this class is " + rootPath);
                    destDir = new File(destDir, rootPath);
                    destDir.mkdirs();
                }
            } catch (InvalidByteCodeException e) {
                // ignore, we just copy to the root
                logger.warning(sourceFile.getAbsolutePath() + " is not a valid class file. It will not be added to the custom code jar file.", "customCodeInvalidClassFile");
            }

            // copy inner classes too
            final String classFileNamePrefix = outputFileName.substring(0, outputFileName.length() - 6) + "$";
            // The prefix is the file name without ".class" plus "$": "C.class" gives "C$", which
            // matches C$Inner.class and C$1.class in the same source directory.
            File[] childFiles = sourceFile.getParentFile().listFiles();
            // listFiles returns null when the parent directory cannot be listed; in that case only
            // the file itself is copied.
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    if (!childFile.isDirectory() && childFile.getName().startsWith(classFileNamePrefix)) {
                        logger.verbose("found inner class " + childFile.getName());
                        FileUtils.copyFile(childFile, new File(destDir, childFile.getName()));
                    }
                }
            }

        }
        // Runs for every file, after any inner classes, into destDir as adjusted above.
        FileUtils.copyFile(sourceFile, new File(destDir, outputFileName));
    }

    public void writeDocumentation(final PrintWriter pw) {
        ReportExporter.writeKeyValueRows(pw, new String[][]{
                {"Custom code &amp; Resources", describeItems()}
        });
    }

    private String describeItems() {
        // Renders only this project's items, not those of merged projects.
        return ReportExporter.renderListToString(getItems(), new CustomCodeListPanel.EntryLabelRenderer(this::getRoot), true);
    }

    public boolean hasFileOrDirectoryItems() {
        // Checks merged projects' items too and returns true at the first FileItem or
        // DirectoryItem.
        for (FileLocation item : getAllItems()) {
            if (item instanceof FileItem || item instanceof DirectoryItem) {
                return true;
            }
        }
        return false;
    }

    public void detachClassLoaders() {
        // Resets the threads' context loaders but keeps the cached loaders, unlike
        // reloadClassLoader.
        detachThreadClassLoaders();
    }

    public static class ResourceItem extends FileLocation {
        public ResourceItem(VersionedConfig root) {
            super(root, RESOURCE_ELEMENT);
        }
    }

    public static class ArchiveItem extends FileLocation {
        public ArchiveItem(VersionedConfig root) {
            super(root, ARCHIVE_ELEMENT);
        }
    }

    public static class ScanDirectoryItem extends FileLocation {
        public ScanDirectoryItem(VersionedConfig root) {
            super(root, SCAN_DIRECTORY_ELEMENT);
        }

        public File[] getMatchingFiles() {
            File dir = getBaseDirectory();
            // A null name list, when the directory cannot be listed, becomes a null result;
            // otherwise every name is joined to the base directory.
            String[] names = listArchiveNames();
            if (names == null) {
                return null;
            }
            File[] result = new File[names.length];
            for (int i = 0; i < names.length; i++) {
                result[i] = new File(dir, names[i]);
            }
            return result;
        }

        public String[] listArchiveNames() {
            return getBaseDirectory().list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    name = name.toLowerCase();
                    // The test is a case-insensitive suffix match without the dot.
                    return name.endsWith("jar") || name.endsWith("zip");
                }
            });
        }

        private File getBaseDirectory() {
            return FileResolver.resolveFile(setUrl("."), getRoot());
        }
    }

    public static class DirectoryItem extends FileLocation {
        public DirectoryItem(VersionedConfig root) {
            super(root, DIRECTORY_ELEMENT);
        }
    }

    public static class FileItem extends FileLocation {
        public FileItem(VersionedConfig root) {
            super(root, FILE_ELEMENT);
        }
    }

    public static class CustomClassLoader extends URLClassLoader {

        /**
         * Shared by all loaders; nextInstanceId is synchronized, so loaders created concurrently
         * get distinct ids, starting at 1.
         */
        private static int instanceCount = 0;

        private static synchronized int nextInstanceId() {
            return ++instanceCount;
        }

        private List<FileLocation> items;
        private int id = nextInstanceId();

        /**
         * URL order sets lookup order: the temporary jar comes first, then scanned archives,
         * archives and (at runtime) directories in item order. FileItem and ResourceItem add no
         * URL of their own, and for compilation directories are skipped because their contents are
         * already in the jar.
         */
        private static URL[] buildUrls(List<FileLocation> items, boolean forCompilationPurpose) {
            List<URL> urls = new ArrayList<URL>(items.size());
            File tmpFile = createJarFile(items, forCompilationPurpose);
            if (tmpFile != null) {
                try {
                    urls.add(tmpFile.toURI().toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            for (FileLocation item : items) {
                try {
                    if (item instanceof FileItem || item instanceof ResourceItem || (forCompilationPurpose && item instanceof DirectoryItem)) {
                        continue;
                    } else if (item instanceof ScanDirectoryItem) {
                        ScanDirectoryItem scanDirectoryItem = (ScanDirectoryItem) item;
                        File[] matchingFiles = scanDirectoryItem.getMatchingFiles();
                        if (matchingFiles != null) {
                            for (File matchingFile : matchingFiles) {
                                urls.add(matchingFile.toURI().toURL());
                            }
                        }
                    } else {
                        // The remaining kinds resolve to one file or directory, which becomes a
                        // single URL.
                        File file = FileResolver.resolveFile(item.setUrl("."), item);
                        urls.add(file.toURI().toURL());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return urls.toArray(new URL[0]);
        }

        /**
         * Copies every FileItem, with its inner classes placed by package, into a scratch
         * directory, zips it into a temporary jar and, for compilation, adds each directory item's
         * tree as well. Returns the jar when it has at least one entry, else null; the scratch
         * directory is deleted in every case, and the jar is marked for deletion when the JVM
         * exits.
         */
        private static File createJarFile(List<FileLocation> items, boolean forCompilationPurpose) {
            File outputDirectory = null;
            try {
                File tmpFile = File.createTempFile("i4j", ".jar", null);
                tmpFile.deleteOnExit();
                // The scratch directory sits next to the jar, named after the jar's path plus
                // ".dir".
                outputDirectory = new File(tmpFile.getAbsolutePath() + ".dir");
                outputDirectory.mkdir();
                for (FileLocation item : items) {
                    try {
                        if (item instanceof FileItem) {
                            File inputFile = FileResolver.resolveFile(item.setUrl("."), item);
                            CustomCode.copyFileWithInnerClasses(inputFile, outputDirectory, Logger2.CONSOLE);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // The cancel check always returns false, so zipping is never cancelled.
                ArchiveSink.CancelCheck alwaysFalse = () -> false;
                ZipWriter archiveBuilder = new ZipWriter(tmpFile, 0, 0, alwaysFalse, Logger2.CONSOLE, null);
                FileCopier.copyDirectory(archiveBuilder, outputDirectory, "", true, alwaysFalse, '/');

                if (forCompilationPurpose) {
                    for (FileLocation item : items) {
                        if (item instanceof DirectoryItem) {
                            File inputDir = FileResolver.resolveFile(item.setUrl("."), item);
                            FileCopier.copyDirectory(archiveBuilder, inputDir, "", true, alwaysFalse, '/');
                        }
                    }
                }
                archiveBuilder.finish();

                // An empty jar is not returned, so buildUrls adds no URL for it.
                if (archiveBuilder.getEntryCount() > 0) {
                    return tmpFile;
                } else {
                    return null;
                }
            } catch (IOException | InterruptedException e) {
                // On an I/O failure or interruption the trace is printed and null is returned, so
                // the loader is built without a jar.
                e.printStackTrace();
                return null;
            } finally {
                if (outputDirectory != null) {
                    FileUtils.deleteRecursively(outputDirectory);
                }
            }
        }

        public CustomClassLoader(List<FileLocation> items, boolean forCompilationPurpose) {
            // The URLs, and the jar with them, are built before the superclass constructor runs,
            // which is why buildUrls is static.
            super(buildUrls(items, forCompilationPurpose));
            // Stores the results of clone() rather than the caller's objects, so hasSameItems
            // compares against what was captured when the loader was built.
            this.items = cloneItems(items);
        }

        public int getId() {
            return id;
        }

        public boolean hasSameItems(List<FileLocation> items) {
            // List equality needs the same size and pairwise equal items in the same order, so a
            // reordered list counts as changed.
            return this.items.equals(items);
        }

        private List<FileLocation> cloneItems(List<FileLocation> items) {
            List<FileLocation> clonedItems = new ArrayList<>(items.size());
            for (FileLocation item : items) {
                clonedItems.add((FileLocation) item.clone());
            }
            return clonedItems;
        }
    }
}
