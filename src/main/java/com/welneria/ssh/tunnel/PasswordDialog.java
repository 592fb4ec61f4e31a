/*
 * Asks the user for an SSH password or key passphrase in a masked input dialog, built and shown on
 * the event dispatch thread through UiStyles.callOnEdt, and hands the entered value back to the
 * calling thread.
 */
package com.welneria.ssh.tunnel;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.InputDialog;
import com.welneria.internal.gui.UiStyles;
import com.welneria.ssh.messages.SshMessages;

public class PasswordDialog implements SshTunnel.PasswordPrompter {
    @Override
    public String promptPassword(String host, String userName, boolean isKeyPassword, boolean isRetry) {
        return UiStyles.callOnEdt(() -> {
            final InputDialog dialog = new InputDialog(BaseFrame.getCurrentWindow())
                    .setTitle(SshMessages.getMessage("password.dialog.title")).setMasked(true);

            // Key passphrases get a generic prompt, while login passwords name the target as
            // user@host.
            if (isKeyPassword) {
                dialog.setPrompt(SshMessages.getMessage("password.for.private.key.label"));
            } else {
                final String hostAndUser = userName + "@" + host; // NON-NLS
                dialog.setPrompt(SshMessages.getMessage("password.for.0", hostAndUser)); // NON-NLS
            }

            if (isRetry) {
                dialog.setErrorText(SshMessages.getMessage("incorrect.password.label"));
            }

            return dialog.askInput();
        });
    }
}
