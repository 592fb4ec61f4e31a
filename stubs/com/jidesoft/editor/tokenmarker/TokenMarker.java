// Stand-in for JIDE Code Editor's TokenMarker (commercial, not on Maven Central): splits the lines of a
// document into tokens. Each line starts in the state its previous line ended in (e.g. inside a block
// comment), so lines are marked in order and the states are dropped from a changed line on.
package com.jidesoft.editor.tokenmarker;

import javax.swing.text.Segment;
import java.util.ArrayList;
import java.util.List;

public abstract class TokenMarker {
    private final List<Byte> lineEndStates = new ArrayList<>();
    private Token firstToken;
    private Token lastToken;

    /** The tokens of a line, ending with an END token. */
    public Token markTokens(Segment line, int lineIndex) {
        byte start = lineIndex > 0 && lineIndex - 1 < lineEndStates.size() ? lineEndStates.get(lineIndex - 1) : Token.NULL;
        firstToken = null;
        lastToken = null;
        byte end = markTokensImpl(start, line, lineIndex);
        addToken(0, Token.END);
        while (lineEndStates.size() > lineIndex) {
            lineEndStates.remove(lineEndStates.size() - 1);
        }
        while (lineEndStates.size() < lineIndex) {
            lineEndStates.add(Token.NULL);
        }
        lineEndStates.add(end);
        return firstToken;
    }

    /** Index of the first line whose start state is not known yet. */
    public int getValidLineCount() {
        return lineEndStates.size();
    }

    /** Forgets the states of the line and the lines after it. */
    public void invalidateFrom(int lineIndex) {
        while (lineEndStates.size() > Math.max(lineIndex, 0)) {
            lineEndStates.remove(lineEndStates.size() - 1);
        }
    }

    /** Marks the tokens of the line with addToken, starting in the given state; returns the state at its end. */
    protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

    protected void addToken(int length, byte id) {
        if (length == 0 && id != Token.END) {
            return;
        }
        if (lastToken != null && lastToken.id == id && id != Token.END) {
            lastToken.length += length;
            return;
        }
        Token token = new Token(length, id);
        if (firstToken == null) {
            firstToken = token;
        } else {
            lastToken.next = token;
        }
        lastToken = token;
    }

    protected static boolean regionMatches(Segment text, int offset, String match) {
        if (offset + match.length() > text.offset + text.count) {
            return false;
        }
        for (int i = 0; i < match.length(); i++) {
            if (text.array[offset + i] != match.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
