// Stand-in for jclasslib's AccessFlag: the access flags of a class file.
package org.gjt.jclasslib.structures;

public enum AccessFlag {
    ABSTRACT(0x0400);

    private final int flag;

    AccessFlag(int flag) {
        this.flag = flag;
    }

    public boolean isSet(int accessFlags) {
        return (accessFlags & flag) != 0;
    }
}
