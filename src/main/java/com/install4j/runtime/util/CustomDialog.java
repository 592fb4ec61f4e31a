package com.install4j.runtime.util;

import javax.swing.JDialog;
import java.awt.Window;

/**
 * Base class of the modal dialogs of the runtime. The dialog is disposed when it is closed.
 */
public class CustomDialog extends JDialog {

    public CustomDialog(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
