package com.welneria.internal.classpath;

import java.io.IOException;
import java.util.List;

import org.gjt.jclasslib.structures.AccessFlag;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Filters classes that are subclasses of one of another set of classes.
 * If a class is abstract, it is not considered to be a subclass of anything.
 */
public class InheritanceFilter implements ClassFilter {


	private ClassPath classPath;
	private List<? extends ClassFilter2> filters;


	/**
	 * @param filters List of ClassFilter2 instances to check against.
	 */
	public InheritanceFilter( ClassPath classPath, List<? extends ClassFilter2> filters ) {
		this.filters = filters;
		this.classPath = classPath;
	}
	
	@Override
	public boolean isIncluded( ClassEntry classEntry ) throws IOException {
		ClassFile classFile;
		try {
			classFile = classEntry.getClassFile();
		}
		catch (Exception e) {
			return false;
		}

		try {
			// The filter check runs first, so the superclass walk happens even for classes that
			// are then rejected.
			return matchesAnyFilter( classFile ) && classEntry.isClass() && isNotAbstract( classFile );
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	private boolean isNotAbstract( ClassFile classFile ) {
	    return !AccessFlag.ABSTRACT.isSet( classFile.getAccessFlags() );
	}
	

	/**
	 * Returns TRUE if the given class file matches any filter, or if its
	 * super class matches any filter. Looks up the hierarchy of super
	 * classes, too. Returns FALSE if ClassFile is null.
	 */
	private boolean matchesAnyFilter( ClassFile classFile ) throws IOException {
		if (classFile == null) {
			return false;
		}

		// Matchers get the source of the whole class path, not that of the class.
		ClassSource source = classPath.getClassPath();
		for (ClassFilter2 filter : filters) {
			if (filter.matches( classFile, source )) {
				return true;
			}
		}

		try {
			String superName = classFile.getSuperClassName();
			// The walk stops at platform superclasses, which are not looked up in the class path.
			if (superName.startsWith("java/")) {
				return false;
			}
			if (superName.startsWith("javax/")) {
				return false;
			}

			// A superclass that is not on the class path ends the walk with no match.
			ClassEntry superEntry = classPath.getClassPath().findClass(superName);
			if (superEntry == null) {
				return false;
			}
			else {
				// Recursion climbs one superclass per step until a filter matches or the chain
				// leaves the class path.
				return matchesAnyFilter(superEntry.getSource().readClassFile(superName + AbstractClassSource.CLASS_SUFFIX));
			}
		}
		catch (InvalidByteCodeException e) {
			return false;
		}
	}
}
