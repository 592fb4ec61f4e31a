// Stand-in for JIDE's MarkerModel (commercial, not on Maven Central): the markers (errors, warnings,
// ...) on ranges of a text, with change listeners that are told when a batch of changes ends.
package com.jidesoft.marker;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import java.util.ArrayList;
import java.util.List;

public class MarkerModel {
    private final List<Marker> markers = new ArrayList<>();
    private final EventListenerList listeners = new EventListenerList();
    private int nextId;
    private boolean adjusting;

    /** Adds a marker of a type over a text range; returns its id. */
    public int addMarker(int startOffset, int endOffset, int type, String message) {
        Marker marker = new Marker(nextId++, startOffset, endOffset, type, message);
        markers.add(marker);
        fireChanged();
        return marker.getId();
    }

    public void removeMarker(int id) {
        if (markers.removeIf(m -> m.getId() == id)) {
            fireChanged();
        }
    }

    public void clearMarkers() {
        markers.clear();
        fireChanged();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /** While adjusting, changes are not reported; they are reported once adjusting ends. */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        fireChanged();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    private void fireChanged() {
        if (adjusting) {
            return;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }

    public static class Marker {
        private final int id;
        private final int startOffset;
        private final int endOffset;
        private final int type;
        private final String message;

        Marker(int id, int startOffset, int endOffset, int type, String message) {
            this.id = id;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.type = type;
            this.message = message;
        }

        public int getId() {
            return id;
        }

        public int getStartOffset() {
            return startOffset;
        }

        public int getEndOffset() {
            return endOffset;
        }

        public int getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }
    }
}
