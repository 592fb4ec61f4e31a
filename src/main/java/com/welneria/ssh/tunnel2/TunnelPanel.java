/*
 * The contract for one card of a ConnectionPanel: load from and save to an SshTunnelTarget,
 * validate, report the address, and take focus. EditableTunnelPanel implements it for SSH routes:
 * it shows a read-only description of a private SshConnectionConfig and opens a TunnelWizard on
 * that config through an Edit button. The config reaches the target only through saveTo.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.MessagePanel;
import com.welneria.internal.annotations.Messages2;
import com.welneria.internal.gui.ValidationListener;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.config.SshHost;
import com.welneria.ssh.config.SshMessages;
import com.welneria.ssh.config.SshTunnelTarget;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class TunnelPanel extends JPanel {
    public static final String EDIT_NAME = "edit";
    
    public abstract void loadFrom(SshTunnelTarget target);
    public abstract void saveTo(SshTunnelTarget target);
    public abstract boolean validateInput();

    public abstract String getAddress();
    public abstract void focusField();

    public static abstract class EditableTunnelPanel extends TunnelPanel {
        private MessagePanel tunnelList;
        private JButton editButton;

        private SshConnectionConfig tunnel;
        private TunnelWizard editor;

        public EditableTunnelPanel() {
            // Runs during construction, so a subclass implementation is called before the
            // subclass's own fields are set.
            tunnel = createTunnel();

            tunnelList = new MessagePanel();

            editButton = new JButton(Messages2.getMessage("edit.action"));
            editButton.setName(EDIT_NAME);
            editButton.addActionListener(e -> openEditor());

            setLayout(new MigLayout("insets 0", "[grow][]"));
            add(tunnelList, "growx");
            add(editButton);
        }

        protected abstract SshConnectionConfig createTunnel();
        protected abstract TunnelWizard createEditor();
        protected abstract ValidationListener getErrorHandler();

        /**
         * JPanel does not pass enabled state to its children, so the list and the button are
         * switched here as well.
         */
        @Override
        public void setEnabled(boolean enable) {
            super.setEnabled(enable);
            tunnelList.setEnabled(enable);
            editButton.setEnabled(enable);
        }

        private void openEditor() {
            if (editor == null) {
                // Created on first use and reused for later edits.
                editor = createEditor();
            }
            // The editor works on this config in place. On cancel only the host name is put back
            // from here.
            String previousName = tunnel.getHostName();
            editor.setConfig(tunnel);
            editor.setParentWindow(BaseFrame.getCurrentWindow());
            // This check relies on the editing having finished by the time setParentWindow
            // returns.
            if (editor.isCancelled()) {
                tunnel.setHostName(previousName);
            } else {
                refreshList();
            }
        }

        @Override
        public void loadFrom(SshTunnelTarget target) {
            // Editing a copy keeps the target unchanged until saveTo is called.
            tunnel = target.getConfig().copyConfig();
            refreshList();
        }

        private void refreshList() {
            tunnelList.setStyledText(tunnel.getDescription());
        }

        @Override
        public void saveTo(SshTunnelTarget target) {
            // The panel's current config becomes the target's config; this is the only place the
            // target changes.
            target.setConfig(tunnel);
        }

        @Override
        public boolean validateInput() {
            // A route with no hops is rejected, and the handler points the user at the Edit
            // button.
            if (tunnel.getHops().isEmpty()) {
                getErrorHandler().invalidData(SshMessages.message("configure.ssh.tunnel.alert"),
                    editButton);
                return false;
            }
            return true;
        }

        @Override
        public String getAddress() {
            List<SshHost> tunnels = tunnel.getHops();
            // Returns the host name of the last hop; an empty hop list makes get(-1) throw
            // IndexOutOfBoundsException, so validateInput should pass first.
            return tunnels.get(tunnels.size() - 1).getHostName();
        }

        @Override
        public void focusField() {
            editButton.requestFocus();
        }
    }
}
