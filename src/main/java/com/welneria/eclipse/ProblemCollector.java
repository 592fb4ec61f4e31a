/*
 * Gathers problems reported by JDT into a list that beginReporting empties, so the list holds one
 * round of reports.
 */
package com.welneria.eclipse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IProblemRequestor;
import org.eclipse.jdt.core.compiler.IProblem;

public class ProblemCollector implements IProblemRequestor {
    private List<IProblem> problems = new ArrayList<>();

    public void acceptProblem(IProblem problem) {
        problems.add(problem);
    }

    public void beginReporting() {
        problems.clear();
    }

    public void endReporting() {
    }

    public boolean isActive() {
        return true;
    }

    /**
     * The live list is returned, so the next beginReporting also clears what a caller holds.
     */
    public List<IProblem> getProblems() {
        return problems;
    }
}
