// Stand-in for JIDE Code Editor's HTMLTokenMarker (commercial, not on Maven Central): marks HTML
// comments, tags (with their attribute values) and entities.
package com.jidesoft.editor.tokenmarker;

import javax.swing.text.Segment;

public class HTMLTokenMarker extends TokenMarker {

    @Override
    protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
        char[] array = line.array;
        int end = line.offset + line.count;
        int runStart = line.offset;
        int i = line.offset;
        while (i < end) {
            char c = array[i];
            if (token == Token.COMMENT1) {
                if (regionMatches(line, i, "-->")) {
                    i += 3;
                    addToken(i - runStart, Token.COMMENT1);
                    runStart = i;
                    token = Token.NULL;
                } else {
                    i++;
                }
            } else if (token == Token.KEYWORD1) {
                if (c == '"' || c == '\'') {
                    addToken(i - runStart, Token.KEYWORD1);
                    int close = i + 1;
                    while (close < end && array[close] != c) {
                        close++;
                    }
                    close = Math.min(close + 1, end);
                    addToken(close - i, Token.LITERAL1);
                    i = close;
                    runStart = i;
                } else if (c == '>') {
                    i++;
                    addToken(i - runStart, Token.KEYWORD1);
                    runStart = i;
                    token = Token.NULL;
                } else {
                    i++;
                }
            } else if (regionMatches(line, i, "<!--")) {
                addToken(i - runStart, Token.NULL);
                runStart = i;
                token = Token.COMMENT1;
                i += 4;
            } else if (c == '<') {
                addToken(i - runStart, Token.NULL);
                runStart = i;
                token = Token.KEYWORD1;
                i++;
            } else if (c == '&') {
                addToken(i - runStart, Token.NULL);
                int semicolon = i + 1;
                while (semicolon < end && semicolon - i < 10 && array[semicolon] != ';' && !Character.isWhitespace(array[semicolon])) {
                    semicolon++;
                }
                int stop = semicolon < end && array[semicolon] == ';' ? semicolon + 1 : semicolon;
                addToken(stop - i, Token.LITERAL2);
                i = stop;
                runStart = i;
            } else {
                i++;
            }
        }
        addToken(end - runStart, token);
        return token;
    }
}
