/*
 * Class source whose display name is the module name read from a module-info class file that
 * subclasses open. The name is read on the first getName call and cached, including the empty
 * string when the stream is missing, unreadable or has no module attribute, so the file is never
 * read again. Equality and hashing use only the path string, so two sources of the same class with
 * the same path are equal.
 */
package com.welneria.internal.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.attributes.ModuleAttribute;
import org.jetbrains.annotations.NotNull;

/**
 * A source that reads its module name from the module attribute of a class file.
 */
public abstract class ModuleSource extends AbstractClassSource {

	protected static final String MODULE_INFO_NAME = "module-info" + CLASS_SUFFIX;

	private String moduleName = null;
	private String path;
	private File canonicalFile;

	public String getPath() {
		return path;
	}

	/**
	 * Keeps the raw path for equality, plus a canonical file that is null when canonicalisation
	 * fails.
	 */
	public void setPath(String path) {
		this.path = path;
		this.canonicalFile = new File(path);
		try {
			this.canonicalFile = canonicalFile.getCanonicalFile();
		} catch (IOException e) {
			this.canonicalFile = null;
		}
	}

	@Override
	@NotNull
	public String getName() {
		if (moduleName == null) {
			try (InputStream ins = openModuleInfoStream()) {
				if (ins != null) {
					moduleName = readModuleName(ins);
				}
			}
			catch (InvalidByteCodeException | IOException e) {
			}
			if (moduleName == null) {
				moduleName = "";
			}
		}
		return moduleName;
	}

	protected abstract InputStream openModuleInfoStream();

	private String readModuleName(@NotNull InputStream ins) throws InvalidByteCodeException, IOException {
		final ClassFile file = ClassFileReader.readFromInputStream(ins);
		final ModuleAttribute attribute = (ModuleAttribute) file.findAttribute(ModuleAttribute.class);
		// The module name is looked up in the constant pool through the attribute's name index; a
		// class without the attribute gives null, which getName turns into "".
		return attribute != null ? file.getConstantPoolEntryName(attribute.getModuleNameIndex()) : null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Check for exact match (i.e. don't match an instance of a subclass)
		if (obj.getClass() != getClass()) {
			return false;
		}

		ModuleSource that = (ModuleSource)obj;
		return path.equals(that.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	public File getCanonicalFile() {
		return canonicalFile;
	}

}
