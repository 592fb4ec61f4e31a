/*
 * Shrinks a jar by leaving out classes under strip prefixes that nothing keeps alive, and writes
 * the rest to a new jar. computeStrippedClasses drives the run. It first restores or builds a map
 * from each class in the input jar to the classes it references. It then seeds roots from keep
 * prefixes, the given class names and classes referenced from the archive's sources. Next it walks
 * the map from those roots and copies every entry except still-stripped classes and emptied
 * directories. The scan result lives in a static cache shared by all instances, so later runs on
 * the same jar skip the scan until resetCache is called.
 */
package com.install4j.modules;

import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.classpath.ClassSource;
import com.welneria.internal.classpath.SourceContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.constants.ConstantClassInfo;
import org.gjt.jclasslib.structures.constants.ConstantUtf8Info;

public class JarDependencyCollector {
    private static final String CLASS_SUFFIX = ".class";
    private static final String MODULE_INFO_NAME = "module-info.class";

    /**
     * Static, so a scan result outlives one collector; it holds only the last jar saved plus the
     * per-file reference sets.
     */
    private static ScanCache cache = new ScanCache();

    /**
     * Drops all cached scans so the next computeStrippedClasses rescans its jar; the cache is
     * keyed by canonical path only, so a jar changed in place is otherwise not rescanned.
     */
    public static void resetCache() {
        cache = new ScanCache();
    }

    private File inputJar;
    private File outputJar;

    /**
     * Internal slash-form names whose references must survive; markRoots adds keep-prefixed
     * classes and classes referenced from the archive.
     */
    private List<String> keepRoots = new ArrayList<>();

    /**
     * Slash-form prefixes; only input-jar classes matching one of these can ever end up stripped.
     */
    private List<String> stripPrefixes = new ArrayList<>();
    private List<String> keepPrefixes = new ArrayList<>();
    private SourceContainer archive;

    /**
     * Class name to the class names it references, for each readable class of the input jar;
     * filled by the scan or restored from the cache.
     */
    private LinkedHashMap<String, Set<String>> dependencies = new LinkedHashMap<>();

    /**
     * Entry path to class name, e.g. a/b/C.class to a/b/C, so entries can be matched against
     * strippedClasses while copying.
     */
    private HashMap<String, String> entryClassNames = new HashMap<>();
    /**
     * Starts as all strip-prefixed classes and shrinks as classes are found reachable; what
     * remains is left out of the output and returned.
     */
    private Set<String> strippedClasses = new HashSet<>();

    /**
     * Classes already expanded by markReachable, so a cycle such as A referencing B referencing A
     * does not recurse forever.
     */
    private Set<String> visitedClasses = new HashSet<>();

    private byte[] buffer = new byte[1024];

    /**
     * All dotted names are turned into slash form, e.g. com.x.Y into com/x/Y, to match the
     * internal names read from class files.
     */
    public JarDependencyCollector(File inputJar, File outputJar, Set<String> classesToKeep, List<String> stripPrefixes, List<String> keepPrefixes, SourceContainer archive) {
        this.inputJar = inputJar;
        this.outputJar = outputJar;
        this.archive = archive;

        addInternalNames(keepRoots, classesToKeep);
        addInternalNames(this.stripPrefixes, stripPrefixes);
        addInternalNames(this.keepPrefixes, keepPrefixes);
    }

    private void addInternalNames(Collection<String> collection, Collection<String> classesToKeep) {
        for (String className : classesToKeep) {
            collection.add(className.replace('.', '/'));
        }
    }

    /**
     * The order matters: the maps must be filled before roots are marked, and stripping must be
     * final before the jar is written. Returns the names of the classes left out of the output.
     */
    public Set<String> computeStrippedClasses() throws IOException {
        // On a hit the scan is skipped; on a miss the fresh scan is stored for later collectors of
        // the same jar.
        if (!cache.restore(inputJar, dependencies, entryClassNames)) {
            scanJarClasses();
            cache.save(inputJar, dependencies, entryClassNames);
        }

        try {
            markRoots();
        } catch (InvalidByteCodeException e) {
            throw new IOException(e);
        }

        writeOutputJar();

        // The archive is closed once markRoots has read its sources.
        archive.close();

        return strippedClasses;
    }

