package com.welneria.internal.classpath;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jetbrains.annotations.NotNull;

/**
 * A place that classes are read from: a jar file, a class directory, a single class file, or a
 * container of such sources. Iterating over a source yields its classes, named without the class
 * suffix.
 */
public interface ClassSource extends Iterable<ClassEntry>, AutoCloseable {

    @NotNull
    String getName();

    /**
     * The entry of the named class, or null if the source does not contain it.
     *
     * @param className the name with dots or slashes as separators, without the class suffix
     */
    ClassEntry findClass(String className);

    /**
     * The entries that the filter includes. The listing stops early when the monitor is canceled, and
     * the entries found until then are returned.
     *
     * @param m may be null
     */
    ClassEntry[] listClasses(@NotNull ClassFilter filter, ProgressMonitor m);

    @NotNull
    @Override
    Iterator<ClassEntry> iterator();

    /**
     * Opens the given entry of this source, or returns null if there is no such entry.
     *
     * @param path the path of a {@link ClassEntry} of this source, or a path relative to the root of
     *             this source
     */
    InputStream openStream(String path) throws IOException;

    /**
     * Reads and parses a class file of this source.
     *
     * @return null if there is no such entry
     */
    default ClassFile readClassFile(String path) throws IOException, InvalidByteCodeException {
        try (InputStream in = openStream(path)) {
            if (in == null) {
                return null;
            }
            return ClassFileReader.readFromInputStream(in);
        }
    }

    /**
     * Adds a node for each package and class of this source to the tree model.
     *
     * @param suppressEvents true if the model is not shown yet, so that it fires no events
     * @param m              may be null; the scan stops when it is canceled
     */
    void populateTree(DefaultTreeModel model, boolean suppressEvents, ProgressMonitor m);

    void addListener(SourceListener l);

    void removeListener(SourceListener l);

    /**
     * Releases open files; no exception is thrown.
     */
    @Override
    void close();
}
