/*
 * Collects the matches of one search, up to MAX_RESULTS, and records whether that cap was reached.
 */
package com.install4j.gui.views.installer.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchResults {
    public static int MAX_RESULTS = 100;

    private List<SearchMatch> matches = new ArrayList<>();
    private boolean truncated;

    public List<SearchMatch> getMatches() {
        return matches;
    }

    public boolean isTruncated() {
        return truncated;
    }

    /**
     * With the cap at 100, the 100th match is stored and sets truncated, and the 101st and later
     * are dropped. The flag is therefore also set when there are exactly 100 matches, so the count
     * shows "100+".
     */
    public void addMatch(SearchMatch match) {
        if (isFull()) {
            return;
        }
        matches.add(match);
        if (isFull()) {
            truncated = true;
        }
    }

    private boolean isFull() {
        return matches.size() == MAX_RESULTS;
    }

    /**
     * Two results are equal when both the truncation flag and the match lists are equal.
     * SearchPanel uses this to skip redundant tree updates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchResults that = (SearchResults) o;
        return truncated == that.truncated &&
                Objects.equals(matches, that.matches);
    }
}
