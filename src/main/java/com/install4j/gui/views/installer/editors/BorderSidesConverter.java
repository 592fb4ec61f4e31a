/*
 * Converts a BorderSides value to and from its property-cell text, which is the names of its
 * enabled sides joined with "; ". toString hands those names to the inherited arrayToString.
 * fromString splits the text with arrayFromString and sets one flag on a new BorderSides for each
 * name it recognizes.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ArrayConverter;
import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;

public class BorderSidesConverter extends ArrayConverter {
    private static final String TOP = "top";
    private static final String RIGHT = "right";
    private static final String BOTTOM = "bottom";
    private static final String LEFT = "left";

    public BorderSidesConverter() {
        // With this separator, a value with top and left enabled renders as "top; left".
        super("; ", 4, String.class);
    }

    public String toString(Object object, ConverterContext context) {
        if (object instanceof BorderSides) {
            BorderSides borderSides = (BorderSides) object;
            // Names go into the list in the fixed order top, right, bottom, left.
            List<String> list = new ArrayList<>();
            if (borderSides.isTop()) {
                list.add(TOP);
            }
            if (borderSides.isRight()) {
                list.add(RIGHT);
            }
            if (borderSides.isBottom()) {
                list.add(BOTTOM);
            }
            if (borderSides.isLeft()) {
                list.add(LEFT);
            }
            return arrayToString(list.toArray(), context);
        } else {
            // Anything that is not a BorderSides, null included, renders as empty text.
            return "";
        }
    }

    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        // Blank text yields null, not a BorderSides with no sides set.
        if (string == null || string.trim().isEmpty()) {
            return null;
        }
        Object[] objects = (Object[]) arrayFromString(string, context);
        BorderSides borderSides = new BorderSides();
        for (Object o : objects) {
            String s = o.toString();
            // Matching is exact and case-sensitive, and other tokens are skipped, so "top; Left"
            // sets only top.
            switch (s) {
                case TOP:
                    borderSides.setTop(true);
                    break;
                case RIGHT:
                    borderSides.setRight(true);
                    break;
                case BOTTOM:
                    borderSides.setBottom(true);
                    break;
                case LEFT:
                    borderSides.setLeft(true);
                    break;
            }
        }
        return borderSides;
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }
}
