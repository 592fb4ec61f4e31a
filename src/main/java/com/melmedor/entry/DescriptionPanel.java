/*
 * A detail panel that only shows a fixed description; it has no fields, so loading, saving and
 * clearing do nothing and its input is always valid.
 */
package com.melmedor.entry;

import com.welneria.internal.gui.HintLabel;
import com.melmedor.config.ConfigComponent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class DescriptionPanel extends ConfigPanel {
    private String description;

    protected DescriptionPanel(String description) {
        this.description = description;
    }

    @Override
    public void addComponents(@NotNull EntryDialog dialog) {
        // A single growing column and row, so the description label fills all the space the dialog
        // gives this card.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));
        add(new HintLabel(description), "grow, w 100");
    }

    @Override
    public void loadConfig(@NotNull ConfigComponent configComponent) {
    }

    @Override
    public void saveConfig(@NotNull ConfigComponent configComponent) {
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isInputValid() {
        return true;
    }
}
