package com.welneria.internal.wizard;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.api.Util;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WizardDialog extends BaseDialog
{
  private WizardPanel owner;
  
  public WizardDialog(WizardPanel owner, Window parent)
  {
    super(parent);
    
    this.owner = owner;
    initDialog2();
  }
  
  // get the panel that shows the wizard
  
  public WizardPanel getOwner2() { return owner; }
  
  // get the base height of the dialog
  
  @Override
  protected int getBaseHeight()
  {
    return owner.getContentHeight();
  }
  
  // get the base width of the dialog
  
  @Override
  protected int getAddDescription()
  {
    return owner.getContentWidth();
  }
  
  private void initDialog2()
  {
    JPanel panel = owner;

    // The wizard panel itself becomes the dialog content. Its content width and height drive the
    // base size.
    setContent(panel);
    
    if(Util.isMacOS()) {
      // extra bottom space on macOS
      
      ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
    }
    
    setTitle(owner.getTitle());
    // Modal, so a parent-thread call to setVisible(true) returns only after the dialog is hidden.
    setModal(true);
    setBounds(computeBounds());

    // the window adapter handles the canceling of the dialog
    
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) { owner.cancel(); }
    });
  }
}
