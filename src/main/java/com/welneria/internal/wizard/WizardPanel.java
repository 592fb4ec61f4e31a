package com.welneria.internal.wizard;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.BlockingOverlay;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.FillLayeredPane;
import com.welneria.internal.gui.UiStyles;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public abstract class WizardPanel extends JPanel
{
  public final static String COMPLETED_EVENT = "dialogCompleted";
  public final static String DEFINE_REST_EVENT = "defineRest";
  private final static int WIDTH = 700;
  private final static int HEIGHT = 500;
  private final static int SIDEBAR_WIDTH = 200;
  private final static int GAP = 10;
  private final static int MARGIN = 0;
  private PhaseListener listener;
  private @Nls String title;
  private WizardDialog dialog;
  private WizardFrame frame;
  
  private CardLayout cardLayout;
  private JPanel cardPanel;
  
  private List<String> phaseIds = new LinkedList<String>();
  
  private String currentPhase;
  
  private boolean finished = false;
  private boolean restDefined = false;
  
  private JComponent sidebar;
  private HashSet<WizardPage> phases = new HashSet<WizardPage>();
  private PhaseTree navigator;
  private Map<String,WizardPage> phaseById = new HashMap<String,WizardPage>();
  private WizardPage activePhase;
  private WizardPage lastPhase;
  private boolean suppressed;
  private boolean keepOpen;
  private boolean running = false;
  private ProgressPanel progressPanel;
  private LinkedList<ValidationRule> pendingActions = new LinkedList<ValidationRule>();
  private Rectangle progressBounds = new Rectangle();
  private volatile boolean busy;

  public WizardPanel(PhaseListener l, @Nls String title)
  {
    // With no listener given, the subclass must implement PhaseListener itself, or this cast
    // throws ClassCastException.
    if(l == null)
      l = (PhaseListener) this;
    
    this.listener = l;
    this.title = title;
    navigator = new PhaseTree(this);
    cardPanel = new JPanel(cardLayout = new CardLayout());
    
    // init runs inside the constructor, before the subclass's fields are set. Subclasses that need
    // their own state in buildPhases return false from shouldInit and call init later.
    if(shouldInit())
      init();
  }
  
  protected boolean shouldInit()
  {
    return true;
  }
  
  protected void init()
  {
    createProgressPanel();
    buildPhases();
    layoutPanels();
  }
  
  // show the phases in a frame

  public void showFrame(BaseFrame parent, List<Image> icons)
  {
    this.dialog = null;
    frame = new WizardFrame(this, parent);

    if(icons != null)
      UiStyles.setIconImages(icons, frame);

    this.setVisible(true);
  }
  
  // show the phases in a frame

  public void showFrame(BaseFrame parent)
  {
    showFrame(parent, null);
  }
  
  // add an action to be performed before a phase change

  public void addAction(ValidationRule action)
  {
    pendingActions.add(action);
  }
  
  // true if there are pending actions

  public boolean hasPendingActions()
  {
    return pendingActions.size() > 0;
  }
  
  public boolean isBusy()
  {
    return busy;
  }
  
  public void startRunning()
  {
    running = true;
    setVisible(true);
  }

  public boolean isRunning()
  {
    return running;
  }
  
  public ProgressPanel getProgressPanel()
  {
    return progressPanel;
  }
  
  public WizardPage getLastPhase()
  {
    return lastPhase;
  }
  
  // shows the phases in a dialog

  public void showAsDialog(Window parent)
  {
    this.frame = null;
    dialog = new WizardDialog(this, parent);
    this.setVisible(true);

    // the dialog is modal - when it disappears we're done
  }
  
  // get the phase listener 

  public PhaseListener getListener() { return listener; }
  
  // get the window that contains this panel

  public Window getOwnerWindow() {
    return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
  }
  
  // true if the dialog was successfully finished

  public boolean isFinished() { return finished; }
  
  // the dialog title

  public @Nls String getTitle() { return title; }
  
  // true if we should keep the window open when completed

  public boolean isKeepOpen()
  {
    return keepOpen;
  }

  // turn on or off the keepOpen flag

  public void setKeepOpen(boolean keepOpen)
  {
    this.keepOpen = keepOpen;
  }
  
  // set the title

  public void setTitle(@Nls String title)
  {
    this.title = title;
    
    if(dialog != null)
      dialog.setTitle(title);
    
    if(frame != null)
      frame.setTitle(title);
  }

  // get the help key for this panel
  
  public @Nullable String getHelpKey() { return null; }
  
  // enable or disable a phase

  public void setPhaseEnabled(String phase, boolean enable) {
    navigator.setPhaseEnabled(phase, enable);
  }
  
  // indicates whether a phase will be enabled when the user encounters it

  public boolean isPhaseReachable(String id) {
    // This returns the navigator's disabled flag for the phase. Despite the name, that is the
    // value callers receive.
    return navigator.isPhaseDisabled(id);
  }
  
  // handle phase finished event

  public boolean finishActivePhase()
  {
    if(activePhase == null)
      return true;
    
    boolean go = activePhase.prepareForFinish();
    activePhase = null;
    return go;
  }
  
  // set the phase

  public void goToPhase(String id)
  {
    // Changing phase is deferred until every pending ValidationRule has passed. If a rule fails,
    // the phase does not change; otherwise the active page applies its edits before it is left.
    runWithTasks(() -> {
      if(!finishActivePhase())
        return;

      currentPhase = id;

      if(id != null) {
        navigator.selectPhase(id);

        // In console mode, events are posted to the event queue. That keeps
        // showPhase→advance→goToPhase from recursing on one stack.
        if(running)
          SwingUtilities.invokeLater( () -> listener.onPhaseEvent(id));
        else
          listener.onPhaseEvent(id);
      }
    });
  }
  
  // run the code in the given runnable after performing any pending tasks

  public void runWithTasks(Runnable runnable)
  {
    WizardPage page = getLastPhase();
    // Capture the bottom area of the last page before the overlay goes up. showProgress positions
    // the panel from these bounds.
    if(page != null && this.shouldTrackBounds())
      progressBounds = page.getBottomBounds();
    
    if(pendingActions.size() == 0)
      runnable.run();
    else {
      BlockingOverlay blocker;
      
      if(page != null) {
        blocker = new BlockingOverlay(page);
        blocker.block();
      }
      else
        blocker = null;

      // Navigation and the page stay blocked, and busy stays true, until TaskWorker.done restores
      // them on the event thread.
      getNavigator().setActive(false);
      showProgress();
      busy = true;
      
      new TaskWorker(runnable, blocker).execute();
    }
  }
  
  // reset the current phase

  public void reloadPhase()
  {
    if(currentPhase != null)
      goToPhase(currentPhase);
  }
  
  // advance to the next phase
  // returns false if there isn't a valid next phase

  public boolean advance()
  {
    String next;
    
    // are we at the start?

    if(currentPhase == null)
      next = firstPhase();
    else {

      // get the next phase

      next = navigator.getNextPhase(currentPhase);

      // make sure we can proceed if there are multiple phases in the group

      String group = navigator.getGroupName(currentPhase);
      String nextGroup = (next == null) ? null : navigator.getGroupName(next);
      
      // Leaving a multi-phase group for a phase outside it asks the group's own page whether it
      // may proceed. This check is skipped when the current phase is the group itself.
      if(group != null && !group.equals(currentPhase) && !group.equals(nextGroup)) {
        WizardPage p = phaseById.get(group);
        if(p != null && !p.canProceed())
          return false;
      }
    }
    
    if(next != null) {
      goToPhase(next);
      return true;
    }
    else if(restDefined) {
      listener.onPhaseEvent(DEFINE_REST_EVENT);
      return true;
    }
    else
      return false;
  }
  
  // retrieves the starting phase

  protected String firstPhase() {
    // Throws IndexOutOfBoundsException if buildPhases registered no phase.
    return phaseIds.get(0);
  }
  
  // accesses the ids of the phases that have been registered

  protected List<String> getPhaseIds() {
    return phaseIds;
  }
  
  // back up to the previous phase
  // returns false if there isn't a previous phase

  public boolean goBack()
  {
    String last = navigator.getPreviousPhase(currentPhase);
    
    if(last != null) {
      goToPhase(last);
      return true;
    }
    
    return false;
  }
  
  // notify the phase listener that the wizard is done

  public void complete() {
    // finish the phases
    
    runWithTasks(() -> {
      // notify the listener
      
      suppressed = false;
      // The listener can call markSuppressed during this event to keep the wizard open. Otherwise
      // it is marked finished and hidden.
      listener.onPhaseEvent(COMPLETED_EVENT);
      
      if(!suppressed) {
        finished = true;
        setVisible(false);
      }
    });
  }
  
  // get the children of a given phase

  public List<PhaseItem> getPhaseItems(String id) {
    return navigator.getVisibleChildren(id);
  }
  
  // shows a phase

  public void showPhase(WizardPage p)
  {
    cardLayout.show(cardPanel, p.getName());
    
    // update the active phase

    this.activePhase = p;
    this.lastPhase = p;
    
    // do we handle the console?

    if(running) {
      try {
        // Console mode: the page handles its input itself, then the wizard advances automatically.
        // A false return or a user cancel aborts the wizard.
        if(!p.handleConsole(ConsoleImpl.getInstance()))
          cancel();
        else
          // advance the phase
          SwingUtilities.invokeLater(this::advance);
      }
      catch(UserCanceledException e) {
        cancel();
      }
    }
  }
  
  public void clearActivePhase()
  {
    activePhase = null;
  }
  
  // activate us

  @Override
  public void setVisible(boolean visible)
  {
    // if we're being shown, start
    
    if(visible) {
      if(!running)
        showHelp();
      
      // Each showing restarts at the first phase.
      currentPhase = null;
      finished = false;

      advance();
    }
    
    // now, we show visible

    String frameName = getFrameName();
    
    if(dialog != null) {
      if(frameName != null)
        dialog.setName(getFrameName());

      dialog.setVisible(visible);
      if(!visible)
        onHidden();
    }
    else if(frame != null) {
      if(frameName != null)
        frame.setName(getFrameName());
      
      frame.setVisible(visible);
      
      if(!visible) {
        // Wakes any thread waiting on this panel.
        synchronized(this) { notifyAll(); }
        onHidden();
      }
    }
    else if(running) {
      // we are running inline, so we need to wait until we get a cancel or complete
      
      if(visible) {
        // waiting for close
        
        while(!finished) {
          try {
            synchronized(this) { this.wait(); }
          }
          catch(InterruptedException e) {}
        }
      }
      else {
        // returning cancel

        synchronized(this) { notifyAll(); }
      }
    }
    else
      throw new IllegalStateException();
  }
    
  protected String getFrameName() {
    return null;
  }

  // our dialog or frame has been hidden

  protected void onHidden() {}
  
  // accesses the dialog

  protected WizardDialog getDialog() {
    return dialog;
  }
  
  // accesses the frame

  protected WizardFrame getFrame() {
    return frame;
  }
  
  // cancel the wizard

  public void cancel() {
    finished = true;
    setVisible(false);
  }

  // true if further phases are defined later by the listener

  public boolean isRestDefined() {
    return restDefined;
  }
  
  // determine whether we can leave to a given phase

  public boolean canLeave(String phase) {
    
    // first phase always complete
    
    if(currentPhase == null)
      return true;
    
    // figure out which phases we're passing through
    
    String current = navigator.getGroupName(currentPhase);
    
    // Every phase passed on the way to the target must allow proceeding. Any refusal blocks the
    // jump.
    for(String id: navigator.getPhasesUntil(current, phase)) {
      WizardPage p = phaseById.get(id);
      if(p != null && !p.canProceed())
        return false;
    }
    
    return true;
  }
  
  // installs a panel to display progress messages

  protected void createProgressPanel()
  {
    this.progressPanel = new ProgressPanel();
  }

  // builds the phases

  protected abstract void buildPhases();
  
  // create the sidebar footer

  protected javax.swing.JComponent createSidebarFooter() {
    return null;
  }

  // returns true if the wizard should have a sidebar

  protected boolean hasSidebar() {
    return true;
  }
  
  // makes F1 show the context help for this panel

  protected void showHelp() {
    Application2.getInstance().getHelpSupport().setHelpId(getRootPane(), getHelpKey());
  }
  
  // signal that completing should not close the wizard

  protected void markSuppressed() { suppressed = true; }
  
  // translates a message

  protected String translate(String s) { return s; }
  
  // add a phase without a parent

  protected void addPhase(String id, @Nls String name, WizardPage panel) {
    addPhaseWithParent(id, name, null, panel);
  }
  
  // adds a phase with a parent
  
  protected void addPhaseWithParent(String id, @Nls String name, String parent, WizardPage panel) {
    registerPhase(id, name, parent);
    addPhasePanel(panel);
  }
  
  // adds a phase without a panel
  
  protected void addPhaseNoHelp(String id, @Nls String name) {
    registerPhase(id, name, null);
  }
  
  // registers a phase

  protected void registerPhase(String id, @Nls String name, String parent) {
    navigator.addPhase(id, name, parent);
    
    // save the phase id
    
    this.phaseIds.add(id);
  }
  
  // adds a sub phase without a panel

  protected void addSubPhase(String parent, String id, @Nls String name) {
    if(parent == null) {
      // Without an explicit parent, the sub-phase attaches to the most recently registered phase.
      if(phaseIds.size() > 0)
        parent = phaseIds.get(phaseIds.size() - 1);
      else
        throw new RuntimeException("no parent phase found for phase " + id);
    }
    
    // add the phase
    
    navigator.addSubPhase(parent, id, name);
  }
  
  // maps an id to a panel, without adding the panel to the frame

  protected void mapPhase(WizardPage page, String id) {
    phaseById.put(id, page);
  }
  
  // adds the panel to the card panel

  protected void addPhasePanel(WizardPage page) {
    cardPanel.add(page, page.getName());
    phases.add(page);
  }

  // the initial active state of the navigator in the sidebar
  
  protected boolean useCompactSidebar() {
    return false;
  }
  
  // get the phase navigator

  protected PhaseTree getNavigator() {
    return navigator;
  }
  
  // returns true if this is a valid phase
  
  protected boolean isPhaseAllowed(String id) {
    return true;
  }

  // indicate that further phases are defined later by the listener

  protected void setRestDefined(boolean restDefined) {
    this.restDefined = restDefined;
  }
  
  // the size of the contents; subclasses may override
  
  protected int getContentWidth() {
    return WIDTH;
  }
  
  protected int getContentHeight() {
    return HEIGHT;
  }
  
  protected int getSidebarWidth() {
    return SIDEBAR_WIDTH;
  }

  // rebuilds the phases list and the sidebar

  public void rebuild()
  {
    // remove the old phase panels
    
    for(WizardPage phase: phases)
      cardPanel.remove(phase);
    
    phases.clear();
    
    // clear the phases
    
    navigator.clear();
    phaseIds.clear();
    phaseById.clear();
    
    // rebuild everything
    
    buildPhases();
    
    // create a new sidebar
    
    remove(this.sidebar);
    add(buildSidebar(), BorderLayout.WEST);
    
    // resync the selected phase
    
    if(currentPhase != null)
      navigator.selectPhase(currentPhase);
    
    this.revalidate();
  }
  
  // builds the components 

  protected void layoutPanels()
  {
    this.setLayout(new BorderLayout(GAP, MARGIN));
    
    if(hasSidebar())
      this.add(buildSidebar(), BorderLayout.WEST);
    
    this.add(cardPanel, BorderLayout.CENTER);
  }
  
  // builds the sidebar

  private JComponent buildSidebar()
  {
    // build the base panel that the phases are drawn on

    FillLayeredPane fillLayeredPane = new FillLayeredPane();
    JPanel sidePanel = new JPanel(new BorderLayout());
    sidePanel.setBackground(UiStyles.defaultControlColor());
    sidePanel.setOpaque(true);

    // build the side component's footer
    
    int sidebarWidth = getSidebarWidth();
    JComponent sidebarFooter = this.createSidebarFooter();

    if(sidebarFooter != null)
      sidePanel.add(sidebarFooter, BorderLayout.SOUTH);
    else if(Util.isMacOS())
      sidebarWidth += 20;

    fillLayeredPane.setPreferredSize( new Dimension(sidebarWidth, 0) );

    // add the navigator
    
    JPanel outerNavigator = new JPanel(new BorderLayout());
    outerNavigator.setOpaque(false);
    
    outerNavigator.add(navigator, BorderLayout.CENTER);
    navigator.reload();
    
    if(restDefined) {    
      // add a placeholder node for the phases defined later
    
      navigator.addPhase(null, "... ", null);
      navigator.reload();
      navigator.setActive(false);
    }
    else
      navigator.setActive(useCompactSidebar());
    
    // show the components in the proper layers
    
    // the default first: it shows the background and the sidebarFooter

    fillLayeredPane.add(sidePanel, JLayeredPane.DEFAULT_LAYER);

    // the navigator above it

    fillLayeredPane.add(outerNavigator, JLayeredPane.PALETTE_LAYER);
    
    this.sidebar = fillLayeredPane;
    return fillLayeredPane;
  }

  // returns true if the progress panel should be placed above the last phase's bottom area

  protected boolean shouldTrackBounds()
  {
    return true;
  }
  
  // display progress

  private void showProgress()
  {
    progressPanel.placeAbove(progressBounds);
    progressPanel.setProgress(0);
    progressPanel.setMessage(" ");
    // The panel is added to the root pane's layered pane so it floats above the page. This
    // requires the panel to already be inside a JRootPane.
    getRootLayer().add(progressPanel, JLayeredPane.PALETTE_LAYER);
  }

  private JLayeredPane getRootLayer()
  {
    return ((JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, this)).getLayeredPane();
  }
  
  // remove the progress panel

  private void hideProgress()
  {
    JLayeredPane layer = getRootLayer();
    layer.remove(progressPanel);
    // Repaints the vacated area at once so the panel disappears before any following dialog or
    // action.
    layer.paintImmediately(progressPanel.getBounds());
    progressPanel.setBusy(false);
  }
  
  // called to report an error

  protected void reportError(Throwable error)
  {
    ErrorDialog.showError(error);
  }
  
  // if a dialog or frame are running, dispose of them

  public void disposeWindows()
  {
    if(dialog != null) {
      dialog.dispose();
      dialog = null;
    }
    
    if(frame != null) {
      frame.dispose();
      frame = null;
    }
  }
  
  // performs the pending tasks

  private class TaskWorker extends SwingWorker {
    private final Runnable onDone;
    private final BlockingOverlay overlay;
    
    public TaskWorker(Runnable onDone, BlockingOverlay overlay) {
      this.onDone = onDone;
      this.overlay = overlay;
    }

    protected ValidationRule findBlockingAction() throws Exception {
      // process the pending actions
      
      Iterator<ValidationRule> i = pendingActions.iterator();
      
      while(i.hasNext()) {
        ValidationRule action = i.next();
        // Each rule is removed before it is validated. A failing rule stops the scan, and done()
        // discards the rest.
        i.remove();
        
        if(!action.validate(WizardPanel.this))
          return action;
      }
      
      // they've all passed if we reached here
      
      return null;
    }

    @Override
    protected void done() {
      // no more pending actions
      
      pendingActions.clear();
      progressPanel.setBusy(false);
      
      try {
        // get() cannot block here, because done runs after doInBackground has finished. A non-null
        // result is the first rule that failed.
        ValidationRule failureAction = (ValidationRule)get();
        
        if(failureAction != null) {
          boolean first = failureAction.isMessageFirst();
          
          // isMessageFirst decides whether the progress panel disappears before or after the
          // rule's apply runs.
          if(first)
            hideProgress();

          failureAction.apply(WizardPanel.this);

          if(!first)
            hideProgress();
        }
        else {
          hideProgress();
          onDone.run();
        }
      }
      
      catch(InterruptedException e) {
        reportError(e);
        hideProgress();
      }
      
      catch(ExecutionException e) {
        reportError(e.getCause());
        hideProgress();
      }
      
      // no longer busy, so turn off the overlay
      
      if(overlay != null)
        overlay.unblock();
      // Always re-enabled, even on failure, so the user can correct input and try again.
      getNavigator().setActive(true);
      busy = false;
    }

    @Override
    protected Object doInBackground() throws Exception
    {
      return findBlockingAction();
    }
  }
}
