/*
 * Describes how to cut a rectangle down to a strip along one edge per axis. The factories and the
 * constructor store a size and a side for each axis, and applyTo later trims a given rectangle
 * with them. fromBounds works the other way round: it derives the sizes from an item's existing
 * bounds within an area of known size, through the default method that both dock enums share.
 * Instances have no setters, so withVerticalSize returns a changed copy.
 */
package com.welneria.internal.util;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;

/**
 * Constraints for positioning an item along an edge of a rectangular area.
 *
 */
public class DockConstraints {

    /**
     * Paired with verticalSide. A negative value means the area's height minus that amount; see
     * applyTo.
     */
    private int verticalSize;
    private VerticalDock verticalSide;
    private int horizontalSize;
    private HorizontalDock horizontalSide;
    
    @NotNull public static DockConstraints top(int size) {
        return new DockConstraints(size, VerticalDock.TOP, 0, HorizontalDock.NONE);
    }
    @NotNull public static DockConstraints right(int size) {
        return new DockConstraints(0, VerticalDock.NONE, size, HorizontalDock.RIGHT);
    }
    @NotNull public static DockConstraints bottom(int size) {
        return new DockConstraints(size, VerticalDock.BOTTOM, 0, HorizontalDock.NONE);
    }
    @NotNull public static DockConstraints left(int size) {
        return new DockConstraints(0, VerticalDock.NONE, size, HorizontalDock.LEFT);
    }
    @NotNull public static DockConstraints fromBounds(
            @NotNull Dimension ownsize,
            @NotNull Rectangle bounds,
            @NotNull VerticalDock vertDock,
            @NotNull HorizontalDock horzDock) {
        // For example, with ownsize height 200 and bounds y 150, height 50, docked BOTTOM, the
        // vertical size is 200 - 150 = 50. Applying it to a rectangle at 0,0 with height 200 gives
        // y 150, height 50 again.
        return new DockConstraints(vertDock.getFromInterval(ownsize.height, bounds.y, bounds.y + bounds.height), vertDock,
                horzDock.getFromInterval(ownsize.width, bounds.x, bounds.x + bounds.width), horzDock);
    }
    
    public enum Alignment {
        LEADING,
        TRAILING,
        NONE,
        ;
    }
    
    public interface Positioned {
        Alignment getAlignment();
        /**
         * TRAILING gives the distance from leading to the end of originalSize. LEADING gives the
         * trailing coordinate itself, which is the extent measured from zero. NONE gives 0.
         */
        default int getFromInterval(int originalSize, int leading, int trailing) {
            switch (getAlignment()) {
            case TRAILING:
                return originalSize - leading;
            case LEADING:
                return trailing;
            default:
                return 0;
            }
        }
    }
    
    public enum VerticalDock implements Positioned {
        TOP(Alignment.LEADING),
        BOTTOM(Alignment.TRAILING),
        NONE(Alignment.NONE),
        ;
        private final Alignment alignment;
        VerticalDock(Alignment alignment) {
            this.alignment = alignment;
        }
        @Override
        public Alignment getAlignment() {
            return alignment;
        }
    }
    
    public enum HorizontalDock implements Positioned {
        LEFT(Alignment.LEADING),
        RIGHT(Alignment.TRAILING),
        NONE(Alignment.NONE),
        ;
        private final Alignment alignment;
        HorizontalDock(Alignment alignment) {
            this.alignment = alignment;
        }
        @Override
        public Alignment getAlignment() {
            return alignment;
        }
    }
    
    public DockConstraints(int verticalSize, VerticalDock verticalSide,
            int horizontalSize, HorizontalDock horizontalSide) {
        this.verticalSize = verticalSize;
        this.verticalSide = verticalSide;
        this.horizontalSize = horizontalSize;
        this.horizontalSide = horizontalSide;
    }

    public DockConstraints withVerticalSize(int verticalSize) {
        return new DockConstraints(verticalSize, verticalSide, horizontalSize, horizontalSide);
    }

    public Rectangle applyTo(Rectangle bounds) {
        int x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;
        // A negative size is taken relative to the width, so width 100 with size -30 gives maxW
        // 70.
        int maxW = horizontalSize < 0 ?  w + horizontalSize : horizontalSize;
        // NONE matches no case, so that axis keeps its bounds. For RIGHT with maxW 70 of 100, x
        // moves by 30 so the strip touches the right edge. The max with 0 keeps x in place when
        // maxW exceeds the width.
        switch (horizontalSide) {
        case LEFT:
            w = Math.min(w, maxW);
            break;
        case RIGHT:
            x += Math.max(0, w - maxW);
            w = Math.min(w, maxW);
            break;
        }
        // Same rules as the horizontal axis, applied to y and the height.
        int maxH = verticalSize < 0 ?  h + verticalSize : verticalSize;
        switch (verticalSide) {
        case TOP:
            h = Math.min(h, maxH);
            break;
        case BOTTOM:
            y += Math.max(0, h - maxH);
            h = Math.min(h, maxH);
            break;
        }
        return new Rectangle(x, y, w, h);
    }
}
