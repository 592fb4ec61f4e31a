/*
 * Acts as a class filter that reads each candidate's class file and keeps public classes declaring
 * a public static main taking a String array and returning void. Resources that are not class
 * files are rejected before any parsing.
 */
package com.welneria.internal.classpath;

import java.io.IOException;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.MethodInfo;

/**
 * Includes the public classes that have a main method, that is a public static method
 * "main(String[])" returning void.
 */
public class ClassSelector implements ClassFilter {

    /**
     * Bit values of the access flags as defined by the JVM class file format.
     */
    private static final int ACC_PUBLIC = 0x0001;
    private static final int ACC_STATIC = 0x0008;
    private static final String MAIN_NAME = "main";
    private static final String MAIN_DESCRIPTOR = "([Ljava/lang/String;)V";

    @Override
    public boolean isIncluded(ClassEntry entry) throws IOException {
        if (!entry.isClass()) {
            return false;
        }
        try {
            ClassFile classFile = entry.getClassFile();
            // A null class file means the source no longer holds the entry, so it is excluded.
            if (classFile == null || (classFile.getAccessFlags() & ACC_PUBLIC) == 0) {
                return false;
            }
            for (MethodInfo method : classFile.getMethods()) {
                int flags = method.getAccessFlags();
                if ((flags & ACC_PUBLIC) != 0 && (flags & ACC_STATIC) != 0
                        && MAIN_NAME.equals(method.getName()) && MAIN_DESCRIPTOR.equals(method.getDescriptor())) {
                    return true;
                }
            }
            return false;
        } catch (InvalidByteCodeException e) {
            return false;
        }
    }
}
