/*
 * Presents a JDT IProblem as a ProblemInfo, passing most values straight through. Source positions
 * are mapped through the CodeWrapper back to offsets in the original text, with the problem's
 * error flag passed to toOriginalOffset.
 */
package com.welneria.eclipse;

import com.welneria.a.b.completion.ProblemInfo;
import com.welneria.codegen.CodeWrapper;

import org.eclipse.jdt.core.compiler.IProblem;

public class ProblemAdapter implements ProblemInfo {
    private IProblem problem;
    private CodeWrapper mapper;

    public ProblemAdapter(IProblem problem, CodeWrapper mapper) {
        this.problem = problem;
        this.mapper = mapper;
    }

    @Override
    public String[] getArguments() {
        return problem.getArguments();
    }

    @Override
    public int getId() {
        return problem.getID();
    }

    @Override
    public String getMessage() {
        return problem.getMessage();
    }

    @Override
    public int getEndPosition() {
        // Both ends are mapped with the same error flag, so a problem's range is translated
        // consistently.
        return mapper.toOriginalOffset(problem.getSourceEnd(), problem.isError());
    }

    @Override
    public int getStartPosition() {
        return mapper.toOriginalOffset(problem.getSourceStart(), problem.isError());
    }

    @Override
    public boolean isError() {
        return problem.isError();
    }

    @Override
    public boolean isWarning() {
        return problem.isWarning();
    }

    @Override
    public String toString() {
        return problem.toString();
    }
}
