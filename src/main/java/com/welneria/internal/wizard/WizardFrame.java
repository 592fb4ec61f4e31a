package com.welneria.internal.wizard;

import com.welneria.internal.gui.BaseFrame;
import com.install4j.api.Util;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;

public class WizardFrame extends BaseFrame {

  private WizardPanel owner;

  public WizardFrame(WizardPanel owner, BaseFrame parent) {
    this.owner = owner;
    
    initFrame(parent);
  }

  // get the default height of the frame

  @Override
  protected int getDefaultHeight() {
    return owner.getContentHeight();
  }

  // get the default width of the frame

  @Override
  protected int getDefaultWidth() {
    return owner.getContentWidth();
  }
  
  private void initFrame(BaseFrame parent) {
    // The wizard panel becomes the whole content pane. Unlike in the dialog, the macOS border is
    // set on the panel itself.
    setContentPane(owner);
    
    if(Util.isMacOS()) {
      // extra bottom space on macOS

      owner.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
    }
    
    if(parent != null)
      this.setIconImage(parent.getIconImage());
    
    setTitle(owner.getTitle());
    setBounds(this.getInitialBounds(true));

    // the window adapter handles the canceling of the dialog

    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        owner.cancel();
      }
      
      @Override
      public void windowOpened(WindowEvent e) {
        // flush pending graphics output
        
        Toolkit.getDefaultToolkit().sync();
      }
    });
  }
}
