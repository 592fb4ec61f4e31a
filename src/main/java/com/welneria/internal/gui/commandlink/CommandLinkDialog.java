/*
 * Shows a CommandLinkGroup in a modal dialog and returns the button the user picks. showDialog
 * builds the dialog, blocks in setVisible until the group's selection listener or the cancel path
 * hides it, then disposes it and returns result, which is null after cancel. An optional bottom
 * row holds a do-not-show-again check box and a cancel button. The check box is kept weakly so
 * callers can read it through isDoNotShowAgainChecked after the dialog returns. main runs three
 * sample dialogs under a light theme with FlatLaf inspectors installed.
 */
package com.welneria.internal.gui.commandlink;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WindowAction;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.laf.DefaultThemeSettings;
import com.welneria.internal.gui.laf.ThemeManager;
import com.welneria.internal.gui.laf.ThemeMode;
import com.formdev.flatlaf.extras.FlatInspector;
import com.formdev.flatlaf.extras.FlatUIDefaultsInspector;
import com.install4j.api.Util;
import com.install4j.runtime.util.AlertLafHelper;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandLinkDialog extends BaseDialog {
    public static final String cancelButtonName = "cancel";

    /**
     * The reference is weak so the check box from the last dialog can be collected once nothing
     * else holds it. isDoNotShowAgainChecked then reports false.
     */
    private static WeakReference<JCheckBox> doNotShowAgainBox;

    /**
     * Reads the box of the most recent dialog that offered it, so it should be called right after
     * showDialog returns. It is false when no such box exists or the box was collected.
     */
    public static boolean isDoNotShowAgainChecked() {
       JCheckBox box = getDoNotShowAgainBox();
       return box != null && box.isSelected();
    }

    @Nullable
    private static JCheckBox getDoNotShowAgainBox() {
       if (doNotShowAgainBox == null) {
           return null;
       }
       else {
           return doNotShowAgainBox.get();
       }
    }

    @NotNull
    private static JCheckBox createDoNotShowAgainBox() {
       JCheckBox dialog = getDoNotShowAgainBox();
       if (dialog == null) {
           JCheckBox created = (JCheckBox) AlertLafHelper.alertFont(new JCheckBox(" " + SwingMessages.getMessage("command.link.dialog.do.not.show.again")));

           doNotShowAgainBox = new WeakReference<>(created);
           return created;
       }
       else {
           return dialog;
       }
    }
    
    public static CommandLinkButton showDialog(CommandLinkGroup linkGroup, Window parent, @Nls String title, int width, boolean closeButton) {
        return showDialog(linkGroup, parent, title, width, closeButton, false);
    }
    
    /**
     * setVisible blocks here because initContent made the dialog modal. result is a plain field
     * and can still be read after dispose.
     */
    public static CommandLinkButton showDialog(CommandLinkGroup linkGroup, Window parent, @Nls String title, int width, boolean closeButton, boolean doNotShowAgain) {
        CommandLinkDialog dialog = new CommandLinkDialog(parent);
        dialog.initContent(title, linkGroup, width, closeButton, doNotShowAgain);
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.result;
    }

    /**
     * Width requested by the caller. It is used for the link group's layout constraint and
     * returned from getAddDescription.
     */
    private int width;
    private CommandLinkButton result;
    
    private CommandLinkDialog(Window parent) {
        super(parent);
    }

    @Override
    protected int getAddDescription() {
        return width;
    }
    
    @Override
    protected int getBaseHeight() {
        return -1;
    }
    
    private void initContent(@Nls String title, final CommandLinkGroup linkGroup, int width, boolean closeButton, boolean doNotShowAgain) {
        this.width = width;
        setTitle(title);
        setModal(true);

        getRootPane().putClientProperty("JRootPane.titleBarBackground", UiStyles.defaultControlColor());

        // A null selection is ignored unless a close button is shown. With a close button, it
        // closes the dialog and leaves result null.
        linkGroup.setSelectionListener(d -> {
            if (d == null && !closeButton) {
                return;
            }
            // remember the chosen button for the caller
            result = d;
            setVisible(false);
        }); 

        // Row constraints give one row for the group and, with a bottom panel, an unrelated gap,
        // the bottom row and another gap. For example, closeButton true yields
        // "[]unrel[]unrel[]unrel".
        boolean hasBottomPanel = closeButton || doNotShowAgain;

        // key events of the panel are forwarded to the link group
        JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]" + (hasBottomPanel ? "unrel[]unrel" : ""))) {
            @Override
            protected void processKeyEvent(KeyEvent e) {
                linkGroup.dispatchEvent(e);
            }
        };
        // Focusable so the panel can hold keyboard focus and actually receive the key events that
        // processKeyEvent passes on.
        mainPanel.setFocusable(true);

        // The width goes into the MigLayout constraint, so the group is laid out at that width
        // inside the growing column.
        mainPanel.add(linkGroup, "growx, w " + width);

        if (hasBottomPanel) {
            AlertLafHelper.applyBottomSeparator(linkGroup);
            // The check box is added first and ends with split, so the cancel button shares its
            // row, pushed to the right by "gapleft push".
            if (doNotShowAgain) {
                addDoNotShowAgain(mainPanel);
            }
            if (closeButton) {
                addCancelButton(mainPanel);
            }
        }

        setContentPane(mainPanel);

        setBounds(computeBounds());
        setBounds(computeBounds());

        // On Linux the bounds are computed once more after the currently pending events have been
        // processed.
        if (Util.isLinux()) {
             SwingUtilities.invokeLater(() -> {
                 setBounds(computeBounds());
             });
         }
    }

    private void addDoNotShowAgain(JPanel mainPanel) {
        JCheckBox doNotShowAgain = createDoNotShowAgainBox();
        // The shared box is cleared each time so a previous answer does not carry over into a new
        // dialog.
        doNotShowAgain.setSelected(false);
        mainPanel.add(doNotShowAgain, "gapleft unrel, " +
                "align left, " +
                "split");
    }

    private void addCancelButton(JPanel mainPanel) {
        // Closing the window and pressing the cancel button both go through dismiss, so either one
        // leaves result null.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dismiss();
            }
        });

        JButton cancelButton = (JButton) AlertLafHelper.alertFont(new JButton(SwingMessages.getMessage("cancel.action")));
        cancelButton.setName(cancelButtonName);
        cancelButton.addActionListener(e -> dismiss());
        mainPanel.add(cancelButton, "gapleft push, gapright unrel");
    }
    
    private void dismiss() {
        // Clears any earlier selection before hiding, so showDialog returns null.
        result = null;
        setVisible(false);
    }
    
    public static void main(String[] args) throws Exception {
        // On the event thread, installs the light theme and two inspectors bound to key
        // combinations, then opens the three sample dialogs in turn. Each one blocks until closed
        // because the dialogs are modal.
        EventQueue.invokeLater(() -> {
            ThemeManager.installTheme(new DefaultThemeSettings(ThemeMode.LIGHT), false);
            FlatInspector.install( "ctrl alt shift X" );
            // To debug the UI defaults, "Ctrl+Alt+Shift+Y"
            FlatUIDefaultsInspector.install("ctrl alt shift Y");

            getAddActionName();
            initDialog();
            demoProfilingSettings();
        });
    }

    private static void getAddActionName() {
        // The buttons here take their title and component name from WindowAction constants through
        // the enum constructor.
        CommandLinkGroup window1 = new CommandLinkGroup(Arrays.asList(
                new CommandLinkButton(WindowAction.NEW_WINDOW)
                    .withEmphasized(true),
                new CommandLinkButton(WindowAction.THIS_WINDOW)
                    .withDescription("If you select this option, the current snapshot will be closed.")
            )
        )
        .setTitle("The Current Window Is In Use")
        .setHeader("How do you wish to proceed?");
        CommandLinkButton selected = showDialog(window1, (Window)null, "Make a choice", 400, true, false);
        System.out.println("selected button : " + selected);
    }

    private static void initDialog() {
        CommandLinkGroup dialog = new CommandLinkGroup(Arrays.asList(
            new CommandLinkButton("This is option 1")
                .withDescription("If you want to select option 1, click this button<p>Otherwise just <b>ignore</b> it</p>"),
            new CommandLinkButton("This is option 2"),
            new CommandLinkButton("I am option 3")
                .withDescription("If you want to select option 3, click this button")
                .withEmphasized(true)
            )
        )
        .setTitle("Option Selection")
        .setHeader("Select one of the below options");
        CommandLinkButton selected = showDialog(dialog, (Window)null, "Make a choice", 400, true, true);
        System.out.println("selected button : " + selected);
    }

    private static void demoProfilingSettings() {
        // The buttons carry YesNo values, so a caller can read getValue on the returned button
        // instead of comparing titles. The descriptions use HTML tags.
        CommandLinkGroup dialog = new CommandLinkGroup(Arrays.asList(
                new CommandLinkButton("Apply now")
                    .withDescription("Previously recorded profiling data and heap dumps will be lost.<p><small>Depending on the amount of "
                            + "instrumented classes, this can take some time. Also, due to issues with the "
                            + "garbage collector, the operation may fail if a large number of classes have to "
                            + "be modified.</small></p>")
                    .withValue(YesNo.YES)
                    .withEmphasized(true),
                new CommandLinkButton("Apply later")
                    .withDescription("The new profiling settings will be applied when you start this session the next time.")
                    .withValue(YesNo.NO))
            )
            .setTitle("Profiling Settings Have Changed")
            .setHeader("When should the profiling settings be applied?");
        CommandLinkButton selected = showDialog(dialog, (Window)null, "Make a choice", 400, true, true);
        System.out.println("selected button : " + selected);
    }
}
