// Stand-in for jclasslib's ClassFile: the parsed structure of a Java class file (JVMS chapter 4):
// constant pool, access flags, this and super class, interfaces and class attributes.
package org.gjt.jclasslib.structures;

import org.gjt.jclasslib.structures.attributes.ModuleAttribute;
import org.gjt.jclasslib.structures.constants.ConstantClassInfo;
import org.gjt.jclasslib.structures.constants.ConstantUtf8Info;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ClassFile {
    private static final int MAGIC = 0xCAFEBABE;

    private Constant[] constantPool;
    private int accessFlags;
    private int thisClass;
    private int superClass;
    private int[] interfaces;
    private MethodInfo[] methods;
    private ModuleAttribute moduleAttribute;

    private ClassFile() {
    }

    public static ClassFile read(DataInput in) throws InvalidByteCodeException, IOException {
        ClassFile classFile = new ClassFile();
        try {
            classFile.readStructure(in);
        } catch (EOFException e) {
            throw new InvalidByteCodeException("unexpected end of class file");
        }
        return classFile;
    }

    private void readStructure(DataInput in) throws InvalidByteCodeException, IOException {
        if (in.readInt() != MAGIC) {
            throw new InvalidByteCodeException("invalid magic number");
        }
        // This stub reads the minor and major versions and drops them, whereas jclasslib's
        // ClassFile keeps both and exposes them through getters.
        in.readUnsignedShort(); // minor version
        in.readUnsignedShort(); // major version
        readConstantPool(in);
        accessFlags = in.readUnsignedShort();
        thisClass = in.readUnsignedShort();
        superClass = in.readUnsignedShort();
        interfaces = new int[in.readUnsignedShort()];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = in.readUnsignedShort();
        }
        // The field table is parsed and thrown away here, unlike jclasslib, which keeps the fields
        // and returns them from getFields.
        readMembers(in); // fields
        methods = readMembers(in);
        int attributeCount = in.readUnsignedShort();
        for (int i = 0; i < attributeCount; i++) {
            String name = getConstantPoolUtf8Entry(in.readUnsignedShort()).getString();
            byte[] info = new byte[in.readInt()];
            in.readFully(info);
            // Every class attribute except Module is read and dropped in this stub, whereas
            // jclasslib parses and keeps all of them.
            if (ModuleAttribute.ATTRIBUTE_NAME.equals(name)) {
                moduleAttribute = new ModuleAttribute(new DataInputStream(new ByteArrayInputStream(info)));
            }
        }
    }

    private void readConstantPool(DataInput in) throws InvalidByteCodeException, IOException {
        constantPool = new Constant[in.readUnsignedShort()];
        for (int i = 1; i < constantPool.length; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case Constant.CONSTANT_UTF8:
                    constantPool[i] = new ConstantUtf8Info(this, in.readUTF());
                    break;
                case Constant.CONSTANT_CLASS:
                    constantPool[i] = new ConstantClassInfo(this, in.readUnsignedShort());
                    break;
                case 8: // String
                case 16: // MethodType
                case Constant.CONSTANT_MODULE:
                case Constant.CONSTANT_PACKAGE:
                    constantPool[i] = new Constant(this, tag, in.readUnsignedShort());
                    break;
                // This stub reads Integer, Float, Long and Double values and discards them,
                // whereas jclasslib keeps each value in a typed constant class.
                case 3: // Integer
                case 4: // Float
                    in.readInt();
                    constantPool[i] = new Constant(this, tag, 0);
                    break;
                case 5: // Long
                case 6: // Double
                    in.readLong();
                    constantPool[i] = new Constant(this, tag, 0);
                    i++; // takes two slots
                    break;
                case 9: // Fieldref
                case 10: // Methodref
                case 11: // InterfaceMethodref
                case 17: // Dynamic
                case 18: // InvokeDynamic
                    int first = in.readUnsignedShort();
                    in.readUnsignedShort();
                    constantPool[i] = new Constant(this, tag, first);
                    break;
                case Constant.CONSTANT_NAME_AND_TYPE:
                    constantPool[i] = new Constant(this, tag, in.readUnsignedShort());
                    in.readUnsignedShort();
                    break;
                case 15: // MethodHandle
                    in.readUnsignedByte();
                    constantPool[i] = new Constant(this, tag, in.readUnsignedShort());
                    break;
                default:
                    throw new InvalidByteCodeException("invalid constant pool tag " + tag + " at index " + i);
            }
        }
    }

    /** Reads a field or method table; the members' attributes are skipped. */
    private MethodInfo[] readMembers(DataInput in) throws IOException {
        MethodInfo[] members = new MethodInfo[in.readUnsignedShort()];
        for (int i = 0; i < members.length; i++) {
            members[i] = new MethodInfo(this, in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort());
            int attributeCount = in.readUnsignedShort();
            for (int j = 0; j < attributeCount; j++) {
                in.readUnsignedShort();
                int length = in.readInt();
                if (in.skipBytes(length) != length) {
                    throw new EOFException();
                }
            }
        }
        return members;
    }

    /** The constant pool; index 0 and the second slots of long and double entries are null. */
    public Constant[] getConstantPool() {
        return constantPool;
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public MethodInfo[] getMethods() {
        return methods;
    }

    public int[] getInterfaces() {
        return interfaces;
    }

    public ConstantUtf8Info getConstantPoolUtf8Entry(int index) throws InvalidByteCodeException {
        Constant constant = getConstant(index);
        if (!(constant instanceof ConstantUtf8Info)) {
            throw new InvalidByteCodeException("constant pool entry " + index + " is no CONSTANT_Utf8");
        }
        return (ConstantUtf8Info)constant;
    }

    /**
     * The name that a constant pool entry stands for: the string of a CONSTANT_Utf8 entry, the
     * internal name of a CONSTANT_Class entry, the name of a CONSTANT_Module, CONSTANT_Package or
     * CONSTANT_NameAndType entry.
     */
    public String getConstantPoolEntryName(int index) throws InvalidByteCodeException {
        Constant constant = getConstant(index);
        if (constant instanceof ConstantUtf8Info) {
            return ((ConstantUtf8Info)constant).getString();
        }
        switch (constant.getTag()) {
            case Constant.CONSTANT_CLASS:
            case Constant.CONSTANT_MODULE:
            case Constant.CONSTANT_PACKAGE:
            case Constant.CONSTANT_NAME_AND_TYPE:
                return getConstantPoolUtf8Entry(constant.getIndex()).getString();
            default:
                throw new InvalidByteCodeException("constant pool entry " + index + " has no name");
        }
    }

    /** This class's name in internal form, e.g. com/example/Foo. */
    public String getThisClassName() throws InvalidByteCodeException {
        return getConstantPoolEntryName(thisClass);
    }

    /** The super class's name in internal form, null for a class file without one (java/lang/Object, module-info). */
    public String getSuperClassName() throws InvalidByteCodeException {
        return superClass == 0 ? null : getConstantPoolEntryName(superClass);
    }

    @SuppressWarnings("unchecked")
    public <T> T findAttribute(Class<T> attributeClass) {
        // This stub can only ever return the Module attribute, whereas jclasslib's findAttribute
        // searches every attribute it parsed for the class.
        return attributeClass.isInstance(moduleAttribute) ? (T)moduleAttribute : null;
    }

    private Constant getConstant(int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= constantPool.length || constantPool[index] == null) {
            throw new InvalidByteCodeException("invalid constant pool index " + index);
        }
        return constantPool[index];
    }
}
