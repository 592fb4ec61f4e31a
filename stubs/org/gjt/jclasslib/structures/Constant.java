// Stand-in for jclasslib's Constant: one entry of a class file's constant pool.
package org.gjt.jclasslib.structures;

public class Constant {
    public static final int CONSTANT_UTF8 = 1;
    public static final int CONSTANT_CLASS = 7;
    public static final int CONSTANT_NAME_AND_TYPE = 12;
    public static final int CONSTANT_MODULE = 19;
    public static final int CONSTANT_PACKAGE = 20;

    private final ClassFile classFile;
    private final int tag;
    private final int index;

    protected Constant(ClassFile classFile, int tag, int index) {
        this.classFile = classFile;
        this.tag = tag;
        this.index = index;
    }

    public ClassFile getClassFile() {
        return classFile;
    }

    public int getTag() {
        return tag;
    }

    /** The constant pool index this entry refers to first (a name index for class, module and package entries). */
    public int getIndex() {
        return index;
    }
}
