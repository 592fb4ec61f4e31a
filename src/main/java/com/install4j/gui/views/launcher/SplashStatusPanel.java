/*
 * Splash text page for the launcher editor. Its title text explains that the status line can be
 * updated at runtime through the launcher client API's SplashScreen.writeMessage call.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.c.wizard.SplashTextPage;
import com.install4j.gui.views.launchers.LauncherEditor;

import org.jetbrains.annotations.NotNull;

public class SplashStatusPanel extends SplashTextPage {

    public SplashStatusPanel(LauncherEditor editor) {
        super(editor);
    }

    @Override
    @NotNull
    protected String createTitleLabel() {
        return "The status line on the splash screen can be dynamically updated with the <a href=\"install4j.api.launcher\">launcher client API</a> by calling " +
                "<tt>SplashScreen.</tt><tt>writeMessage(...)</tt>.";
    }
}
