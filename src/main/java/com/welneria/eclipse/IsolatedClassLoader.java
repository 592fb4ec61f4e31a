package com.welneria.eclipse;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import com.welneria.internal.util.ClassFinder;

/**
 * A URLClassLoader that loads certain classes from the system class loader and the rest through its parent and its own URLs.
 */
public class IsolatedClassLoader extends URLClassLoader {
    /**
     * Classes whose names start with this, except those in this class's own package, are loaded by the system class loader.
     */
    private static final String hostPackagePrefix;
    /**
     * Always ends with a dot, so startsWith matches only whole packages;
     * "com.welneria.eclipse.IsolatedClassLoader" gives "com.welneria.eclipse.", and the host prefix
     * "com.welneria.".
     */
    private static final String ownPackagePrefix;
    static {
        // Both prefixes are derived from this class's own name, so they follow the class if it is
        // moved or renamed.
        String myName = IsolatedClassLoader.class.getName();
        // split on the second dot
        hostPackagePrefix = myName.substring(0, myName.indexOf('.', myName.indexOf('.')+1)+1);
        ownPackagePrefix = myName.substring(0, myName.lastIndexOf('.')+1);
    }

    public IsolatedClassLoader(ClassLoader parent) {
        super(buildClassPath(), parent);
    }

    /**
     * The classpath of the running application without the Eclipse plugin jars, so those classes
     * come from the parent loader and not from these URLs.
     */
    private static URL[] buildClassPath() {
        List<URL> result = new ArrayList<>();
        for (URL u : ClassFinder.getClasspathUrls()) {
            // skip the Eclipse plugin jars
            if (!u.toString().contains("/lib/eclipse/plugins/")) {
                result.add(u);
            }
        }
        return result.toArray(new URL[0]);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // Host classes outside this package come from the system loader, so both sides share one
        // copy of those types and casts across the boundary work; this package is loaded again in
        // isolation.
        if (name.startsWith(hostPackagePrefix) && !name.startsWith(ownPackagePrefix)) {
            return getSystemClassLoader().loadClass(name);
        }
        return super.loadClass(name);
    }
}
