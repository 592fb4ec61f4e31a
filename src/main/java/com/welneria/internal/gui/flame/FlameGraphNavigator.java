/*
 * Pairs a radial flame view with an info panel that shows a header, a title label and a clickable
 * list of the children of the hovered node. Loading a hit first starts a MorphAnimator for that
 * node. With background loading, a SwingWorker fetches the nodes and morphTo parks them on the
 * running animator, which pulses in MORPH_WAIT until they arrive and then switches to EXPAND. The
 * morphAnimator field is shared state: isMorphing reports it non-null, startMorph creates one only
 * when none exists, and end clears it once a reverse run or an expansion finishes. updateHeader
 * rebuilds the header, icon and child list after refreshes, transitions and node updates.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.ArrowScrollPane;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.RolloverNavigationList;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.CellContext;
import com.formdev.flatlaf.util.Animator;
import com.formdev.flatlaf.util.CubicBezierEasing;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.SimpleScrollPane;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlameGraphNavigator<N extends Item> extends GroupBrowser<N> {
    public static final String NAVIGATION_NAME = "flameGraphNavigation";

    private static final EmptyBorder border = new EmptyBorder(5, 5, 5, 5);

    /**
     * Length of each single animator run; a waiting animator restarts for another run of this
     * length every time it ends.
     */
    private static final int morphDurationMs = 350;
    /**
     * Period of the cosine pulse computed by getPulse while waiting for loaded nodes.
     */
    private static final int cycleDurationMs = 900;
    private static final Icon locationIcon = CommonIcons.svgIcon("location.svg", 20);
    private static final Icon mouseIcon = CommonIcons.svgIcon("mouse_pointer.svg", 20);
    /**
     * Null while no morph runs; startMorph sets it and MorphAnimator.end clears it.
     */
    private FlameGraphNavigator<N>.MorphAnimator morphAnimator;
    private JPanel rootPanel;
    private DetailPane<N> headerTextArea;
    private NodeList nodeList;
    private SimpleScrollPane scrollPane;
    /**
     * True from the start of a background load until the worker's done method has a result;
     * isLoading returns it.
     */
    private boolean loading;
    /**
     * Whether the last hover point lay inside the flame view; only a change triggers
     * repaintCenter.
     */
    private boolean hovered;
    private JLabel countLabel;
    private JLabel iconLabel;

    public FlameGraphNavigator() {
    }

    public FlameGraphNavigator(boolean autoloadRoot) {
        super(autoloadRoot);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        iconLabel = new JLabel(locationIcon);
        headerTextArea = new DetailPane<>();
        headerTextArea.setEditable(false);
        headerTextArea.setFocusable(false);
        headerTextArea.setBackground(UiStyles.defaultControlColor());
        countLabel = new JLabel();
        countLabel.setVisible(false);
        nodeList = new NodeList();
        nodeList.setName(NAVIGATION_NAME);
        scrollPane = new ArrowScrollPane(nodeList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(border);
        // Built last because createNavigatorPanel adds iconLabel, headerTextArea, countLabel and
        // scrollPane, all of which must already exist.
        rootPanel = createNavigatorPanel();
    }

    @Override
    protected int getVisibleRows() {
        return 1;
    }

    @Override
    protected void handleMove(@NotNull Point mousePoint) {
        super.handleMove(mousePoint);
        // Simply moving the pointer over the region accepted by isPointInside performs the center
        // action, as long as it is enabled.
        if (getFlameView().isPointInside(mousePoint) && getCenterAction().isEnabled()) {
            performCenterAction();
        }
    }

    @Override
    protected void resetState() {
        super.resetState();
        // Also releases any row lock the child list took in findEntryAt, so the next rollover is
        // free to move.
        nodeList.unlockRow();
    }

    @NotNull
    protected ListCellRenderer<N> createCellRenderer() {
        return new NodeRenderer();
    }

    protected JPanel createNavigatorPanel() {
        // Two columns: the flame view fills the first column vertically and the info panel takes
        // the growing second column.
        JPanel rootPanel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        rootPanel.setOpaque(false);
        rootPanel.add(getFlameView().getComponent(), "pushy, growy");
        rootPanel.add(createInfoPanel(), "grow, w 100, h 100");
        return rootPanel;
    }

    private JPanel createInfoPanel() {
        JPanel infoPanel = new JPanel(new MigLayout("insets 10 0 0 0, wrap", "[grow]"));
        infoPanel.setOpaque(false);
        // "split 2" places the icon and header in one cell, with the icon aligned to the top;
        // "newline para" starts the count label on a new row after a paragraph gap.
        infoPanel.add(iconLabel, "split 2, gapright 0, aligny top");
        infoPanel.add(headerTextArea, "growx");
        infoPanel.add(countLabel, "newline para");
        infoPanel.add(scrollPane, "grow, pushy");
        return infoPanel;
    }

    @Override
    protected GroupView<N> createView() {
        return new RadialPanel<>(this);
    }

    public RadialPanel<N> getFlameView() {
        // The cast depends on createView returning a RadialPanel.
        return (RadialPanel<N>) super.getView();
    }

    public FlameGraphNavigator<N>.MorphAnimator getMorphAnimator() {
        return morphAnimator;
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }

    @Override
    @Nullable
    protected List<ItemGroup<N>> loadNodes(@NotNull Hit<N> hit) {
        // loading is set before startMorph, so the refresh inside startMorph already sees
        // isLoading() as true.
        boolean loadUpNow = shouldLoadInBackground();
        if (loadUpNow) {
            loading = true;
        }
        // The forward morph starts on both paths, before any data is available.
        startMorph(hit.node, false);
        if (loadUpNow) {
            new SwingWorker<LoadResult<N>, Object>() {
                // Runs on the worker thread through doInBackground and simply delegates to
                // fetchNodes.
                protected LoadResult<N> loadInBackground() throws Exception {
                    return fetchNodes(hit);
                }
                @Override
                protected void done() {
                    try {
                        // done runs on the event thread; get rethrows a failure from fetchNodes as
                        // ExecutionException. A null result calls nothing further.
                        LoadResult<N> result = get();
                        loading = false;
                        if (result != null) {
                            // The clicked node is passed as the parent; while the animator is
                            // still running, morphTo only stores root and nodes as its targets.
                            morphTo(result.root, result.nodes, hit.node);
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected LoadResult<N> doInBackground() throws Exception {
                    return loadInBackground();
                }
            }.execute();
            // Null means no nodes yet; they arrive later through morphTo from done.
            return null;
        } else {
            return super.loadNodes(hit);
        }
    }

    @Override
    protected boolean isLoading() {
        return loading;
    }

    @Override
    protected void selectNode(N node) {
        if (node != null) {
            // A non-null selection plays the morph in reverse; a null selection goes straight to
            // the base class.
            startMorph(node, true);
        } else {
            super.selectNode(null);
        }
    }

    @Nullable
    protected LoadResult<N> fetchNodes(@NotNull Hit<N> hit) {
        // Returns null by default; an overriding class supplies the background data.
        return null;
    }

    @Override
    protected boolean isMorphing() {
        return morphAnimator != null;
    }

    @Override
    protected void onNodeActivated(@NotNull N node, Point locationHint, CellContext cellContext) {
        // Without a cell context, the base activation is skipped and only the header is refreshed.
        if (cellContext != null) {
            super.onNodeActivated(node, locationHint, cellContext);
        } else {
            updateHeader();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        updateHeader();
    }

    private void startMorph(N node, boolean reverse) {
        // Reset and refresh run on every call, but an animator that is already running is kept
        // with its original node and direction.
        resetState();
        refresh();
        if (morphAnimator == null) {
            morphAnimator = new MorphAnimator(node, reverse);
        }
    }

    @Override
    protected void morphTo(N root, List<ItemGroup<N>> nodes, N parent) {
        FlameGraphNavigator<N>.MorphAnimator animator = getMorphAnimator();
        // While the animator is in MORPH or MORPH_WAIT, the loaded data is only stored. If it is
        // already waiting, stop ends the run at once so that end can expand. Otherwise end picks
        // the data up when the current run finishes. When end itself calls this method, the state
        // is EXPAND, so the call reaches super.morphTo.
        if (animator != null && animator.getState().isAnimating()) {
            animator.targetNode = root;
            animator.targetNodes = nodes;
            if (animator.getState() == MorphState.MORPH_WAIT) {
                animator.stop();
            }
        } else {
            super.morphTo(root, nodes, parent);
        }
    }

    @Override
    @NotNull
    protected State<N> createTransition(N node, List<ItemGroup<N>> nodes, N selectedNode) {
        // The transition captures the view's current shape cache, which applyTransition later puts
        // back into the view.
        return new StyledTransition<N>(node, nodes, selectedNode, getFlameView().getShapeCache());
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    protected void onNodesUpdated(@NotNull List<ItemGroup<N>> items) {
        super.onNodesUpdated(items);
        updateHeader();
    }

    @Override
    protected void updateHover(@Nullable Point point) {
        super.updateHover(point);

        boolean pointInside = getFlameView().isPointInside(point);
        if (pointInside != hovered) {
            hovered = pointInside;
            getFlameView().repaintCenter();
        }
    }

    public boolean isHovered() {
        return hovered;
    }

    @Override
    protected void applyTransition(@NotNull State<N> nodeState, boolean clearStateImmediately) {
        // The shape cache is restored before the base applies the state. The cast assumes the
        // state came from createTransition.
        getFlameView().setShapeCache(((StyledTransition<N>) nodeState).nodeStyles);
        super.applyTransition(nodeState, clearStateImmediately);
        updateHeader();
    }

    private void updateHeader() {
        // A hovered hit shows the mouse icon and that node. Otherwise the location icon is shown
        // with the current state's selected node, empty text when nothing is selected, or
        // getHeaderText when there is no state at all.
        Hit<N> hit = getHoveredHit();

        Icon icon;
        String title;
        if (hit != null) {
            icon = mouseIcon;
            title = getTitleText(hit.node);
            headerTextArea.showItem(hit.node, null);
        } else {
            icon = locationIcon;
            title = getTitleText(null);
            State<N> state = getCurrentState();
            if (state != null) {
                Item stateNode = state.selectedNode;
                if (stateNode != null) {
                    headerTextArea.showItem((N) stateNode, null);
                } else {
                    headerTextArea.replaceText("");
                }
            } else {
                headerTextArea.replaceText(getHeaderText());
            }
        }

        iconLabel.setIcon(icon);
        List<N> children = getChildNodes();

        // Each call builds a fresh model from the hovered hit's children and replaces the list's
        // model.
        DefaultListModel<N> listModel = new DefaultListModel<>();
        listModel.addAll(children);
        nodeList.resetModel(listModel);

        countLabel.setText(title);
        // The title is the root label when nothing is hovered and the child label otherwise; it is
        // shown only when the list has entries.
        countLabel.setVisible(listModel.size() > 0);
    }

    @NotNull
    @Nls
    public String getHeaderText() {
        return "";
    }

    @NotNull
    @Nls
    protected String getTitleText(@Nullable N hoveredNode) {
        return hoveredNode == null ? SwingMessages.getMessage("root.nodes.label") : SwingMessages.getMessage("child.nodes.label");
    }

    @Nls
    protected String getNodeLabel(@NotNull N node) {
        return node.getLabel();
    }

    @NotNull
    private List<N> getChildNodes() {
        Hit<N> hit = getHoveredHit();
        // Lists the children of the hovered hit; the hit may be null.
        return getChildren(hit);
    }

    @Override
    public GroupView getView() {
        return getFlameView();
    }

    private static class StyledTransition<N extends Item> extends State<N> {
        /**
         * Per-node slice shapes taken from the view when the transition was created.
         */
        public final Map<N, RadialPanel.SliceShape> nodeStyles;

        public StyledTransition(@Nullable N node, @NotNull List<ItemGroup<N>> nodes,
                                @Nullable N hoveredNode, Map<N, RadialPanel.SliceShape> nodeStyles) {
            super(node, nodes, hoveredNode);
            this.nodeStyles = nodeStyles;
        }
    }

    private class NodeList extends RolloverNavigationList {
        public NodeList() {
            setBackground(UiStyles.defaultControlColor());
            setWideSelection(false);
            setRowRenderer(createCellRenderer());
            // Selection acts as a click to navigate. Clearing it first fires this listener again
            // with index -1, which the guard ignores, so no row stays selected.
            addListSelectionListener(e -> {
                int selectedIndex = getSelectedIndex();
                if (selectedIndex > -1) {
                    clearSelection();
                    navigateTo(new Hit<N>(getModel().getElementAt(selectedIndex), 0));
                }
            });
            addMouseListener(new MouseAdapter() {
                // Presses, releases and clicks all go to handleListMouse, with findEntryAt used to
                // locate the entry.
                public void mousePressed(MouseEvent me) {
                    handleMouse(me);
                }

                public void mouseReleased(MouseEvent me) {
                    handleMouse(me);
                }

                public void mouseClicked(MouseEvent me) {
                    handleMouse(me);
                }
            });
        }

        private void handleMouse(MouseEvent me) {
            handleListMouse(me, this::findEntryAt);
        }

        /**
         * A hit also marks the row as rollover and locks it, keeping it highlighted until
         * resetState unlocks it.
         */
        private Hit<N> findEntryAt(Point point) {
            int index = indexAt(point);
            if (index > -1) {
                setNavigationRolloverRow(index);
                lockRow(index);
                N technology = getModel().getElementAt(index);
                return new Hit<N>(technology, 0);
            }
            return null;
        }

        private int indexAt(Point point) {
            // locationToIndex returns the nearest row even for points past the end. For example,
            // with three rows a point below them gives index 2, and the bounds check turns it into
            // -1.
            int rowIndex = locationToIndex(point);
            if (rowIndex > -1 && !getCellBounds(rowIndex, rowIndex).contains(point)) {
                return -1;
            }
            return rowIndex;
        }

        @Override
        protected void adjustRowBounds(Rectangle rowBounds) {
            // Shifts the row box right by 1 pixel and widens it by 4.
            rowBounds.x++;
            rowBounds.width += 4;
        }

        @Override
        protected void onRolloverRowChanged(int rolloverRow) {
            Hit<N> hit;
            if (rolloverRow < 0) {
                hit = null;
            } else {
                N node = getModel().getElementAt(rolloverRow);
                hit = new Hit<N>(node, 0);
            }
            // Moving off all rows sets the hovered hit to null, which clears the hover in the
            // navigator.
            setHoveredHit(hit);
        }

        @Override
        public ListModel<N> getModel() {
            return super.getModel();
        }
    }

    private class NodeRenderer extends StyledListCellRenderer {
        private final ColorIcon iconPainter;

        public NodeRenderer() {
            super();
            // The color square is made square by setting its width to its height; its color is
            // reset for every cell.
            iconPainter = new ColorIcon(Color.BLACK);
            iconPainter.setWidth(iconPainter.getIconHeight());
            setIconTextGap(8);
            setIcon(iconPainter);
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setBackground(UiStyles.defaultControlColor());
            clearStyleRanges();
            if (value instanceof Item) {
                N techNode = (N) value;
                // castNode is only an unchecked cast; the icon color comes from the node and the
                // current color scheme.
                setText(getNodeLabel(castNode(techNode)));
                iconPainter.setColor(techNode.colorFrom(getColorScheme()));
            } else {
                setText("");
            }
        }

        private N castNode(Item techNode) {
            return (N) techNode;
        }
    }

    public class MorphAnimator extends Animator implements Animator.TimingTarget {
        /**
         * The node the morph started for; it is passed as the parent when end triggers the
         * expansion.
         */
        private final N node;
        private boolean reverse;

        /**
         * targetNode and targetNodes are filled by the outer morphTo while the state is animating.
         */
        private N targetNode;
        private List<ItemGroup<N>> targetNodes;
        private float progress;
        private MorphState state = MorphState.MORPH;
        /**
         * Moment MORPH_WAIT was entered; it is set only on entry, so the pulse phase continues
         * across restarts.
         */
        private long waitStart;

        public MorphAnimator(@NotNull N node, boolean reverse) {
            super(morphDurationMs);
            this.node = node;
            this.reverse = reverse;
            addTarget(this);
            // Timing events every 20 ms, about 50 per second; the constructor also starts the
            // animation.
            setResolution(1000 / 50);
            setInterpolator(CubicBezierEasing.EASE_OUT);
            start();
        }

        public MorphState getState() {
            return state;
        }

        public float getProgress() {
            // While waiting, progress stays at 1. In reverse, an eased fraction of 0.25 is
            // reported as 0.75.
            if (state == MorphState.MORPH_WAIT) {
                return 1;
            }
            return reverse ? 1 - progress : progress;
        }

        public float getPulse() {
            long elapsed = System.currentTimeMillis() - waitStart;
            float progress = (float) elapsed / cycleDurationMs;
            // 0.5·(1−cos(2π·t/900)) gives 0 at the start of the wait, 1 at 450 ms and 0 again at
            // 900 ms.
            return 0.5f * (1 - (float) Math.cos(1 * progress * (float) Math.PI * 2));
        }

        @Override
        public void timingEvent(float fraction) {
            // The fraction has already been shaped by the EASE_OUT interpolator.
            progress = fraction;
            repaintView();
        }

        @Override
        public void end() {
            // expand once the loaded nodes are there, otherwise keep pulsing until they arrive
            if (!reverse && state.isAnimating()) {
                // With data present, the state switches to EXPAND. Otherwise the animator enters
                // MORPH_WAIT once and keeps restarting. The restart is posted with invokeLater
                // instead of being called from inside end. After an EXPAND or reverse run, the
                // else branch clears the field.
                if (targetNode != null && targetNodes != null) {
                    progress = 0;
                    state = MorphState.EXPAND;
                    morphTo(targetNode, targetNodes, node);
                } else if (state != MorphState.MORPH_WAIT) {
                    state = MorphState.MORPH_WAIT;
                    waitStart = System.currentTimeMillis();
                }
                EventQueue.invokeLater(this::start);
            } else {
                morphAnimator = null;
            }
        }

        @NotNull
        public N getNode() {
            return node;
        }
    }

    public static enum MorphState {
        MORPH,
        MORPH_WAIT,
        EXPAND;

        public boolean isAnimating() {
            // EXPAND is excluded so that morphTo applies data directly once expansion has begun.
            return this == MORPH || this == MORPH_WAIT;
        }
    }

    /**
     * Returned by fetchNodes; done passes root and nodes to morphTo.
     */
    protected static class LoadResult<N extends Item> {
        @NotNull
        public final List<ItemGroup<N>> nodes;
        @NotNull public final N root;

        public LoadResult(@NotNull List<ItemGroup<N>> nodes, @NotNull N root) {
            this.nodes = nodes;
            this.root = root;
        }
    }
}
