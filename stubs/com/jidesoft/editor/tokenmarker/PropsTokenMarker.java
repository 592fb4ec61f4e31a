// Stand-in for JIDE Code Editor's PropsTokenMarker (commercial, not on Maven Central): marks the
// comments (# and !), keys, separators and values of a properties file.
package com.jidesoft.editor.tokenmarker;

import javax.swing.text.Segment;

public class PropsTokenMarker extends TokenMarker {

    @Override
    protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
        char[] array = line.array;
        int start = line.offset;
        int end = start + line.count;
        int i = start;
        while (i < end && Character.isWhitespace(array[i])) {
            i++;
        }
        if (token == Token.LITERAL1) {
            addToken(end - start, Token.NULL);
            return continues(array, start, end) ? Token.LITERAL1 : Token.NULL;
        }
        if (i < end && (array[i] == '#' || array[i] == '!')) {
            addToken(end - start, Token.COMMENT1);
            return Token.NULL;
        }
        int separator = i;
        while (separator < end && array[separator] != '=' && array[separator] != ':') {
            separator += array[separator] == '\\' ? 2 : 1;
        }
        if (separator >= end) {
            addToken(end - start, Token.KEYWORD1);
            return Token.NULL;
        }
        addToken(separator - start, Token.KEYWORD1);
        addToken(1, Token.OPERATOR);
        addToken(end - separator - 1, Token.NULL);
        return continues(array, start, end) ? Token.LITERAL1 : Token.NULL;
    }

    /** Whether a value goes on in the next line (odd number of trailing backslashes). */
    private static boolean continues(char[] array, int start, int end) {
        int backslashes = 0;
        for (int i = end - 1; i >= start && array[i] == '\\'; i--) {
            backslashes++;
        }
        return backslashes % 2 == 1;
    }
}
