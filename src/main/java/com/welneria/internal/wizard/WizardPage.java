/*
 * Builds the shared frame of one wizard page: a large heading, a separator, the subclass's content
 * in a scroll pane, and a bar with Help, Back, Next, Finish and Cancel. initialize builds all of
 * these in a fixed order. Button presses arrive in actionPerformed and become calls on the
 * WizardPanel model, which owns movement between pages. Next first runs canProceed, which either
 * validates at once through the page's ValidationRule or queues the rule while the wizard has
 * pending actions or is held open. Finish holds the wizard open while it asks whether the page may
 * be left and then completes it.
 */
package com.welneria.internal.wizard;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.BlockingOverlay;
import com.welneria.internal.gui.ButtonLayouts;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.ScrollablePanel;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for wizard pages containing common UI functionality.
 */
public abstract class WizardPage extends JPanel implements ActionListener {

    // Button names
    public static final String HELP_NAME = "help";
    /**
     * These names, with HELP_NAME, are set on the matching buttons in createButtons.
     */
    public static final String BACK_NAME = "back";
    public static final String NEXT_NAME = "next";
    public static final String FINISH_NAME = "finish";
    public static final String CANCEL_NAME = "cancel";

    protected static final int LEADING_GAP = UiDefaults.radioButtonWidth;
    protected static final int TRAILING_GAP = UiDefaults.checkBoxWidth;
    /**
     * The horizontal gap between the Back/Next group and the Finish/Cancel group.
     */
    protected static final int STRUT_SIZE = 5;

    protected static final Icon BACK_ICON = IconLoader.loadIcon("wizard_back_16.png");
    protected static final Icon NEXT_ICON = IconLoader.loadIcon("wizard_forward_16.png");
    protected static final Icon MENU_ICON = IconLoader.loadIcon("wizard_down_16.png");
    /**
     * Only its height is used: for the gaps around the separator and below the buttons in
     * wrapContent.
     */
    private static final Dimension SPACER = new Dimension(0, 5);

    // Buttons
    protected JButton helpButton;      // Help button
    protected JButton backButton;      // Back button
    protected JButton nextButton;      // Next button
    protected JButton cancelButton;    // Cancel button
    protected JButton finishButton;    // Finish button

    // Button container
    private Box buttonBox;

    private WizardPanel model;

    private boolean working = false;

    /**
     * Creates a new wizard page.
     *
     * @param wizard The parent wizard
     * @param name   Page name
     */
    public WizardPage(WizardPanel wizard, String name) {
        super();

        this.model = wizard;

        setName(name);
    }

    /**
     * Gets the component ID for help system.
     *
     * @return Component ID
     */
    public String getComponent() {
        // A null key leaves the help button out of the button bar and skips setting the help id in
        // activate.
        return model.getHelpKey();
    }

    /**
     * Gets the page heading for display.
     *
     * @return Page heading text
     */
    @Nls
    protected abstract String getHeading();

    /**
     * Called when the dialog is cancelled. Default implementation cancels the wizard.
     */
    protected void onCancel() {
        getModel().cancel();
    }

    /**
     * Called when the finish button is pressed.
     */
    protected void onFinish() {
        // Runs the onPrepareFinish hook before anything else.
        prepareForFinish();

        WizardPanel parent = model;

        // While the wizard is kept open, canProceed queues validators instead of running them. The
        // finally block clears the flag on every path, including a refusal from canLeave.
        parent.setKeepOpen(true);

        try {
            // "dialogCompleted" is passed as the destination; a refusal ends the finish without
            // completing.
            if (!parent.canLeave("dialogCompleted")) return;
            parent.complete();
        }
        finally {
            parent.setKeepOpen(false);
        }
    }

    /**
     * Creates the main content panel for this page. Must be implemented by subclasses.
     *
     * @return Content panel
     */
    abstract protected JPanel createContentPanel();

