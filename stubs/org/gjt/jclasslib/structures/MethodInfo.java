// Stand-in for jclasslib's MethodInfo: one method of a class file (access flags, name, descriptor).
package org.gjt.jclasslib.structures;

public class MethodInfo {
    private final ClassFile classFile;
    private final int accessFlags;
    private final int nameIndex;
    private final int descriptorIndex;

    MethodInfo(ClassFile classFile, int accessFlags, int nameIndex, int descriptorIndex) {
        this.classFile = classFile;
        this.accessFlags = accessFlags;
        this.nameIndex = nameIndex;
        this.descriptorIndex = descriptorIndex;
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public String getName() throws InvalidByteCodeException {
        return classFile.getConstantPoolUtf8Entry(nameIndex).getString();
    }

    /** The method descriptor, e.g. ([Ljava/lang/String;)V. */
    public String getDescriptor() throws InvalidByteCodeException {
        return classFile.getConstantPoolUtf8Entry(descriptorIndex).getString();
    }
}
