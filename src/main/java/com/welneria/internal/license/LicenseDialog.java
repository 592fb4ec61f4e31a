/*
 * Base window for entering a license key. It shows the model panel above OK and Cancel buttons and
 * is displayed through either a frame helper or a dialog helper over another window. OK asks the
 * model to validate and save; on success it runs the subclass's onAccepted, hides the window and
 * notifies the license listeners. Cancel and Escape hide the window only when the model agrees,
 * and awaitClose blocks a caller until the frame form is hidden.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.BaseWindow;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.annotations.Messages2;
import com.welneria.internal.gui.UiStyles;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class LicenseDialog extends BaseWindow implements ActionListener
{

    private LicenseEntryPanel model;
    private LicenseKeyDialog windowHelper;
    private LicenseKeyFrame frameHelper;
    private JButton okButton;
    private JButton cancelButton;
    private boolean cancelled;
    private boolean closed = false;



    public LicenseDialog()
    {
        // The order matters: createButtons builds the model and buttons that the later steps use.
        // All four are overridable and run inside the constructor, before subclass fields are
        // initialised.
        createButtons();
        layoutComponents();
        registerListeners();
        configureButtonBar();
    }



    public LicenseEntryPanel getModel()
    {
        return model;
    }



    public void showFrame(BaseFrame mainFrame)
    {
        showFrameWithIcons(mainFrame, null);
    }



    public void showFrameWithIcons(BaseFrame mainFrame, List<Image> iconImages)
    {
        // Only one helper may be set, because setVisible picks whichever one is non-null.
        windowHelper = null;
        frameHelper = new LicenseKeyFrame(this, mainFrame);
        if(iconImages != null) UiStyles.setIconImages(iconImages, frameHelper);
        setVisible(true);
    }



    public void awaitClose()
    {
        // Only the frame path of setVisible sets closed and calls notifyAll. The loop re-checks
        // closed after every wake-up or interrupt.
        while(!closed) {
            try {
                synchronized(this) {
                    wait();
                }
            }
            catch(InterruptedException e) {
            }
        }
    }



    public void showOverWindow(Window owningWindow)
    {
        frameHelper = null;
        windowHelper = new LicenseKeyDialog(this, owningWindow);
        setVisible(true);
    }



    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if(src == okButton) {
            onOk();
        }
        else if(src == cancelButton) {
            onCancel();
        }
    }



    public boolean wasCancelled()
    {
        return cancelled;
    }



    public javax.swing.JButton getOkButton()
    {
        return this.okButton;
    }



    @Override
    public void setVisible(boolean visible)
    {
        if(visible) {
            // onShown runs before the helper is shown. closed is reset so that a new awaitClose
            // waits for this display.
            onShown();
            closed = false;
        }

        if(windowHelper != null) {
            windowHelper.setVisible(visible);
        }
        else if(frameHelper != null) {
            frameHelper.setVisible(visible);
            if(!visible) {
                closed = true;
                synchronized(this) {
                    notifyAll();
                }
            }
        }
        else {
            // Reached when setVisible is called before showFrame, showFrameWithIcons or
            // showOverWindow.
            throw new IllegalStateException();
        }
    }



    public void onCancel()
    {
        // If model.cancel returns false, the window stays open and cancelled keeps its value.
        if(model.cancel()) {
            cancelled = true;
            setVisible(false);
        }
    }



    protected void onShown()
    {
    }



    protected abstract LicenseEntryPanel createModel();



    protected abstract void onAccepted();



    protected void createButtons()
    {
        model = createModel();
        okButton = new JButton(Messages2.getMessage("ok.action", new Object[0]));
        okButton.setName("ok");

        cancelButton = new JButton(Messages2.getMessage("cancel.action", new Object[0]));
        cancelButton.setName("cancel");
    }



    protected void layoutComponents()
    {
        setLayout(new MigLayout("wrap", "[grow]", "[grow]para[]"));

        add(model, "grow");
        add(createButtonPanel(), "growx");
    }



    protected void registerListeners()
    {
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
    }



    protected void configureButtonBar()
    {
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cancelButton, this, this, KeyEvent.VK_ESCAPE, 0);
    }



    protected JPanel createButtonPanel()
    {
        // The ok and cancel tags let MigLayout order the two buttons by platform convention.
        JPanel pnl = new JPanel(new MigLayout("insets 0, hidemode 3", "[grow]", "[nogrid]"));
        pnl.add(okButton, "tag ok");
        pnl.add(cancelButton, "tag cancel");
        return pnl;
    }



    private void onOk()
    {
        // cancelled is reset first. A failed validateAndSave leaves the window open. On success,
        // onAccepted runs before hiding, and listeners are notified after hiding.
        cancelled = false;

        if(model.validateAndSave()) {
            onAccepted();
            setVisible(false);
            model.getLicenseInfo().notifyListeners();
        }
    }
}
