/*
 * Lets the user pick, open or save a named item from a list, with subclasses supplying every
 * title, text and icon. show stores the mode, fills and configures the panel, makes the dialog
 * visible, then reads the result from the panel as soon as setVisible(true) returns. The mode
 * field is shared state: the panel reads it for field visibility and initial focus, and
 * updateButtonState reads it to decide when confirming is possible. In SAVE mode, confirming a
 * name that already exists asks before going on.
 */
package com.welneria.internal.filechooser2;

import com.welneria.internal.model.NamedItem;
import com.welneria.internal.Application2;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.listpanel.ListDialog;
import com.welneria.internal.gui.list.ItemListBase;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class ChooserDialog<T extends NamedItem> extends ListDialog {
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 400;
    /**
     * Stays OPEN until show sets it, and is read by the title, the button state and the panel.
     */
    private ChooserMode mode = ChooserMode.OPEN;

    public ChooserDialog(Window window) {
        super(window);
        initView();
    }

    protected abstract String getConfirmText(boolean save);

    @Nls
    protected abstract String getMessage(int index);

    protected abstract Icon getIcon();

    @NotNull
    @Nls
    protected abstract String getFileName();

    @NotNull
    @Nls
    protected abstract String getShowTitle();

    @NotNull
    @Nls
    protected abstract String getOpenTitle();

    @NotNull
    @Nls
    protected abstract String getSaveTitle();

    @NotNull
    @Nls
    public abstract String getHeaderText();

    @NotNull
    @Nls
    public abstract String getDefaultName();

    @NotNull
    @Nls
    public abstract String getConfirmButtonText();

    @NotNull
    @Nls
    public abstract String getRenameMessage();

    @NotNull
    @Nls
    public abstract String getRenameTitle();

    /**
     * initialize runs before setVisible so the title, button text and name field are in place when
     * the window appears.
     */
    public ChooserResult<T> show(ChooserMode mode, List<T> items) {
        initialize(mode, items);

        setVisible(true);

        return buildResult();
    }

    private ChooserResult<T> buildResult() {
        ChooserPanel panel = (ChooserPanel)getPanel();
        // A cancelled dialog yields no name and no item, but still carries supportsMove().
        if (isCancelled()) {
            return new ChooserResult<>(null, null, supportsMove());
        }

        NamedItem item = (NamedItem)panel.getSelectedItem();
        // The panel trims the typed name, so with no selection " notes " finds an item named
        // "notes".
        String name = panel.getTypedName();
        // fall back to an existing item with the typed name
        if (item == null) {
            item = panel.findItemByName(name);
        }
        return new ChooserResult<>(name, item, supportsMove());
    }

    private void initialize(ChooserMode mode, List<T> items) {
        // The mode is stored first because updateVisibility, getTitleForMode and updateButtonState
        // all read it.
        this.mode = mode;

        onEdit();

        replaceAll(items);
        ((ChooserPanel)getPanel()).updateVisibility();
        setTitle(getTitleForMode());
        // By default the button shows the mode's localized label from ChooserMode.toString.
        getConfirmButton().setText(getModeText(mode));

        updateButtonState();
    }

    @NotNull
    @Nls
    private String getTitleForMode() {
        switch (getMode()) {
            case SHOW:
                return getShowTitle();
            case OPEN:
                return getOpenTitle();
            case SAVE:
                return getSaveTitle();
            default:
                // Any mode without a case above fails here with its name instead of showing a
                // blank title.
                throw new IllegalStateException(getMode().name());
        }
    }

    public ChooserMode getMode() {
        return mode;
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Focus goes to the panel only once the window is shown, using the panel's mode-specific
        // choice of component.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                ((ChooserPanel)getPanel()).requestInitialFocus();
            }
        });
    }

    protected ChooserPanel<T> createChooserPanel() {
        return new ChooserPanel<>(this);
    }

    @Override
    protected void onConfirm() {
        // Only a SAVE whose trimmed name equals an existing item's name asks first, and answering
        // NO returns before super.onConfirm runs.
        if (mode == ChooserMode.SAVE && ((ChooserPanel)getPanel()).hasDuplicateName()) {
            if (Application2.getInstance().askChoice(this,
                SwingMessages.getMessage("confirm.overwrite.alert"), getFileName(), YesNo.YES, YesNo.NO, 3) == YesNo.NO) {
                return;
            }
        }
        super.onConfirm();
    }

    /**
     * The panel calls this after every selection change and, deferred, after each key in the name
     * field.
     */
    protected void updateButtonState() {
        boolean enabled;
        switch (mode) {
            case SHOW:
                enabled = true;
                break;
            case OPEN:
                enabled = ((ChooserPanel)getPanel()).getSelectedItem() != null;
                break;
            case SAVE:
                // A name of only spaces trims to "", so the button stays disabled.
                enabled = ((ChooserPanel)getPanel()).getTypedName().length() > 0;
                break;
            default:
                enabled = false;
                break;
        }
        getConfirmButton().setEnabled(enabled);
    }

    @Nls
    protected String getModeText(ChooserMode mode) {
        return mode.toString();
    }

    @Override
    protected ItemListBase createListPanel() {
        // Routes through createChooserPanel so subclasses can return their own panel type.
        return createChooserPanel();
    }

}
