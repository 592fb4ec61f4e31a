package com.welneria.a.b.completion;

/**
 * A completion proposal, with positions given as offsets in the user's text.
 */
public interface ProposalInfo {

    int getAdditionalFlags();

    int getKind();

    int getCompletionPosition();

    int getTokenStartPosition();

    int getTokenEndPosition();

    char[] getCompletion();

    int getReplaceStartPosition();

    int getReplaceEndPosition();

    /**
     * Higher scores sort first.
     */
    int getScore();

    char[] getDeclarationSignature();

    char[] getDeclarationKey();

    char[] getName();

    char[] getSignature();

    char[] getKey();

    int getFlags();

    /**
     * Null when no required proposals were given.
     */
    ProposalInfo[] getRequiredProposals();

    int getAccessibility();

    boolean isConstructor();

    char[][] getParameterNames();
}
