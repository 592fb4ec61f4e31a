// Stand-in for jclasslib's ClassFileReader: reads a class file from a file or a stream.
package org.gjt.jclasslib.io;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassFileReader {

    private ClassFileReader() {
    }

    public static ClassFile readFromFile(File file) throws InvalidByteCodeException, IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readFromInputStream(in);
        }
    }

    public static ClassFile readFromInputStream(InputStream stream) throws InvalidByteCodeException, IOException {
        return ClassFile.read(new DataInputStream(new BufferedInputStream(stream)));
    }
}
