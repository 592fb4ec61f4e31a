// Stand-in for JIDE Code Editor's JavaTokenMarker (commercial, not on Maven Central): marks Java
// comments, Javadoc, string and character literals, keywords, primitive types, literals and operators.
package com.jidesoft.editor.tokenmarker;

import javax.swing.text.Segment;
import java.util.Set;

public class JavaTokenMarker extends TokenMarker {
    private static final Set<String> KEYWORDS = Set.of("abstract", "assert", "break", "case", "catch", "class", "const",
            "continue", "default", "do", "else", "enum", "extends", "final", "finally", "for", "goto", "if", "implements",
            "import", "instanceof", "interface", "native", "new", "package", "private", "protected", "public", "return",
            "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try",
            "volatile", "while", "var", "record", "yield", "sealed", "permits");
    private static final Set<String> TYPES = Set.of("boolean", "byte", "char", "double", "float", "int", "long", "short", "void");
    private static final Set<String> LITERALS = Set.of("true", "false", "null");

    /** The token kind of a word, NULL for ordinary identifiers. */
    protected byte getWordToken(String word) {
        if (KEYWORDS.contains(word)) {
            return Token.KEYWORD1;
        }
        if (TYPES.contains(word)) {
            return Token.KEYWORD3;
        }
        if (LITERALS.contains(word)) {
            return Token.LITERAL2;
        }
        return Token.NULL;
    }

    @Override
    protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
        char[] array = line.array;
        int end = line.offset + line.count;
        int runStart = line.offset;
        int i = line.offset;
        while (i < end) {
            char c = array[i];
            if (token == Token.COMMENT1 || token == Token.COMMENT2) {
                if (c == '*' && i + 1 < end && array[i + 1] == '/') {
                    i += 2;
                    addToken(i - runStart, token);
                    runStart = i;
                    token = Token.NULL;
                } else {
                    i++;
                }
                continue;
            }
            if (c == '/' && i + 1 < end && array[i + 1] == '/') {
                addToken(i - runStart, Token.NULL);
                addToken(end - i, Token.COMMENT1);
                return Token.NULL;
            }
            if (c == '/' && i + 1 < end && array[i + 1] == '*') {
                addToken(i - runStart, Token.NULL);
                runStart = i;
                token = i + 2 < end && array[i + 2] == '*' ? Token.COMMENT2 : Token.COMMENT1;
                i += 2;
                continue;
            }
            if (c == '"' || c == '\'') {
                addToken(i - runStart, Token.NULL);
                int close = i + 1;
                while (close < end && array[close] != c) {
                    close += array[close] == '\\' ? 2 : 1;
                }
                close = Math.min(close + 1, end);
                addToken(close - i, c == '"' ? Token.LITERAL1 : Token.LITERAL2);
                i = close;
                runStart = i;
                continue;
            }
            if (Character.isJavaIdentifierStart(c) || Character.isDigit(c)) {
                int wordEnd = i + 1;
                while (wordEnd < end && Character.isJavaIdentifierPart(array[wordEnd])) {
                    wordEnd++;
                }
                byte id = Character.isDigit(c) ? Token.LITERAL2 : getWordToken(new String(array, i, wordEnd - i));
                if (id != Token.NULL) {
                    addToken(i - runStart, Token.NULL);
                    addToken(wordEnd - i, id);
                    runStart = wordEnd;
                }
                i = wordEnd;
                continue;
            }
            if ("+-*/%=<>!&|^~?:".indexOf(c) >= 0) {
                addToken(i - runStart, Token.NULL);
                addToken(1, Token.OPERATOR);
                runStart = i + 1;
            }
            i++;
        }
        addToken(end - runStart, token == Token.COMMENT1 || token == Token.COMMENT2 ? token : Token.NULL);
        return token == Token.COMMENT1 || token == Token.COMMENT2 ? token : Token.NULL;
    }
}
