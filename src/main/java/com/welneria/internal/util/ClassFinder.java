/*
 * Finds classes in one package by reading the classpath root, a jar or a directory, that holds a
 * reference class. It then loads the matches with that class's loader and keeps subtypes of a
 * required type. listClassNames produces the dotted names that findClasses loads, and both skip
 * names containing '$', so nested and anonymous classes are never returned. The other static
 * helpers build classpath URLs and split or join dotted class names.
 */
package com.welneria.internal.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassFinder
{
    /**
     * Every listed name except requiredSuperclass itself is loaded and kept when assignable to it,
     * so implementations, subinterfaces and abstract subclasses all qualify. Names that fail with
     * ClassNotFoundException are dropped, and the unchecked cast lets raw Class values fill the
     * typed collection.
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<Class<T>> findClasses(final Class jarRefClass,
        final String packageName, final Class<T> requiredSuperclass) throws IOException
    {
        final Collection<Class<T>> result = new ArrayList<>();
        final Collection<String> classNames = listClassNames(jarRefClass, packageName);
        for (final String nextClassName : classNames)
        {
            if (!nextClassName.equals(requiredSuperclass.getName()))
            {
                try
                {
                    final Class nextClass =
                        jarRefClass.getClassLoader().loadClass(nextClassName);
                    if (requiredSuperclass.isAssignableFrom(nextClass))
                    {
                        result.add(nextClass);
                    }
                }
                catch (final ClassNotFoundException nocls)
                {
                    // classes that cannot be loaded are skipped
                }
            }
        }
        return result;
    }

    /**
     * Selects which side of the last dot splitName returns.
     */
    private static enum NamePart
    {
        PACKAGE, NAME
    }

    public static Collection<String> listClassNames(final Class jarRefClass, final String dir)
        throws IOException
    {
        final List<String> result = new ArrayList<>();
        final ClasspathRoot root = ClasspathRoot.forClass(jarRefClass);
        // Jar entry names use '/', so "com.a.b" becomes the prefix "com/a/b"; any entry starting
        // with it matches, including entries of nested packages.
        final String en = dir.replace('.', '/');
        if (root.isJar())
        {
            // false turns off signature checking, and try-with-resources closes the jar even if
            // reading the entries fails.
            try (JarFile jf = new JarFile(root.getFile(), false))
            {
                for (final Enumeration<JarEntry> entries = jf.entries(); entries.hasMoreElements();)
                {
                    final JarEntry e = entries.nextElement();
                    final String name = e.getName();
                    if (e.isDirectory() || !name.startsWith(en) || !name.endsWith(".class") ||
                        name.contains("$"))
                    {
                        continue;
                    }
                    // Strips the six characters of ".class" and turns separators into dots, so
                    // "com/a/b/Foo.class" gives "com.a.b.Foo".
                    result.add(name.substring(0, name.length() - 6).replace('\\', '.').replace('/', '.'));
                }
            }
        }
        else
        {
            // A directory root is scanned one level deep only, and each name is built from dir
            // rather than from the file path.
            final File schemaDir = new File(root.getFile(), dir.replace('.', File.separatorChar));
            if (schemaDir.isDirectory())
            {
                final File[] files = schemaDir.listFiles();
                // listFiles returns null on an I/O error, which leaves the result empty.
                if (files != null)
                {
                    for (final File next : files)
                    {
                        final String name = next.getName();
                        if (name.endsWith(".class") && !name.contains("$"))
                        {
                            result.add(dir + "." + name.substring(0, name.length() - 6));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Return an array of the urls forming the system class loader.
     * 
     * @return array of source jar/dir files
     */
    public static URL[] getClasspathUrls()
    {
        // The URLs come straight from the system loader only when it is a URLClassLoader;
        // otherwise java.class.path is split on the platform path separator.
        if (ClassLoader.getSystemClassLoader() instanceof URLClassLoader)
        {
            return ((URLClassLoader)ClassLoader.getSystemClassLoader()).getURLs();
        }

        // otherwise build the urls from the java.class.path entries
        final String[] pathElements = System.getProperty("java.class.path").split(File.pathSeparator);
        final URL[] urls = new URL[pathElements.length];
        for (int i = 0; i < urls.length; i++)
        {
            try
            {
                // A malformed entry leaves a null slot in the returned array once its stack trace
                // is printed.
                urls[i] = new File(pathElements[i]).toURI().toURL();
            }
            catch (final MalformedURLException e)
            {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * Return a fully qualified class name including the package name. Handle the cases of
     * '<pkg>.cls' and 'cls' if there is no package
     * 
     * @param packageName package (may be empty)
     * @param simpleName simple class name
     * @return full name including any package prefix
     */
    public static String joinQualified(final String packageName, final String simpleName)
    {
        // ("a.b", "Foo") gives "a.b.Foo", and ("", "Foo") gives "Foo" with no leading dot.
        return packageName + (packageName.length() > 0 ? "." : "") + simpleName;
    }

    public static String getSimpleName(final String name)
    {
        return ClassFinder.splitName(name, NamePart.NAME);
    }

    public static String getPackageName(final String name)
    {
        return ClassFinder.splitName(name, NamePart.PACKAGE);
    }

    private static String splitName(final String fullName, final NamePart part)
    {
        // For "a.b.Foo" the last dot is at 3, so NAME gives "Foo" and PACKAGE gives "a.b"; with no
        // dot, NAME is the whole string and PACKAGE is "".
        final int pos = fullName.lastIndexOf('.');
        switch (part)
        {
            case NAME:
                return pos == -1 ? fullName : fullName.substring(pos + 1);
            case PACKAGE:
                return pos == -1 ? "" : fullName.substring(0, pos);
            default:
                throw new RuntimeException(part.toString());
        }
    }

}
