package com.install4j.gui.views.installer.beaninfos.screens;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Sorting of screens in predefined order.
 */
public class ScreenSorter {

    /**
     * Class names in the order of the "Name:" lines in screens.mf; filled once when the class
     * loads.
     */
    private static final ArrayList<String> screenNames = new ArrayList<String>();

    static {

        // screens in order of appearance
        String input = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

        // A missing resource fails class loading, so every screen bean info that asks for a sort
        // key fails with it.
        InputStream is = ScreenSorter.class.getResourceAsStream(input);
        if (is == null) {
            throw new RuntimeException(input + " not found.");
        }
        Scanner s = new Scanner(is);

        //noinspection MalformedRegex,MalformedRegex
        Pattern p = Pattern.compile("Name: (.*)");
        // Each line is read once; a line without "Name: " is skipped, and a match keeps the whole
        // rest of the line as the name.
        while (s.hasNextLine()) {
            if (s.findInLine(p) != null) {
                String name = s.match().group(1);
                screenNames.add(name);
            }
            s.nextLine();
        }
    }

    /**
     * Determines the sort key for a class that is expected to be contained in screens.mf.
     * In case the class is not found in the screens.mf file, null is returned, otherwise the sort key, determined
     * as n -> (n+1) * 100.
     * @param screenClass the screen class
     * @return the sort key
     */
    public static Integer getSortKey(Class screenClass) {
        int i = screenNames.indexOf(screenClass.getName());
        if (i == -1) {
            return null;
        }
        // The third listed screen (index 2) gets 300; steps of 100 leave room for keys that fall
        // between.
        return 100*(i+1);
    }

}
