/*
 * Minimal result of a documentation or info lookup: a validity flag and a name.
 */
package com.welneria.a.b.completion;

public interface CompletionInfo {

    boolean isValid();

    String getName2();
}
