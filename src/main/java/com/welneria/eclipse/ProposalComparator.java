/*
 * Orders ProposalInfo objects by descending score; any other argument fails the casts in compare
 * with ClassCastException.
 */
package com.welneria.eclipse;

import com.welneria.a.b.completion.ProposalInfo;

import java.util.Comparator;

public class ProposalComparator implements Comparator {
    public int compareProposals(ProposalInfo p1, ProposalInfo p2) {
        return p2.getScore() - p1.getScore();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareProposals((ProposalInfo) o1, (ProposalInfo) o2);
    }
}
