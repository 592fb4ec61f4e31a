package com.welneria.internal.classpath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

/**
 * A class path: a list of class sources that are searched in order.
 */
public class SourceContainer extends AbstractClassSource {

    private final List<ClassSource> sources = new ArrayList<>();

    public void addEntry(ClassSource source) {
        sources.add(source);
    }

    public List<ClassSource> getSources() {
        return Collections.unmodifiableList(sources);
    }

    @NotNull
    @Override
    public String getName() {
        return "";
    }

    /**
     * The entry from the first source that contains the class.
     */
    @Override
    public ClassEntry findClass(String className) {
        for (ClassSource source : sources) {
            ClassEntry entry = source.findClass(className);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The entries of all sources, in the order of the sources.
     */
    @NotNull
    @Override
    public Iterator<ClassEntry> iterateClasses(boolean omitExtension) {
        List<ClassEntry> entries = new ArrayList<>();
        for (ClassSource source : sources) {
            if (source instanceof AbstractClassSource) {
                ((AbstractClassSource) source).iterateClasses(omitExtension).forEachRemaining(entries::add);
            } else {
                source.iterator().forEachRemaining(entries::add);
            }
        }
        return entries.iterator();
    }

    /**
     * Opens the entry in the first source that has it.
     */
    @Override
    public InputStream openStream(String path) throws IOException {
        for (ClassSource source : sources) {
            InputStream in = source.openStream(path);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    @Override
    public void populateTree(DefaultTreeModel model, boolean suppressEvents, ProgressMonitor m) {
        for (ClassSource source : sources) {
            if (m != null && m.isCanceled()) {
                return;
            }
            source.populateTree(model, suppressEvents, m);
        }
    }

    /**
     * Cleans up and closes every source.
     */
    @Override
    public void close() {
        for (ClassSource source : sources) {
            cleanUpChild(source);
        }
    }

    /**
     * Called once for each source when the container is closed.
     */
    protected void cleanUpChild(ClassSource child) {
        child.close();
    }
}
