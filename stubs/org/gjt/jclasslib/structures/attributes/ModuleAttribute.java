// Stand-in for jclasslib's ModuleAttribute: the Module attribute of a module-info class file.
package org.gjt.jclasslib.structures.attributes;

import java.io.DataInput;
import java.io.IOException;

public class ModuleAttribute {
    public static final String ATTRIBUTE_NAME = "Module";

    private final int moduleNameIndex;
    private final RequiresEntry[] requiresEntries;

    public ModuleAttribute(DataInput in) throws IOException {
        moduleNameIndex = in.readUnsignedShort();
        in.readUnsignedShort(); // module flags
        in.readUnsignedShort(); // module version
        requiresEntries = new RequiresEntry[in.readUnsignedShort()];
        for (int i = 0; i < requiresEntries.length; i++) {
            int index = in.readUnsignedShort();
            int flags = in.readUnsignedShort();
            in.readUnsignedShort(); // version
            requiresEntries[i] = new RequiresEntry(index, flags);
        }
    }

    /** Constant pool index of the CONSTANT_Module entry that names this module. */
    public int getModuleNameIndex() {
        return moduleNameIndex;
    }

    public RequiresEntry[] getRequiresEntries() {
        return requiresEntries;
    }

    public static class RequiresEntry {
        private final int index;
        private final int flags;

        RequiresEntry(int index, int flags) {
            this.index = index;
            this.flags = flags;
        }

        /** Constant pool index of the CONSTANT_Module entry of the required module. */
        public int getIndex() {
            return index;
        }

        public int getFlags() {
            return flags;
        }
    }
}
