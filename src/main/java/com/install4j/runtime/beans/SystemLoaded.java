package com.install4j.runtime.beans;

/**
 * Marks a bean whose class is loaded by the system class loader of the IDE rather than from the
 * class path of the project.
 */
public interface SystemLoaded {
}
