/*
 * Shows message overrides as an editable property table with one MessageRow per MessageConfig.
 * Call setOverrides before hasOverriddenValue, because that method reads the overrides field to
 * build the rows. Each row encodes its display text with, and writes its edits to, the
 * MessageSetConfig taken from the owner's project launcher settings.
 */
package com.melmedor.c.c.messages;

import com.welneria.internal.gui.property.PropertyTable2;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.b.config.MessageConfig;
import com.melmedor.b.config.MessageSetConfig;
import com.melmedor.wizard.WizardFrame;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MessagePanel extends PropertyTable2<MessageRow> {

    private WizardFrame owner3;
    private MessageSetConfig overrides;

    public MessagePanel(WizardFrame owner3, ModifiedListener modifiedListener) {
        super(owner3, modifiedListener);
        this.owner3 = owner3;
        initialize();
    }


    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    public void hasOverriddenValue() {
        // Throws NullPointerException if setOverrides has not been called yet. The rows keep the
        // order of the items list.
        List<MessageRow> rows = overrides.getItems().stream()
                .map(this::createRow)
                .collect(Collectors.toList());

        setRows(rows);
    }

    private MessageRow createRow(MessageConfig definition) {
        return new MessageRow(definition,
                encode(definition.getValue()), getOverrides(), this);
    }

    private String encode(String text) {
        // The table shows the text returned by encodeValue of the project's MessageSetConfig, not
        // the raw default.
        return getOverrides().encodeValue(text);
    }

    private MessageSetConfig getOverrides() {
        return owner3.getProject().getLauncherSettings().getNativeConfig();
    }


    public void setOverrides(MessageSetConfig overrides) {
        this.overrides = overrides;
    }

    @Nls
    @NotNull
    @Override
    protected String getConfirmMessage() {
        return "Really reset all overridden messages to their default?";
    }

    @Override
    protected String nameColumnTip() {
        return "ID";
    }

    @Override
    protected String valueColumnTip() {
        return "Message";
    }


}
