package com.welneria.internal.classpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jetbrains.annotations.NotNull;

/**
 * A single class file outside of any class directory. The class name is read from the file.
 */
public class ClassFileEntry extends ModuleSource {

    private String className;

    @Override
    public void setPath(String path) {
        super.setPath(path);
        className = null;
    }

    /**
     * The name of the class, with slashes as package separators, or null if the file cannot be read.
     */
    private String getClassName() {
        if (className == null) {
            File file = getCanonicalFile();
            if (file != null && file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    ClassFile classFile = ClassFileReader.readFromInputStream(in);
                    className = classFile.getThisClassName();
                } catch (IOException | InvalidByteCodeException e) {
                    return null;
                }
            }
        }
        return className;
    }

    @Override
    public ClassEntry findClass(String className) {
        String name = getClassName();
        if (name != null && name.equals(className.replace('.', '/'))) {
            return new ClassEntry(this, getCanonicalFile().getPath(), name);
        }
        return null;
    }

    @NotNull
    @Override
    public Iterator<ClassEntry> iterateClasses(boolean omitExtension) {
        String name = getClassName();
        if (name == null) {
            return Collections.emptyIterator();
        }
        return Collections.singletonList(new ClassEntry(this, getCanonicalFile().getPath(),
                omitExtension ? name : name + CLASS_SUFFIX)).iterator();
    }

    /**
     * Opens the class file for its own path or for the relative path of its class.
     */
    @Override
    public InputStream openStream(String path) throws IOException {
        File file = getCanonicalFile();
        String name = getClassName();
        if (file != null && name != null && (path.equals(file.getPath()) || path.equals(name + CLASS_SUFFIX))) {
            return new FileInputStream(file);
        }
        return null;
    }

    @Override
    public void populateTree(DefaultTreeModel model, boolean suppressEvents, ProgressMonitor m) {
        String name = getClassName();
        if (name == null) {
            return;
        }
        String[] parts = name.split("/");
        ClassTreeNode node = (ClassTreeNode) model.getRoot();
        for (int i = 0; i < parts.length; i++) {
            node = findOrAddNode(parts[i], node, i < parts.length - 1, model, suppressEvents);
        }
    }

    /**
     * A single class file has no module descriptor.
     */
    @Override
    protected InputStream openModuleInfoStream() {
        return null;
    }
}