    @Override
    public void actionPerformed(ActionEvent e) {
        WizardPanel model = getModel();

        Object source = e.getSource();

        if (source == backButton) {
            model.goBack();
        }
        else if (source == nextButton) {
            // The wizard is asked to advance only after validation passes, and onNext runs only
            // when advance returns false.
            if (canProceed()) { // Validate before proceeding to next page
                if (!model.advance()) {
                    onNext();
                }
            }
        }
        else if (source == cancelButton) {
            onCancel();
        }
        else if (source == finishButton) {
            onFinish();
        }
    }

    /**
     * Called when the next button is pressed and the wizard did not advance. Override to perform custom actions.
     */
    protected void onNext() {

    }

    /**
     * Validates a text field is not empty.
     *
     * @param targetPage   Page to show if validation fails
     * @param field        Text field to validate
     * @param errorMessage Error message if validation fails
     * @return boolean True if valid, false otherwise
     */
    public boolean validateField(String targetPage, JTextComponent field, @Nls @NotNull String errorMessage) {
        // A disabled field always passes. Text that trims to nothing fails, so "  " counts as
        // empty.
        if (!field.isEnabled()) return true;

        String text = field.getText();

        if (text.trim().length() == 0) {
            // The target page is shown only when this page is not already on screen; then the
            // warning appears and the field gets focus.
            if (!isShowing()) goToPage(targetPage);
            showErrorAndFocus(errorMessage, field);

            return false;
        }
        return true;
    }

    /**
     * Validates a list has at least one item.
     *
     * @param targetPage   Page to show if validation fails
     * @param list         List to validate
     * @param errorMessage Error message if validation fails
     * @return boolean True if valid, false otherwise
     */
    public boolean validateList(String targetPage, TreeTablePanel list, @Nls @NotNull String errorMessage) {
        // A list with zero child rows fails and is handled like an empty field.
        if (list.getChildRows().size() == 0) {
            if (!isShowing()) goToPage(targetPage);
            showErrorAndFocus(errorMessage, list);

            return false;
        }
        return true;
    }

    /**
     * Navigates to a specific page.
     *
     * @param targetPage Page name to navigate to
     */
    public void goToPage(String targetPage) {
        WizardPanel model = getModel();
        model.goToPhase(targetPage);
    }

    /**
     * Initializes the page components and layout.
     */
    protected void initialize() {
        // Order matters. The buttons must exist before the layout puts them in the bar and before
        // listeners and key bindings attach to them. afterLayout runs once everything is built.
        createButtons();
        initComponents();
        layoutComponents();
        addListeners();
        registerKeyBindings();
        afterLayout();
    }

    protected void initComponents() {

    }

    // @formatter:off

    protected void afterLayout() {

    }

    protected void onPrepareFinish() {

    }

    protected void createButtons() {
        // The help button comes from the application's help support, keyed by getComponent().
        helpButton = BlockingOverlay.install(Application2.getInstance().getHelpSupport().createHelpButton(getComponent()));
        helpButton.setName(HELP_NAME);

        backButton = BlockingOverlay.install(new JButton(SwingMessages.getMessage("back.action"), UiStyles.hideIconOnMac(BACK_ICON)));
        backButton.setName(BACK_NAME);

        nextButton = BlockingOverlay.install(new JButton(SwingMessages.getMessage("next.action"), UiStyles.hideIconOnMac(NEXT_ICON)));
        nextButton.setName(NEXT_NAME);
        // Placing the text before the icon puts the forward arrow after the label.
        nextButton.setHorizontalTextPosition(SwingConstants.LEADING);

        finishButton = ButtonLayouts.setSpacerIcon(new JButton(SwingMessages.getMessage("finish.action")));
        finishButton.setName(FINISH_NAME);
        // Checked only once, at creation; later changes to the condition do not re-enable or
        // disable the button.
        if (isFinishDisabled()) finishButton.setEnabled(false);

        cancelButton = BlockingOverlay.install(ButtonLayouts.setSpacerIcon(new JButton(SwingMessages.getMessage("cancel.action"))));
        cancelButton.setName(CANCEL_NAME);
    }

    protected boolean isFinishDisabled() {
        return false;
    }

