/*
 * Defines what the Java source editor asks of a code-assist backend: completions and problem
 * markers from the full text and a caret offset, Javadoc lookups, and settings access.
 */
package com.welneria.codeeditor.editor;

import com.welneria.codegen.CodeWrapper;
import com.welneria.a.b.completion.CompletionInfo;
import com.welneria.a.b.completion.ProblemInfo;
import com.welneria.a.b.completion.ProposalInfo;

import java.util.List;

public interface CodeAssist {
    List<ProposalInfo> getCompletions(String text, int location);
    List<ProblemInfo> getMarkers(String text);
    void clearCache();
    void openSettings();
    String getJavadocLocation(String text);
    CompletionInfo getJavadocAt(String text, int location);
    CompletionInfo getJavadocForSymbol(String text);
    CodeWrapper getOptions();
    void refreshSettings();
}
