/*
 * Marker annotation for types and constructors; @Inherited carries a class-level use down to
 * subclasses.
 */
package com.install4j.gui.views.installer.beaninfos;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.CONSTRUCTOR})
@Inherited
public @interface InheritedBeanInfo {
}
