/*
 * Action that passes a subject and a body to the application's showRedirectUrl. Subclasses
 * override getSubject or getBody, and can use urlEncode to build form-encoded bodies.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;

import java.awt.event.ActionEvent;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;

public class PostRequest extends ButtonAction {

    private static final Icon smallIcon = InstallerGui.loadIcon("mail_16.png");

    private String subject;

    public PostRequest(String title, String subject) {
        this.subject = subject;
        putValue(NAME, title);
        putValue(SMALL_ICON, smallIcon);
    }

    public void actionPerformed(ActionEvent e) {
        Install4JApplication.getInstance().showRedirectUrl(getSubject(), getBody());
    }

    protected String getSubject() {
        return subject;
    }

    protected String getBody() {
        // The default body is null; SalesMailAction overrides it with form data.
        return null;
    }

    protected String urlEncode(String s) {
        // Null or empty input returns "" so callers can concatenate it without producing "null";
        // other input is form-encoded as ISO-8859-1, e.g. "a b&c" becomes "a+b%26c".
        if (s == null || s.length() == 0) {
            return "";
        } else {
            return URLEncoder.encode(s, StandardCharsets.ISO_8859_1);
        }
    }

}
