package com.melmedor;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.IconUtils;
import com.install4j.runtime.alert.Alert;
import com.install4j.runtime.alert.AlertResult;
import com.install4j.runtime.alert.AlertType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.Icon;

public abstract class Dialogs {

    protected static final String IMAGES_DIR = "images";

    protected static Image toImage(Icon icon) {
        return IconUtils.toImage(icon);
    }

    /**
     * Preference order: an open popup dialog, then the active frame, then any visible frame, then
     * null.
     */
    public static Window getActiveWindow() {
        BaseDialog popupDialog = BaseDialog.getPopupMenu();
        if (popupDialog != null) {
            return popupDialog;
        }
        Frame[] availableFrames = Frame.getFrames();
        for (Frame frame : availableFrames) {
            if (frame.isActive()) {
                return frame;
            }
        }
        for (Frame frame : availableFrames) {
            if (frame.isVisible()) {
                return frame;
            }
        }
        return null;
    }

    public static <E extends Enum<E>> E askEnum(Component parent, String analytics, String question, final E defaultValue, E cancelValue, int messageType) {
        return askEnumWithSuppression(parent, analytics, question, defaultValue, cancelValue, messageType, false).getSelectedButton();
    }

    public static <E extends Enum<E>> AlertResult<E> askEnumWithSuppression(Component parent, String analytics, String question, final E defaultValue, E cancelValue, int messageType, boolean suppr)  {
        return Alert.create(parent, ExeApplication.APP_NAME, analytics, question)
                .addEnumButtons(defaultValue)
                .defaultButton(defaultValue)
                .cancelButton(cancelValue)
                .suppressionShown(suppr)
                .alertType(AlertType.fromOptionType(messageType, AlertType.QUESTION))
                .show();
    }

    /**
     * The first choice is the default button and the last is the cancel button, so choices must
     * not be empty. The return value is the index of the selected choice.
     */
    public static int askChoice(Component parent, String analytics, String message, String[] choices, int type) {
        return Alert.create(parent, ExeApplication.APP_NAME, analytics, message)
                .addButtons(choices)
                .defaultButton(choices[0])
                .cancelButton(choices[choices.length - 1])
                .alertType(AlertType.fromOptionType(type, AlertType.QUESTION))
                .show().getSelectedIndex();
    }

    public static void showInfo(Component parent, String analytics, String message, int type) {
        showInfoAlert(parent, analytics, false, message ,type);
    }

    public static void showInfoAlert(Component parent, String title, boolean mainMessageRedundant, String message, int type) {
        Alert.create(parent, ExeApplication.APP_NAME, title, message)
            .alertType(AlertType.fromOptionType(type, AlertType.INFORMATION))
            .mainMessageRedundant(mainMessageRedundant)
            .show();
    }

    /**
     * On the EDT the runnable runs synchronously. Off the EDT it is queued and this method returns
     * at once.
     */
    public static void runOnEdt(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }
}
