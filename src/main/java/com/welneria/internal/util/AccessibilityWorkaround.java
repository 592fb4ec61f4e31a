/*
 * On Linux, unless DesktopEnvironment.isJetBrainsJvm is set, blanks the assistive technologies
 * system property before AWT can read it.
 */
package com.welneria.internal.util;

import com.install4j.api.Util;

public class AccessibilityWorkaround
{
    private AccessibilityWorkaround()
    {
    }

    public static void applyAccessibilityFix()
    {
        if (!DesktopEnvironment.isJetBrainsJvm && Util.isLinux())
        {
            // disable the assistive technologies on Linux
            System.setProperty("javax.accessibility.assistive_technologies", " ");
        }
    }

}
