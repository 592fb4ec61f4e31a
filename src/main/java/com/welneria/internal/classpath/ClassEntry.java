package com.welneria.internal.classpath;

import java.io.IOException;
import java.util.Locale;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A class, or another resource, of a class source.
 */
public class ClassEntry {

    private final ClassSource source;
    private final String path;
    private final String className;

    /**
     * @param path      where the source finds the entry, see {@link ClassSource#openStream(String)}
     * @param className the name of the class, with the package separated by slashes
     */
    public ClassEntry(ClassSource source, String path, String className) {
        this.source = source;
        this.path = path;
        this.className = className;
    }

    public ClassSource getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Whether the entry is a class file rather than another resource.
     */
    public boolean isClass() {
        return path.toLowerCase(Locale.ROOT).endsWith(AbstractClassSource.CLASS_SUFFIX);
    }

    /**
     * Reads and parses the class file of this entry.
     *
     * @return null if the source no longer contains the entry
     */
    public ClassFile getClassFile() throws IOException, InvalidByteCodeException {
        return source.readClassFile(path);
    }

    @Override
    public String toString() {
        return className;
    }
}
