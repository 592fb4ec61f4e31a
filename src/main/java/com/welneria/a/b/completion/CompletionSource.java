/*
 * Contract for a completion backend. It lists proposals at a character offset and lists members as
 * ProblemInfo items. It looks up documentation for a start and end range or info for a named
 * element, and splits a proposal into prefix and suffix. It also reloads, saves a classpath with a
 * local compiler and version, and deletes entries by project name.
 */
package com.welneria.a.b.completion;

import com.welneria.codegen.CodeWrapper;

import java.io.File;
import java.util.List;

public interface CompletionSource {

    List<ProposalInfo> listCompletions(final CodeWrapper sourceWrapper, final int cpos) throws Exception;

    List<ProblemInfo> listMembers(CodeWrapper sourceWrapper) throws Exception;

    CompletionInfo getDocumentation(final CodeWrapper sourceWrapper, final int start, final int end) throws Exception;

    CompletionInfo getInfo(String element) throws Exception;

    String getPrefix(String completionProposal);

    String getSuffix(String completionProposal);

    void reload() throws Exception;

    void saveClasspath(
            final List<ClasspathEntry> classpath,
            final File localCompiler,
            final String localVersion) throws Exception;

    void deleteEntry(final String projectName) throws Exception;
}
