// Stand-in for jclasslib's ConstantClassInfo: a CONSTANT_Class entry of the constant pool.
package org.gjt.jclasslib.structures.constants;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class ConstantClassInfo extends Constant {

    public ConstantClassInfo(ClassFile classFile, int nameIndex) {
        super(classFile, CONSTANT_CLASS, nameIndex);
    }

    /** The class name in internal form, e.g. java/lang/String. */
    public String getName() throws InvalidByteCodeException {
        return getClassFile().getConstantPoolUtf8Entry(getIndex()).getString();
    }
}
