package com.install4j.runtime.wizard;

import javax.swing.JFrame;

/**
 * Base class of the frames of the runtime, such as the wizard frame of installers. Closing the
 * frame is left to the window listeners of the application.
 */
public class CustomFrame extends JFrame {

    public CustomFrame(String title) {
        super(title);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
}
