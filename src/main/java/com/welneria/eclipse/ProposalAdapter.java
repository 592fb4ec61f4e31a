/*
 * Presents a JDT CompletionProposal as a ProposalInfo, passing most values through and converting
 * positions back to original-text offsets via the CodeWrapper. Required proposals are wrapped the
 * same way. getScore combines JDT's relevance with a small per-kind bonus used to order proposals.
 */
package com.welneria.eclipse;

import com.welneria.a.b.completion.ProposalInfo;
import com.welneria.codegen.CodeWrapper;

import java.util.Arrays;

import org.eclipse.jdt.core.CompletionProposal;

public class ProposalAdapter implements ProposalInfo {
    private CompletionProposal proposal;
    private CodeWrapper mapper;
    private char[][] parameterNames;

    public ProposalAdapter(CompletionProposal proposal, CodeWrapper mapper) {
        this.proposal = proposal;
        this.mapper = mapper;
        // Parameter names are looked up once, at construction and only for kind 6; for every other
        // kind getParameterNames returns null.
        if (proposal.getKind() == 6) {
            this.parameterNames = proposal.findParameterNames(null);
        }
    }

    @Override
    public int getAdditionalFlags() {
        return proposal.getAdditionalFlags();
    }

    @Override
    public int getKind() {
        return proposal.getKind();
    }

    @Override
    public int getCompletionPosition() {
        // Every position here passes false to toOriginalOffset, unlike problem positions, which
        // pass their error flag.
        return mapper.toOriginalOffset(proposal.getCompletionLocation(), false);
    }

    @Override
    public int getTokenStartPosition() {
        return mapper.toOriginalOffset(proposal.getTokenStart(), false);
    }

    @Override
    public int getTokenEndPosition() {
        return mapper.toOriginalOffset(proposal.getTokenEnd(), false);
    }

    @Override
    public char[] getCompletion() {
        return proposal.getCompletion();
    }

    @Override
    public int getReplaceStartPosition() {
        return mapper.toOriginalOffset(proposal.getReplaceStart(), false);
    }

    @Override
    public int getReplaceEndPosition() {
        return mapper.toOriginalOffset(proposal.getReplaceEnd(), false);
    }

    @Override
    public int getScore() {
        return relevanceScore(proposal);
    }

    @Override
    public char[] getDeclarationSignature() {
        return proposal.getDeclarationSignature();
    }

    @Override
    public char[] getDeclarationKey() {
        return proposal.getDeclarationKey();
    }

    @Override
    public char[] getName() {
        return proposal.getName();
    }

    @Override
    public char[] getSignature() {
        return proposal.getSignature();
    }

    @Override
    public char[] getKey() {
        return proposal.getKey();
    }

    @Override
    public int getFlags() {
        return proposal.getFlags();
    }

    @Override
    public ProposalInfo[] getRequiredProposals() {
        CompletionProposal[] reqs = proposal.getRequiredProposals();
        // A null list stays null rather than becoming an empty array, and each entry shares this
        // adapter's mapper.
        if (reqs == null) return null;
        ProposalInfo[] rep = new ProposalInfo[reqs.length];
        Arrays.setAll(rep, i -> new ProposalAdapter(reqs[i], mapper));
        return rep;
    }

    @Override
    public int getAccessibility() {
        return proposal.getAccessibility();
    }

    @Override
    public boolean isConstructor() {
        return proposal.isConstructor();
    }

    @Override
    public char[][] getParameterNames() {
        return parameterNames;
    }

    @Override
    public String toString() {
        return proposal.toString();
    }

    private static int relevanceScore(CompletionProposal proposal) {
        // Relevance is scaled by 16 and a per-kind bonus of 0 to 6 is added, so the bonus decides
        // order only among equal relevance: relevance 10 gives 165 for kind 2 and 162 for kind 3,
        // while relevance 11 gives at least 176.
        int score = proposal.getRelevance()*16;
        switch (proposal.getKind()) {
            case 1:
            case 9:
                return score + 3;
            case 2:
                return score + 5;
            case 3:
                return score + 2;
            case 4:
                return score + 1;
            case 5:
            case 10:
                return score + 6;
            case 6:
            case 7:
            case 12:
            case 13:
                return score + 4;
            case 8:
                return score + 0;
            case 11:
                return score + 4;
        }
        // Kinds not listed get no bonus.
        return score;
    }
}
