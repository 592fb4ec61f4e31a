package com.welneria.codeeditor.editor;

import com.jidesoft.editor.tokenmarker.JavaTokenMarker;
import com.jidesoft.editor.tokenmarker.Token;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Marks Java code, and marks the given class names as KEYWORD2 so that they are highlighted like
 * types. Qualified names are matched by their simple name.
 */
public class CustomJavaTokenMarker extends JavaTokenMarker {

    private final Set<String> classNames = new HashSet<>();

    public CustomJavaTokenMarker(List<String> classNames) {
        if (classNames != null) {
            for (String className : classNames) {
                this.classNames.add(className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1));
            }
        }
    }

    @Override
    protected byte getWordToken(String word) {
        byte token = super.getWordToken(word);
        if (token == Token.NULL && classNames.contains(word)) {
            return Token.KEYWORD2;
        }
        return token;
    }
}
