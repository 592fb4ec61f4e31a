/*
 * Escapes a string as XML text content by printing it as a JDOM2 Text node through a pretty-print
 * outputter whose text mode is TRIM_FULL_WHITE. escapeText is synchronized, so only one thread at
 * a time builds and uses the shared outputter.
 */
package com.welneria.internal.util;

import org.jdom2.Text;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlTextFormatter
{
    private static XMLOutputter prettyOutputter;
    private static boolean initialized = false;

    private static void initOutputter()
    {
        if (!XmlTextFormatter.initialized)
        {
            final Format prettyFormat = Format.getPrettyFormat();
            prettyFormat.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
            XmlTextFormatter.prettyOutputter = new XMLOutputter(prettyFormat);
        }
    }

    public static synchronized String escapeText(final String text)
    {
        XmlTextFormatter.initOutputter();
        return XmlTextFormatter.prettyOutputter.outputString(new Text(text));
    }

    private XmlTextFormatter()
    {
        // suppress constructor
    }

}
