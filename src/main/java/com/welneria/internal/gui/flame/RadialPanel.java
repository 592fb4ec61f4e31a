/*
 * Draws item groups as concentric rings around a central disc and maps screen points back to
 * items. Among the first nine groups of the navigator model, each non-collapsed one gets a ring
 * whose thickness comes from a fixed weight for its index, and visitSlices walks these rings
 * outward for painting, hit testing and bounds. Each item is an annular sector whose angle and
 * extent come from its relative position and width against the model root. Shapes are cached per
 * item while no morph animation runs and are dropped on resize. During a morph the animated slice
 * is reshaped toward or from a full ring with faded alpha.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.flame.FlameGraphNavigator.MorphAnimator;
import com.welneria.internal.gui.flame.FlameGraphNavigator.MorphState;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.actions.PreviousRootAction;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static java.awt.RenderingHints.KEY_ANTIALIASING;
import static java.awt.RenderingHints.VALUE_ANTIALIAS_ON;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;

/**
 * ItemGroup view specific to the circular segmented display
 * showing at most {@link #SEGMENTS} groups as concentric rings.
 * Painted with antialiasing.
 */
public class RadialPanel<F extends Item> extends JPanel implements GroupView<F> {
    
    /**
     * Angles here are kept as turns in 0 to 1 and are multiplied by this value to get radians.
     */
    public static final float TWO_PI = (float)(2 * Math.PI);

    /** Largest number of segments in the segmented circle ui
     * <p>
     * This is also the max number of {@link ItemGroup} instances displayed in the 
     * <code>RadialPanel</code>.
     */
    public static final int SEGMENTS = 9;

    /** Relative weight of the central area inside the first ring */
    private static final float BASE_WEIGHT = 3f;

    /** Relative top level significance for determining the segment widths */
    private static final float UNIT_WEIGHT = 1f;

    /** Relative bottom level significance for determining the segment widths */
    private static final float RAMP_WEIGHT = 1/4f;

    /** Per level relative significance weights, interpolated from UNIT_WEIGHT to RAMP_WEIGHT */
    private static final float[] WEIGHTS = computeWeights();

    /** Sum of the base weight and all per level weights */
    private static final float WEIGHT_SUM = computeWeightSum();

    /** Individual segment sizes */
    private static final float[] NORMALIZED_WEIGHTS = computeNormalizedWeights();

    /** Start of the first ring expressed as a fraction of the radius */
    private static final float RING_START = BASE_WEIGHT/WEIGHT_SUM;

    /** Unit weight expressed as a fraction of the radius */
    private static final float RING_END = UNIT_WEIGHT/WEIGHT_SUM;

    /** Difference between RING_START and RING_END */
    private static final float RING_SPAN = RING_START - RING_END;

    /** Margin on each side of the circular segmented panel */
    private static final int MARGIN = 30;

    /**
     * Supplies groups, the root item, colours, the animator and pointer tracking; every layout
     * query reads it afresh.
     */
    private FlameGraphNavigator<F> model;

    /**
     * Weights fall linearly from UNIT_WEIGHT at the innermost ring to RAMP_WEIGHT at the
     * outermost, giving 1, 0.90625, 0.8125 and so on down to 0.25. They sum to 5.625, so
     * WEIGHT_SUM is 8.625 and RING_START about 0.348. Static initialisers run in declaration
     * order, so WEIGHTS must stay declared before WEIGHT_SUM and NORMALIZED_WEIGHTS.
     */
    private static float[] computeWeights() {
        float[] weights = new float[SEGMENTS];
        for(int i = 0; i < SEGMENTS; i++)
            weights[i] = UNIT_WEIGHT * (SEGMENTS-1-i) / (SEGMENTS-1) + RAMP_WEIGHT * i / (SEGMENTS-1);
        return weights;
    }

    private static float computeWeightSum() {
        float sum = BASE_WEIGHT;
        for (float weight : WEIGHTS)
            sum += weight;
        return sum;
    }

    /**
     * Dividing by WEIGHT_SUM makes RING_START plus all nine factors equal 1, so with no collapsed
     * groups the outermost ring ends exactly at the radius.
     */
    private static float[] computeNormalizedWeights() {
        float[] factors = new float[SEGMENTS];
        for(int i = 0; i < SEGMENTS; i++)
            factors[i] = WEIGHTS[i] / WEIGHT_SUM;
        return factors;
    }

    /**
     * Keyed by item; entries hold shapes in centre-relative coordinates for the current radius,
     * which is why a resize clears the map.
     */
    private Map<F, SliceShape> shapeCache = new HashMap<>();

