/*
 * A Swing panel for choosing how a remote target is reached, DIRECT or SSH, and for editing the
 * settings of that choice. A selector switches a CardLayout between one TunnelPanel per remote
 * type, and each switch refreshes a description taken from the subclass. loadConfig fills every
 * card, while saveConfig, validateInput, focusField and getHostText act only on the selected card.
 * Subclasses supply the texts, the default port, the SSH config and the wizard used to edit it.
 * Errors go to a ValidationListener.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.CharFilterTextField;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ValidationListener;
import com.welneria.internal.gui.WrappedComponent;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.config.SshTunnelTarget;

import java.awt.CardLayout;
import java.util.EnumMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConnectionPanel extends JPanel {
    public static final String REMOTE_TYPE_NAME = "remoteType";
    public static final String ADDRESS_NAME = "address";
    public static final String PORT_FIELD_NAME = "portTextField";
    public static final String DEFAULT_PORT_BUTTON_NAME = "defaultPortButton";

    /**
     * Used when the caller passes no handler: it shows a warning dialog and then moves focus to
     * the bad component.
     */
    public static final ValidationListener DEFAULT_ERROR_HANDLER = (message, component) -> {
        Application2.getInstance().showMessage(component, message, null, JOptionPane.WARNING_MESSAGE);
        component.requestFocus();
    };

    private WrappedComponent<RemoteType> remoteTypeSelector;
    private EnumMap<RemoteType, TunnelPanel> panels;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    @NotNull private ValidationListener errorHandler;
    private HtmlLabel descriptionPane;
    private HelpLabel compactInfo;
    private DisplayMode displayMode;
    private boolean withPort;

    public ConnectionPanel(@Nullable ValidationListener errorHandler, DisplayMode displayMode, boolean withPort) {
        this.errorHandler = errorHandler != null ? errorHandler : DEFAULT_ERROR_HANDLER;
        this.displayMode = displayMode;
        this.withPort = withPort;
        // Fields are created before layout places them; the description pane is added last, so it
        // sits on its own row below the selector and cards.
        createComponents();
        layoutComponents();
        // The description pane is placed only in FULL mode; COMPACT uses the help label instead,
        // and PLAIN and NO_PORT show no description.
        if (displayMode == DisplayMode.FULL) {
            add(descriptionPane, "newline para, spanx, growx");
        }
    }

    @Localized @Nls
    protected abstract String getDirectDescription();
    @Localized @Nls
    protected abstract String getSshDescription();
    @Nls
    protected abstract String getPortLabelText();
    protected abstract int getDefaultPort();

    protected abstract SshConnectionConfig getTunnel();
    protected abstract TunnelWizard createTunnelWizard();
    /**
     * Runs from the constructor, so the abstract getters used while building the cards, such as
     * getDefaultPort and getPortLabelText, are called before subclass field initializers run, and
     * must not depend on them.
     */
    protected void createComponents() {
        descriptionPane = new HtmlLabel();
        descriptionPane.addHyperlinkListener(e -> {
            // Reacts only to a click on a link, not to hover enter or exit.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                ConnectionPanel.this.onHyperlink(e.getDescription());
            }
        });

        remoteTypeSelector = new WrappedComponent<RemoteType>(RemoteType.values());
        remoteTypeSelector.setName(REMOTE_TYPE_NAME);
        remoteTypeSelector.addActionListener(e -> {
            // Card names are the enum constant names, the same keys used when the cards are added
            // below.
            cardLayout.show(cardPanel, getRemoteType().name());
            refreshDescription();
        });

        cardPanel = new JPanel();
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        // An EnumMap iterates in enum order, so the DIRECT card is added first and is the one
        // shown before any selection event.
        panels = new EnumMap<>(RemoteType.class);
        panels.put(RemoteType.DIRECT, new DirectTunnelPanel());
        // Building SshTunnelPanel calls getTunnel and so reaches into the subclass during
        // construction.
        panels.put(RemoteType.SSH, new SshTunnelPanel());
        for (var entry : panels.entrySet()) {
            cardPanel.add(entry.getValue(), entry.getKey().name());
        }

        compactInfo = new HelpLabel("", panels.values().toArray(new JComponent[0]));
    }

    protected void layoutComponents() {
        // Two columns: the selector in the first, and the card panel split with the optional help
        // label in the growing second.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        add(remoteTypeSelector);
        add(cardPanel, "split, growx");
        if (displayMode == DisplayMode.COMPACT) {
            add(compactInfo);
        }
    }

    @NotNull
    public ValidationListener getErrorHandler() {
        return errorHandler;
    }

    protected void onHyperlink(String url) {

    }

    protected DisplayMode getDisplayMode() {
        return displayMode;
    }

    protected boolean isWithPort() {
        return withPort;
    }

    protected void refreshDescription() {
        if (displayMode == DisplayMode.COMPACT) {
            // COMPACT shows the text as a tip on the help label, 350 pixels wide; every other mode
            // writes it into the description pane, even when that pane is not on screen.
            compactInfo.setTipTextAndWidth(getCurrentDescription(), 350);
        } else {
            descriptionPane.setText(getCurrentDescription());
        }
    }

    @Localized
    @Nls
    private String getCurrentDescription() {
        RemoteType type = getRemoteType();
        switch (type) {
            case DIRECT:
                return getDirectDescription();
            case SSH:
                return getSshDescription();
            default:
                // Reached only if RemoteType gains a constant that this switch does not handle.
                throw new IllegalStateException(type.name());
        }
    }

    public RemoteType getRemoteType() {
        return remoteTypeSelector.getSelectedValue();
    }

    public void setRemoteType(RemoteType remoteType) {
        remoteTypeSelector.setSelectedValue(remoteType);
    }

    /**
     * Keeps the label's preferred height but gives it the width of a port label, so labels built
     * this way line up with the port label column.
     */
    protected JComponent alignLabel(final JLabel label) {
        var dim = label.getPreferredSize();
        dim.width = createPortLabel().getPreferredSize().width;
        label.setPreferredSize(dim);
        return label;
    }

    private JLabel createPortLabel() {
        return new JLabel(getPortLabelText());
    }

    /**
     * Every card is loaded, so switching type afterwards shows the stored values; the selection is
     * set last, so the right card is chosen.
     */
    public void loadConfig(SshTunnelTarget target) {
        for (TunnelPanel panel : panels.values()) {
            panel.loadFrom(target);
        }
        remoteTypeSelector.setSelectedValue(target.getType());
    }

    /**
     * Only the selected card writes to the target; edits made on the other card are dropped.
     */
    public void saveConfig(SshTunnelTarget target) {
        RemoteType type = getRemoteType();
        target.setType(type);

        TunnelPanel panel = panels.get(type);
        panel.saveTo(target);
    }

    public boolean validateInput() {
        return panels.get(getRemoteType()).validateInput();
    }

    /**
     * Subclass hook that checks a host and port pair with this panel's error handler.
     */
    protected boolean validateField(JTextField hostField, CharFilterTextField portField, ProxyType proxyType) {
        return FormValidators.validateHostAndPort(hostField, portField, proxyType, errorHandler);
    }

    public boolean isSsh() {
        return remoteTypeSelector.getSelectedValue() == RemoteType.SSH;
    }

    public void focusField() {
        panels.get(getRemoteType()).focusField();
    }

    public String getHostText() {
        return panels.get(getRemoteType()).getAddress();
    }

    private class DirectTunnelPanel extends TunnelPanel {
        private JTextField hostField;
        private CharFilterTextField portField;
        private JButton defaultPortButton;

        public DirectTunnelPanel() {
            hostField = new UndoableTextField();
            hostField.setName(ADDRESS_NAME);

            portField = new CharFilterTextField(5);
            portField.setName(PORT_FIELD_NAME);

            defaultPortButton = FormValidators.createResetButton(portField, getDefaultPort());
            defaultPortButton.setName(DEFAULT_PORT_BUTTON_NAME);

            setLayout(new MigLayout("insets 0", "[grow][][][]"));
            // Without a port, the host field spans all four columns instead of sharing the row
            // with the port label, field and reset button.
            add(hostField, "growx" + (withPort ? "" : ", spanx"));
            if (withPort) {
                add(createPortLabel());
                add(portField);
                add(defaultPortButton);
            }
        }

        @Override
        public void loadFrom(SshTunnelTarget target) {
            String host = target.getHost();
            int port = target.getPort();
            if (withPort) {
                hostField.setText(host);
                // A port of 0 or less counts as unset and leaves the field blank.
                if (port > 0) {
                    portField.setText(String.valueOf(port));
                } else {
                    portField.setText("");
                }
            } else {
                // Without a port field, a non-default port is folded into the host text: host "db"
                // with port 8080 and a different default shows "db:8080", while the default or an
                // unset port shows just "db".
                if (port > 0 && port != getDefaultPort()) {
                    hostField.setText(host + ":" + port);
                } else {
                    hostField.setText(host);
                }
            }
        }

        @Override
        public void saveTo(SshTunnelTarget target) {
            // Without a port field the text is stored as typed, including any ":port" suffix, and
            // the target's port is left unchanged.
            target.setHost(hostField.getText());
            if (withPort) {
                // Relies on validateInput having passed; parseInt throws NumberFormatException on
                // blank or non-numeric text.
                target.setPort(Integer.parseInt(portField.getText()));
            }
        }

        @Override
        public boolean validateInput() {
            if (withPort) {
                // Both variants validate as ProxyType.GENERIC and report through the panel's
                // shared error handler.
                return validateField(hostField, portField, ProxyType.GENERIC);
            } else {
                return FormValidators.validateHost(hostField, ProxyType.GENERIC, errorHandler);
            }
        }

        @Override
        public String getAddress() {
            return hostField.getText();
        }

        @Override
        public void focusField() {
            hostField.requestFocus();
        }
    }

    /**
     * The SSH card delegates its config, editor and error handler to the enclosing panel, so
     * subclasses supply them through getTunnel and createTunnelWizard.
     */
    private class SshTunnelPanel extends TunnelPanel.EditableTunnelPanel {
        @Override
        protected SshConnectionConfig createTunnel() {
            return ConnectionPanel.this.getTunnel();
        }

        @Override
        protected TunnelWizard createEditor() {
            return ConnectionPanel.this.createTunnelWizard();
        }

        @Override
        protected ValidationListener getErrorHandler() {
            return ConnectionPanel.this.errorHandler;
        }
    }

    /**
     * This class changes its layout only for FULL and COMPACT; whether ports are shown is
     * controlled separately, by withPort.
     */
    public enum DisplayMode {
        FULL, COMPACT, PLAIN, NO_PORT
    }
}
