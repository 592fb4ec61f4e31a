/*
 * Matches compiled classes, read through jclasslib, against a base type. A class matches either
 * when its direct superclass is that type or when it implements that type as an interface,
 * directly or through inherited interfaces. Names are compared in internal slash form, computed
 * once from the base class. The static helpers wrap filters in lists; listChecked also checks each
 * filter's base class against a required type.
 */
package com.welneria.internal.classpath;

import com.welneria.internal.annotations.Messages2;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jetbrains.annotations.Nls;

public class ClassFilter2<C> {

	public static enum Rule {
		SUPERCLASS(Messages2.getMessage("class.filter.rule.superclass")),
		INTERFACE(Messages2.getMessage("class.filter.rule.interface"));

		private final String message;

		private Rule(@Nls String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	@SuppressWarnings("rawtypes")
	public static List<ClassFilter2> listOf(ClassFilter2... filters) {
		return Arrays.asList(filters);
	}

	@SuppressWarnings("rawtypes")
	public static <C> List<ClassFilter2<? extends C>> listChecked(Class<C> cls, ClassFilter2... filters) {
		// The first base class that is not assignable to cls is named in a ClassCastException; an
		// empty array gives an empty list.
		for (ClassFilter2 f : filters) {
			Class c = f.getBaseClass();
			if (!cls.isAssignableFrom(c))
				throw new ClassCastException(c.getName());
		}
		return Arrays.asList(filters);
	}

	public static <C> ClassFilter2<C> of(Class<? extends C> base, Rule rule) {
		return new ClassFilter2<C>(base, rule);
	}
	
	private Class<? extends C> baseClass;
	private String className, internalName;
	private Rule rule;

	public ClassFilter2(Class<? extends C> base, Rule rule) {
		this.baseClass = base;
		this.className = base.getName();
		this.rule = rule;
		// For example, java.util.List becomes java/util/List, the form in which class files name
		// other classes.
		internalName = className.replace('.', '/');
	}

	public String getName() {
		return className;
	}

	public Class<? extends C> getBaseClass() {
		return baseClass;
	}

	public Rule getRule() {
		return rule;
	}

	public boolean matches(ClassFile cf, ClassSource cp) throws IOException {
		if (cf == null)
			return false;
		try {
			switch (rule) {
			case SUPERCLASS:
				// Only the direct superclass is compared; the superclass chain is not walked.
				return cf.getSuperClassName().equals(internalName);
			case INTERFACE:
				// Each interface is compared directly, then its own class file is loaded through
				// cp and checked the same way. For example, if C implements B, B extends A, and
				// the filter is for A, then B fails the name check, B is loaded, and A is found
				// among B's interfaces.
				for (int i : cf.getInterfaces()) {
					String interf = cf.getConstantPoolEntryName(i);
					if (interf.equals(internalName))
						return true;
					ClassEntry ce = cp.findClass(interf);
					// Interfaces that cp cannot find are skipped, not treated as errors.
					if (ce != null && matches(ce.getSource().readClassFile(interf + ".class"), cp))
						return true;
				}
				return false;
			default:
				throw new AssertionError(rule);
			}
		} catch (InvalidByteCodeException ex) {
			// Malformed bytecode counts as no match, while an IOException still reaches the
			// caller.
			return false;
		}
	}
	
}