    public RadialPanel(FlameGraphNavigator<F> model) {

        this.model = model;

        // Pointer positions go to the model, and leaving the panel sends null so the model sees no
        // pointer.
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                model.trackPointer(e.getPoint());
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                model.trackPointer((Point)null);
            }
            @Override
            public void mouseClicked(MouseEvent e) {
                requestFocus();
            }
        });

        setFocusable(true);
        setRequestFocusEnabled(true);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Shapes scale with radius(), so cached ones are stale after any size change.
                shapeCache.clear();
            }
        });

        putClientProperty("migLayout.dynamicAspectRatio", Boolean.TRUE);
    }

    /**
     * @return a square based on the current height, at least 100 pixels wide
     */
    @Override
    public Dimension getPreferredSize() {
        int size = Math.max(getHeight(), 100);
        return new Dimension(size, size);
    }

    @Override @NotNull
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void reset() {
        repaint();
    }

    /**
     * Only the given area is repainted; this view does no scrolling.
     */
    @Override
    public void scrollTo(@NotNull Rectangle oldBounds) {
        repaint(oldBounds);
    }

    @Override
    public void select(Hit<F> hit) {
        repaint();
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public Hit<F> hitTest(@NotNull final Point point) {
        // The circle's centre is at half the diameter on both axes. ratio is the distance as a
        // fraction of the radius, and beyond 1 no ring can match.
        final int size = diameter();
        final int radius = radius();
        final double center = size * 0.5;
        final float distance = (float)point.distance(center, center);
        final float ratio = distance / radius;
        if (ratio > 1)
            return null;
        return visitSlices((groupItem, group, start, span) -> {
            // A point in the central disc matches no ring, since rings begin at RING_START. The
            // probe width 1/(distance·2π) is one pixel of arc in turns, about 0.0016 turn at
            // distance 100, so findItemAt gets a one-pixel range at the pointer's angle.
            if (ratio > start && ratio < start + span) {
                float angle = pointAngle(point, center);
                F item = groupItem.findItemAt(angle, angle + 1 / (distance * TWO_PI), model.getRootItem());
                if (item != null)
                    return new Hit<>(item, group);
            }
            return null;
        });
    }

    @Override
    public Rectangle getBounds(Hit<F> hit) {
        // itemBounds is relative to the circle centre; shifting by half the diameter gives panel
        // coordinates, and an item in no visited group yields null.
        Rectangle sliceBounds = itemBounds(hit.item);
        int size = diameter();
        if (sliceBounds != null) {
            Rectangle res = sliceBounds.getBounds();
            res.translate(size / 2, size / 2);
            return res;
        } else
            return null;
    }

    @Nullable
    private Rectangle itemBounds(final F item) {
        // Returns the bounds from the first visited group that contains the item, or null when
        // none does.
        return visitSlices((itemGroup, i, start, normalizedFactor) ->
                itemGroup.getItems().contains(item) ? sliceBounds(item, start, normalizedFactor) : null);
    }

    @NotNull
    private Rectangle sliceBounds(F item, float start, float normalizedFactor) {
        int radius = radius();
        F root = model.getRootItem();
        // rs and rr are the inner and outer radii of the ring in pixels.
        final float rs = start * radius;
        final float rr = rs + normalizedFactor * radius;

        // arcLen is one pixel of arc at the inner radius, in turns. ts starts one pixel before the
        // item, and te ends the item's width, or at least one pixel, after its start, so tiny
        // items still get a non-empty box.
        float arcLen = 1/(rs * TWO_PI);
        final float ts = item.relativeX(root) - arcLen;
        final float te = ts + arcLen + Math.max(item.relativeWidth(root), arcLen);

        // The four corners bound the sector except where its arc passes the leftmost, top or
        // bottom point of the circle, which clampEdge substitutes. An item spanning turns 0.2 to
        // 0.3 crosses 0.25, so its top becomes -rr. width and height hold the largest x and y
        // until the return turns them into sizes.
        final Point sw = polarToPoint(rs, ts);
        final Point se = polarToPoint(rs, te);
        final Point ne = polarToPoint(rr, te);
        final Point nw = polarToPoint(rr, ts);
        int x = min(min(sw.x, se.x), min(ne.x, nw.x));
        x = clampEdge(x, ts, te, 0.5f, -rr);
        int y = min(min(sw.y, se.y), min(ne.y, nw.y));
        y = clampEdge(y, ts, te, 0.25f, -rr);

        int width = max(max(sw.x, se.x), max(ne.x, nw.x));

        int height = max(max(sw.y, se.y), max(ne.y, nw.y));
        height = clampEdge(height, ts, te, 0.75f, rr);

        return new Rectangle(x, y, width - x, height - y);
    }

    private int clampEdge(int edge, float ts, float te, double edgeTurn, float loc) {
        // Returns loc when the turn range strictly contains edgeTurn, the angle where the circle
        // reaches that edge: 0.25 is the top, 0.5 the left and 0.75 the bottom.
        return ts < edgeTurn && te > edgeTurn ? (int)loc : edge;
    }

    private Point polarToPoint(float radius, float turn) {
        // The angle is negated because screen y grows downward, so turns run counterclockwise on
        // screen: turn 0.25 at radius 100 gives (0, -100), straight above the centre. Coordinates
        // truncate toward zero.
        float angle = TWO_PI * turn;
        return new Point((int)(radius * cos(-angle)), (int)(radius * sin(-angle)));
    }

    private float pointAngle(Point p, double center) {
        // Inverse of polarToPoint: y is flipped to match, and dividing the atan2 result by a full
        // turn gives -0.5 to 0.5. Adding 1 to negatives maps them into 0 to 1, so a point straight
        // below the centre gives 0.75.
        float turn = (float)(atan2(center - p.y, p.x-center) / TWO_PI);
        if (turn < 0)
            turn += 1;
        return turn;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reveal(Hit<F> hit) {
        // The hit is selected even when its item lies in no visited ring. Only when bounds exist
        // is the node activated at the centre of its box, in panel coordinates, and the view
        // refreshed.
        model.selectHit(hit);
        Rectangle newBounds = getBounds(hit);
        if (newBounds != null) {
            model.activateNode(hit.item, new Point((int) newBounds.getCenterX(), (int) newBounds.getCenterY()));
            model.refreshView();
        }
    }

    @Override
    public void redraw() {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The whole panel is cleared first because slices cover only the circle and the superclass
        // painter is not called.
        g.setColor(UiStyles.defaultControlColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        paintSlices((Graphics2D) g);
    }

    private void paintSlices(Graphics2D g) {

        g.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_ON);

        // After translating, the origin is the circle centre, so shapes, cached bounds and the
        // clip read next all share centre-relative coordinates.
        final int size = diameter();
        final int radius = radius();
        g.translate(size / 2, size / 2);

        F root = model.getRootItem();
        MorphAnimator anim = model.getMorphAnimator();
        final Rectangle2D clipBounds =  g.getClip().getBounds2D();
        // The centre square is taken around the origin to match the translated clip. The back icon
        // is drawn there only while no animator exists and both rendering and the active component
        // are enabled.
        Rectangle backBounds = centerRect(true);

        if (anim == null && clipBounds.intersects(backBounds) && model.isRenderingEnabled() && model.getActiveComponent().isEnabled()) {
            paintCenterIcon(g, PreviousRootAction.LARGE_ICON);
        }

        // The visitor returns null so every ring is visited. The first visibility check, without a
        // shape, filters by animation before any shape is built; the second tests the built bounds
        // against the clip.
        visitSlices((itemGroup, i, start, normalizedFactor) -> {
            for(F item : itemGroup.getItems()) {
                if (isVisibleSlice(anim, item, null, clipBounds)) {
                    SliceShape sliceEntry = buildSliceEntry(radius, root, anim, start, normalizedFactor, item);
                    if (isVisibleSlice(anim, item, sliceEntry, clipBounds)) {
                        g.setColor(model.colorFor(item));
                        // During an animation each fill sets its own composite, so the alpha from
                        // alphaForPhase applies per ring.
                        if (anim != null)
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaForPhase(start, anim)));
                        g.fill(sliceEntry.shape);
                    }
                }
            }
            return null;
        });
    }

    private void paintCenterIcon(Graphics2D g, Icon icon) {
        // Centres the icon on the origin, which paintSlices has moved to the circle centre, using
        // the LARGE_ICON size.
        icon.paintIcon(this, g, -PreviousRootAction.LARGE_ICON.getIconWidth()/2, -PreviousRootAction.LARGE_ICON.getIconHeight()/2);
    }

    @NotNull
    private SliceShape buildSliceEntry(int radius, F root, MorphAnimator anim, float start, float normalizedFactor, F item) {
        // Animated frames change every shape, so they are built fresh and never stored. Without an
        // animator, a cached entry is reused until a resize or setShapeCache replaces the map
        // contents.
        SliceShape sliceEntry;
        if (anim == null) {
            sliceEntry = shapeCache.get(item);
            if (sliceEntry != null)
                return sliceEntry;
        }
        Shape shape = morphShape(start, normalizedFactor, radius, item, root);
        Rectangle shapeBounds = sliceBounds(item, start, normalizedFactor);
        sliceEntry = new SliceShape(shape, shapeBounds);
        if (anim == null)
            shapeCache.put(item, sliceEntry);
        return sliceEntry;
    }

    private boolean isVisibleSlice(MorphAnimator anim, F item, @Nullable SliceShape sliceEntry, Rectangle2D clipBounds) {
        // With an animator whose state reports animating, only the animator's node passes, and
        // with an animator in another state every slice passes. Without one, a null entry passes
        // so it can be built, and a built entry passes only if its bounds meet the clip.
        if (anim != null)
            return anim.getState().isAnimating() ? anim.getNode() == item : true;
        else if (sliceEntry != null)
            return clipBounds.intersects(sliceEntry.bounds);
        else
            return true;
    }

    private int radius() {
        // Thirty pixels of margin on each side: a 400 by 300 panel has diameter 300 and radius
        // 120. Panels under 60 pixels in either dimension give zero or negative radii.
        return (diameter() - MARGIN * 2) / 2;
    }

    private int diameter() {
        // The circle uses the smaller dimension and is centred at half of it on both axes.
        return min(getHeight(), getWidth());
    }

    private Shape morphShape(float start, float normalizedFactor, float radius, F item, F root) {
        // morph from/to a shape represented by a full circle
        MorphAnimator anim = model.getMorphAnimator();
        // The ring is framed by its inner radius and its thickness, with one pixel taken off the
        // thickness to leave a gap between neighbouring rings. Each value passes through the morph
        // helpers, which return it unchanged when no animation runs.
        return ringShape(
                radius * morphX(start, anim),
                radius * morphY(normalizedFactor, anim) - 1,
                morphStart(item.relativeX(root), anim),
                morphExtent(item.relativeWidth(root), anim));
    }

    private float morphX(float start, MorphAnimator anim) {
        // While morphing, the inner edge moves from start toward RING_SPAN as progress goes from 0
        // to 1. Combined with morphY, a finished morph places the ring on the band from RING_SPAN
        // to RING_START, about 0.232 to 0.348 of the radius. While expanding, the edge moves from
        // RING_START out to start.
        if (isMorphing(anim))
            return start - (start - RING_SPAN) * anim.getProgress();
        else if (isExpanding(anim))
            return (start - RING_START) * anim.getProgress() + RING_START;
        else
            return start;
    }

    private float morphY(float height, MorphAnimator anim) {
        // Thickness tends to RING_END while morphing and grows from zero to its full size while
        // expanding.
        if (isMorphing(anim))
            return height + (RING_END - height) * anim.getProgress();
        else if (isExpanding(anim))
            return height * anim.getProgress();
        else
            return height;
    }

    private float morphStart(float itemStart, MorphAnimator anim) {
        // Start and extent move toward 0 and 1 so the slice becomes a full circle: an item at 0.4
        // with width 0.2 at progress 0.5 starts at 0.2 with extent 0.6.
        if (isMorphing(anim))
            return itemStart * (1 - anim.getProgress());
        else
            return itemStart;
    }

    private float morphExtent(float itemExtent, MorphAnimator anim) {
        if (isMorphing(anim))
            return itemExtent + (1 - itemExtent) * anim.getProgress();
        else
            return itemExtent;
    }

    private float alphaForPhase(float start, MorphAnimator anim) {
        // During MORPH, a slice whose inner edge has moved inside RING_START fades linearly,
        // reaching 0 at RING_SPAN because RING_START minus RING_SPAN equals RING_END. While
        // waiting it follows the animator's pulse. AlphaComposite rejects values outside 0 to 1,
        // so progress and pulse must stay in that range.
        MorphState state = anim.getState();
        if (state == MorphState.MORPH) {
            float sliceStart = morphX(start, anim);
            if (sliceStart < RING_START)
                return 1 - (RING_START - sliceStart) / RING_END;
            else
                return 1;
        } else if (state == MorphState.MORPH_WAIT)
            return anim.getPulse();
        else
            return 1;
    }

    private boolean isMorphing(MorphAnimator anim) {
        // False without an animator, so every morph helper leaves its value unchanged when no
        // animation runs.
        return anim != null ? anim.getState().isAnimating() : false;
    }

    private boolean isExpanding(MorphAnimator anim) {
        return anim != null ? anim.getState() == MorphState.EXPAND : false;
    }

    private Shape ringShape(float radius, float widen, float start, float extent) {

        // The outer pie spans radius plus widen around the origin and the inner pie spans radius;
        // subtracting leaves the annular sector. Radius 50 and widen 20 give a band from 50 to 70
        // pixels, framed at -70 with diameter 140.
        float ringOffset = -radius - widen;
        float ringDia = 2*radius + 2*widen;
        // shorten the extent by an arc of about one pixel to leave a gap between slices
        float angle = start * 360;
        // 1/radius radians is one pixel of arc at the inner radius, about 0.57 degrees at radius
        // 100.
        float angleExtent = extent * 360 - (float)toDegrees(1/radius);

        Arc2D.Float out = arcOf(ringOffset, ringDia, angle, angleExtent);
        Arc2D.Float in = arcOf(-radius, 2*radius, angle, angleExtent);

        Area area = new Area(out);
        area.subtract(new Area(in));
        return area;
    }

    @NotNull
    private Arc2D.Float arcOf(float ringOffset, float ringDia, float angle, float angleExtent) {
        // PIE closure runs each arc to the centre, so the difference of two pies is only the band
        // between them. Arc2D angles grow counterclockwise from three o'clock, matching
        // polarToPoint.
        return new Arc2D.Float(ringOffset, ringOffset, ringDia, ringDia, angle, angleExtent, Arc2D.PIE);
    }

    /**
     *  Visits pairs of (group,significance)
     * <p>
     * @param visitor to notify of the next group to visit
     */
    private <R> R visitSlices(final SliceVisitor<F, R> visitor) {
        // Rings start at RING_START and each uses the weight of its group index. A collapsed group
        // is skipped without advancing start, so later rings move inward but keep their own
        // thickness. The first non-null visitor result ends the walk and is returned.
        List<ItemGroup<F>> groups = model.getGroupList();
        float start = RING_START;
        for(int i = 0, c = min(groups.size(), SEGMENTS); i < c; i++) {
            ItemGroup<F> group = model.getGroup(i);
            if (group.isCollapsed())
                continue;
            float normalizedFactor = NORMALIZED_WEIGHTS[i];
            R res = visitor.visit(group, i, start, normalizedFactor);
            if (res != null)
                return res;
            start += normalizedFactor;
        }
        return null;
    }

    public boolean isPointInside(@Nullable Point point) {
        if (point != null) {
            // True only inside the central disc, not on any ring; a null point gives false.
            double center = diameter() * 0.5;
            float distance = (float)point.distance(center, center);
            float ratio = distance / radius();
            return ratio < RING_START;
        }
        else
            return false;
    }


    public void repaintCenter() {
        repaint(centerRect(false));
    }

    @NotNull
    private Rectangle centerRect(boolean centred) {
        // edge is the side of the square inscribed in the central disc, less one pixel: radius 120
        // gives a disc diameter of about 83.5, divided by √2 about 59, so 58. With centred set the
        // square sits around the origin for translated painting, otherwise around the circle
        // centre in panel coordinates.
        int edge = (int)(2 * radius() * RING_START / sqrt(2.0)) - 1;
        int loc = (centred ? 0 : (int)(diameter() * 0.5));
        return new Rectangle(loc - edge / 2, loc - edge / 2, edge, edge);
    }

    private interface SliceVisitor<F extends Item, R> {
        /**
         * A non-null result stops visitSlices and becomes its return value.
         */
        R visit(ItemGroup<F> group, int groupIndex, float start, float normalizedFactor);
    }

    protected static class SliceShape {
        /**
         * bounds is in centre-relative coordinates and serves the clip test when painting.
         */
        public final Shape shape;
        public final Rectangle bounds;

        public SliceShape(Shape shape, Rectangle bounds) {
            this.shape = shape;
            this.bounds = bounds;
        }
    }

    public Map<F, SliceShape> getShapeCache() {
        // Returns the live map, so changes the caller makes affect painting directly.
        return shapeCache;
    }

    public void setShapeCache(Map<F, SliceShape> shapeCache) {
        // A null argument is replaced by an empty map so the lookups in buildSliceEntry never meet
        // null.
        this.shapeCache = shapeCache != null ? shapeCache : new HashMap<F, SliceShape>();
    }
}
