package com.welneria.a.b.completion;

/**
 * A compiler problem in the user's text, with positions given as offsets in that text.
 */
public interface ProblemInfo {

    String[] getArguments();

    int getId();

    String getMessage();

    int getStartPosition();

    int getEndPosition();

    boolean isError();

    boolean isWarning();
}
