// Stand-in for jclasslib's ConstantUtf8Info: a CONSTANT_Utf8 entry of the constant pool.
package org.gjt.jclasslib.structures.constants;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.Constant;

public class ConstantUtf8Info extends Constant {
    private final String string;

    public ConstantUtf8Info(ClassFile classFile, String string) {
        super(classFile, CONSTANT_UTF8, 0);
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