    protected void layoutComponents() {
        // MigLayout insets run top, left, bottom, right. There is one growing column and one
        // component per row, and only the third row, the content, takes extra height.
        setLayout(new MigLayout("insets 5 0 0 5, wrap", "[grow]", "[][][grow][]"));

        add(createTitleLabel());
        add(createSeparator(), "growx");
        add(ScrollablePanel.wrapInScrollPane(createContentPanel()), "grow");
        add(wrapContent(createButtonBar(), true), "growx");
    }

    protected void addListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        cancelButton.addActionListener(this);
        finishButton.addActionListener(this);

        Application2.getInstance().getHelpSupport().setHelpId(this, getComponent());

        // Moves focus to the page each time it becomes visible.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                requestFocus();
            }
        });
    }

    protected void registerKeyBindings() {
        // Escape always triggers Cancel. Alt+Right, Alt+Left and Alt+End are registered only for
        // buttons enabled at this moment, so a button enabled later gets no shortcut.
        KeyBindings.registerAction(0x01, cancelButton, this, this, KeyEvent.VK_ESCAPE, 0);

        if (nextButton.isEnabled()) KeyBindings.registerAction(0x01, nextButton, this, this, KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK);
        if (backButton.isEnabled()) KeyBindings.registerAction(0x01, backButton, this, this, KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK);
        if (finishButton.isEnabled()) KeyBindings.registerAction(0x01, finishButton, this, this, KeyEvent.VK_END, InputEvent.ALT_DOWN_MASK);
    }

    protected Box createButtonBar() {
        Box forward = ButtonLayouts.buildHorizontal(new Component[]{backButton, nextButton}, 0);

        Box finishBox;

        // On macOS Cancel comes before Finish; elsewhere Finish comes first.
        if (Util.isMacOS()) {
            finishBox = ButtonLayouts.buildHorizontal(new Component[]{cancelButton, finishButton}, 0);
        }
        else {
            finishBox = ButtonLayouts.buildHorizontal(new Component[]{finishButton, cancelButton}, 0);
        }

        Box bottom = Box.createHorizontalBox();

        // The help button is added only when a help key exists; the glue then pushes the remaining
        // groups to the right.
        if (getComponent() != null) bottom.add(helpButton);

        bottom.add(Box.createHorizontalGlue());
        bottom.add(forward);
        bottom.add(Box.createHorizontalStrut(STRUT_SIZE));
        bottom.add(finishBox);

        return bottom;
    }

    protected JButton createAdvancedButton(String category) {
        ContextMenu popupMenu = new ContextMenu(SwingMessages.getMessage("advanced.categories.label"));

        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            // Menu items are built on the first opening only, and later openings reuse them.
            private boolean populated = false;

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (populated) return;

                // Each item carries its phase name as its action command, and this shared listener
                // passes it to goToPhase.
                ActionListener listener = ev -> getModel().goToPhase(ev.getActionCommand());

                for (PhaseItem item : getModel().getPhaseItems(category)) {
                    final JMenuItem menuItem = new JMenuItem(item.getTitle());
                    menuItem.setActionCommand(item.getPhaseName());
                    menuItem.addActionListener(listener);
                    popupMenu.add(menuItem);
                }

                populated = true;
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            }

            public void popupMenuCanceled(PopupMenuEvent e) {

            }
        });

        return new PopupMenuButton(SwingMessages.getMessage("advanced.options.menu"), MENU_ICON, popupMenu);
    }

    protected JPanel createPanel(@Nls String title, LayoutManager layout) {
        JPanel pnl = UiStyles.createTitledPanel(title);

        // With a null layout, the titled panel keeps its own layout.
        if (layout != null) pnl.setLayout(layout);

        return pnl;
    }

    protected void showErrorAndFocus(@Nls @NotNull String message, JComponent comp) {
        // The warning is shown before the component receives focus.
        Application2.getInstance().showMessage(getParentWindow(), message, null, JOptionPane.WARNING_MESSAGE);

        comp.requestFocus();
    }

    private JLabel createTitleLabel() {
        JLabel lbl = new JLabel(getHeading());
        // The FlatLaf style makes the heading four points larger and bold.
        lbl.putClientProperty("FlatLaf.style", "font: +4 bold");

        return lbl;
    }

    public WizardPanel getModel() {
        return model;
    }

    /**
     * Activates this page (shows it).
     */
    public void activate() {
        model.showPhase(this);

        UiStyles.fireMacActiveProperty(this);

        // Forces a fresh layout of the page once the wizard has switched to it.
        invalidate();
        validate();
        revalidate();

        requestFocus();

        String id = getComponent();

        if (id != null) Application2.getInstance().getHelpSupport().setHelpId(this, id);
    }

    /**
     * Always returns true after running the onPrepareFinish hook.
     */
    public boolean prepareForFinish() {
        onPrepareFinish();
        return true;
    }

    /**
     * Checks if the page can proceed to the next page.
     *
     * @return boolean True if can proceed, false otherwise
     */
    public boolean canProceed() {
        ValidationRule validator = getValidator();

        if (validator != null) {
            WizardPanel wizard = getModel();

            // While the wizard has pending actions or is kept open, the rule goes to the wizard to
            // run later and the page reports that it can proceed.
            if (wizard.hasPendingActions() || wizard.isKeepOpen()) {
                wizard.addAction(validator);
            }
            else {
                // Otherwise a failing rule applies its message, navigation and focus, and Next
                // stops.
                if (!validator.validate(wizard)) {
                    validator.apply(wizard);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * No validator by default, so canProceed always passes.
     */
    protected ValidationRule getValidator() {
        return null;
    }

    protected JPanel wrapContent(Box buttons, boolean currentPanel) {
        JPanel outer = new JPanel(new BorderLayout());

        // Replaces buttonBox on every call; getBottomBounds later measures it.
        buttonBox = createBottomBox();

        // For the current panel, a separator framed by 5-pixel struts sits above the buttons; a
        // 5-pixel rigid area always follows them.
        if (currentPanel) {
            buttonBox.add(Box.createVerticalStrut(SPACER.height));
            buttonBox.add(createSeparator());
            buttonBox.add(Box.createVerticalStrut(SPACER.height));
        }

        buttonBox.add(buttons);
        buttonBox.add(Box.createRigidArea(SPACER));

        outer.add(buttonBox, BorderLayout.SOUTH);

        return outer;
    }

    protected Box createBottomBox() {
        return Box.createVerticalBox();
    }

    protected JSeparator createSeparator() {
        JSeparator sep = new JSeparator();
        // Pinning the minimum size to the preferred size keeps the layout from squeezing the
        // separator away.
        sep.setMinimumSize(sep.getPreferredSize());

        return sep;
    }

    // @formatter:on

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean active) {
        working = active;
    }

    public Window getParentWindow() {
        // Prefers an enclosing dialog, then a frame; returns null when the page is in neither.
        BaseDialog dialog = getWizardDialog();
        if (dialog != null) return dialog;
        else return getWizardFrame();
    }

    public BaseFrame getWizardFrame() {
        return (BaseFrame) SwingUtilities.getAncestorOfClass(BaseFrame.class, this);
    }

    public BaseDialog getWizardDialog() {
        return (BaseDialog) SwingUtilities.getAncestorOfClass(BaseDialog.class, this);
    }

    /**
     * The default console handling does nothing and reports success.
     */
    public boolean handleConsole(Console console) throws UserCanceledException {
        return true;
    }

    public Rectangle getBottomBounds() {
        // Converts the button box bounds into the content pane's coordinates. The page must be
        // laid out and inside a root pane, or rp is null.
        JRootPane rp = (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, buttonBox);
        JComponent frame = (JComponent) rp.getContentPane();

        return SwingUtilities.convertRectangle(buttonBox.getParent(), buttonBox.getBounds(), frame);
    }

    protected void showFinishOnly() {
        // Leaves Finish as the only visible button.
        finishButton.setVisible(true);

        cancelButton.setVisible(false);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }
}