    /**
     * Reads each class entry with jclasslib and records its references, including runtime-prefixed
     * string constants and the superclass. The suffix test ignores case. A class that fails to
     * parse is only logged, so it is in neither map and is never stripped.
     */
    void scanJarClasses() throws IOException {
        forEachEntry((entry, jarFile) -> {
            try {
                if (entry.getName().toLowerCase().endsWith(CLASS_SUFFIX)) {
                    ClassFile classFile = ClassFileReader.readFromInputStream(jarFile.getInputStream(entry));
                    String className = classFile.getThisClassName();
                    // Keyed by the name inside the class file, not by the entry path.
                    dependencies.put(className, collectReferencedClasses(classFile, true));
                    entryClassNames.put(entry.getName(), className);
                }
            } catch (InvalidByteCodeException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Three stages: classify jar classes by prefix, keep what the archive's sources reference,
     * then unstrip everything reachable from the roots.
     */
    private void markRoots() throws InvalidByteCodeException, IOException {
        // Keep prefixes win: a class matching both a keep and a strip prefix becomes a root and
        // never enters strippedClasses.
        for (String className : dependencies.keySet()) {
            if (isKeepPrefixed(className)) {
                keepRoots.add(className);
            } else if (isStripPrefixed(className)) {
                strippedClasses.add(className);
            }
        }

        for (ClassSource classSource : archive.getSources()) {
            // Reference sets of class path entries are cached per canonical file, so the same
            // library is parsed only once across collectors.
            if (classSource instanceof ClassPathEntry) {
                ClassPathEntry classPathEntry = (ClassPathEntry) classSource;
                Set<String> classReferences = cache.getReferences(classPathEntry.getCanonicalFile());
                if (classReferences == null) {
                    classReferences = new HashSet<>();
                    // A class that fails to parse is logged and skipped; the references of the
                    // other classes still go into the set.
                    for (ClassEntry e : classPathEntry) {
                        try {
                            classReferences.addAll(collectReferencedClasses(e.getClassFile(), false));
                        } catch (Exception ex) {
                            System.err.println("Exception in: " + e);
                            ex.printStackTrace();
                        }
                    }
                    // Stored even when some classes failed, so later runs reuse this same partial
                    // set.
                    cache.putReferences(classPathEntry.getCanonicalFile(), classReferences);
                }
                keepClasses(classReferences);
            } else {
                // Other sources are parsed on every run, class by class, with no caching.
                for (ClassEntry e : classSource) {
                    try {
                        keepClasses(collectReferencedClasses(e.getClassFile(), false));
                    } catch (Exception ex) {
                        System.err.println("Exception in: " + e);
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Runs after all roots are gathered, so classes referenced from the archive also pull in
        // what they reference inside the jar.
        for (String keepRoot : keepRoots) {
            markReachable(keepRoot);
        }
    }

    /**
     * Unstrips each named class and makes it a root; a null set, returned for a missing class
     * file, is ignored.
     */
    private void keepClasses(Set<String> classes) {
        if (classes != null) {
            for (String className : classes) {
                strippedClasses.remove(className);
                keepRoots.add(className);
            }
        }
    }

    /**
     * Depth-first walk over dependencies. A name with no entry, such as a platform class, ends the
     * walk there and is not marked visited. Recursion depth follows the longest reference chain.
     */
    private void markReachable(String className) {
        if (visitedClasses.contains(className)) {
            return;
        }

        Set<String> references = dependencies.get(className);
        if (references == null) {
            return;
        }
        // Marked before recursing, so a cycle returns at the visited check.
        visitedClasses.add(className);
        strippedClasses.remove(className);
        for (String referenceClass : references) {
            markReachable(referenceClass);
        }
    }

    private boolean isStripPrefixed(String className) {
        return startsWithAny(className, stripPrefixes);
    }

    private boolean isKeepPrefixed(String className) {
        return startsWithAny(className, keepPrefixes);
    }

    /**
     * Plain string prefix test, so prefix com/a also matches com/abc/X; serves both the keep and
     * the strip list.
     */
    private boolean startsWithAny(String className, List<String> stripPrefixes) {
        for (String stripPrefix : stripPrefixes) {
            if (className.startsWith(stripPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two passes over the input: the first finds directory entries with no kept file directly
     * inside them, the second copies. Only a file's immediate parent counts: a kept a/b/C.class
     * marks a/b/ as used but not a/.
     */
    private void writeOutputJar() throws IOException {
        final Set<String> unusedDirectories = new HashSet<>();
        forEachEntry((entry, jarFile) -> {
            // Files of stripped classes do not mark their directory as used.
            if (!isStripped(entry)) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    unusedDirectories.add(name);
                } else {
                    int ix = name.lastIndexOf('/');
                    if (ix > -1) {
                        unusedDirectories.remove(name.substring(0, ix + 1));
                    }
                }
            }
        });

        // try-with-resources closes the stream, which also finishes the jar.
        try (JarOutputStream jarOutputStream = new JarOutputStream(new FileOutputStream(outputJar))) {
            copyEntries(jarOutputStream, unusedDirectories);
        }
    }

    /**
     * Copies each entry that is neither a stripped class nor an unused directory, reusing the
     * original JarEntry. Packages of copied class files are gathered in slash form, e.g.
     * a/b/C.class gives a/b; classes at the jar root add none.
     */
    private void copyEntries(final JarOutputStream jarOutputStream, Set<String> unusedDirectories) throws IOException {
        final HashSet<String> packages = new HashSet<>();
        // forEachEntry returns true only if the input had a root module-info.class, which no
        // visitor ever sees. The descriptor is then rebuilt from the packages actually written.
        if (forEachEntry((entry, jarFile) -> {
            String name = entry.getName();
            if (!isStripped(entry) && !unusedDirectories.contains(name)) {
                int ix = name.lastIndexOf('/');
                if (name.endsWith(CLASS_SUFFIX) && ix > -1) {
                    packages.add(name.substring(0, ix));
                }
                InputStream inputStream = jarFile.getInputStream(entry);
                jarOutputStream.putNextEntry(entry);
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    jarOutputStream.write(buffer, 0, read);
                }
            }
        })) {
            jarOutputStream.putNextEntry(new JarEntry(MODULE_INFO_NAME));
            jarOutputStream.write(ModuleInfoWriter.buildModuleInfo(packages));
        }
    }

    /**
     * Only successfully scanned class entries have a class name, so resources, directories and
     * unreadable classes are never stripped.
     */
    private boolean isStripped(JarEntry entry) {
        String className = entryClassNames.get(entry.getName());
        return className != null && strippedClasses.contains(className);
    }

    /**
     * Opens the input jar without signature verification for one full pass, skipping the root
     * module-info.class entry and reporting whether it was there. Each call reopens the jar.
     */
    private boolean forEachEntry(JarEntryVisitor visitor) throws IOException {
        boolean moduleDescriptorExists = false;
        try (JarFile jarFile = new JarFile(inputJar, false)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.getName().equals(MODULE_INFO_NAME)) {
                    moduleDescriptorExists = true;
                    continue;
                }
                visitor.visit(entry, jarFile);
            }
        }
        return moduleDescriptorExists;
    }

    /**
     * Gathers names from the class constants of the constant pool. With includeStrings, UTF-8
     * constants starting with the dotted runtime prefix are added in slash form, catching classes
     * named only in strings, and the superclass is added too. Returns null for a null class file.
     */
    static Set<String> collectReferencedClasses(ClassFile classFile, boolean includeStrings) throws IOException, InvalidByteCodeException {
        if (classFile == null) {
            return null;
        }
        Set<String> stringSet = new HashSet<>();
        for (Constant constant : classFile.getConstantPool()) {
            if (constant instanceof ConstantClassInfo) {
                stringSet.add(((ConstantClassInfo) constant).getName());
            } else if (includeStrings && constant instanceof ConstantUtf8Info) {
                String s = ((ConstantUtf8Info) constant).getString();
                if (s.startsWith("com.install4j.runtime.")) {
                    stringSet.add(s.replace('.', '/'));
                }
            }
        }
        if (includeStrings) {
            stringSet.add(classFile.getSuperClassName());
        }
        return stringSet;
    }

    /**
     * Callback for forEachEntry; an IOException thrown here aborts the pass and propagates.
     */
    private interface JarEntryVisitor {
        void visit(JarEntry entry, JarFile jarFile) throws IOException;
    }
}
