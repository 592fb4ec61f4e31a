/*
 * Counts an opacity down from 1 to 0 on a Swing timer that starts as soon as the object is built.
 * Each step is reported to a FadeListener, and onFinished is called instead of onProgress on the
 * last tick. stop halts it early, and there is no restart.
 */
package com.welneria.internal.gui;

import javax.swing.Timer;

@SuppressWarnings({"UnusedDeclaration"})
public class FadeTimer {
    public static final int DEFAULT_INITIAL_DELAY = 2000;
    private static final int DEFAULT_INTERVAL = 100;
    private static final int DEFAULT_DURATION = 1000;

    private float remaining = 1.0f;
    private float opacity = 1.0f;
    private Timer timer;
    private FadeListener listener;
    private final int initialDelay;
    private final int interval;
    private final int duration;

    public FadeTimer(FadeListener listener) {
        this(listener, DEFAULT_INITIAL_DELAY);
    }

    public FadeTimer(FadeListener listener, int initialDelay) {
        this(listener, initialDelay, DEFAULT_INTERVAL, DEFAULT_DURATION);
    }

    public FadeTimer(FadeListener listener, int initialDelay, int interval, int duration) {
        this.listener = listener;
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.duration = duration;
        start();
    }

    private void start() {
        timer = new Timer(interval, null);
        timer.addActionListener(e -> {
            // Each tick removes interval/duration. With the defaults 100/1000 that is 0.1, so the
            // fade ends after about ten ticks, one second after the two-second delay. Squaring
            // makes the early drop faster: 0.9 gives 0.81.
            remaining -= (1f * interval / duration);
            opacity = (float) Math.pow(remaining, 2);
            if (remaining <= 0f) {
                timer.stop();
                listener.onFinished();
            } else {
                listener.onProgress(opacity);
            }
        });
        timer.setInitialDelay(initialDelay);
        timer.start();
    }

    public float getOpacity() {
        return opacity;
    }

    public void stop() {
        if (timer.isRunning()) {
            timer.stop();
        }
    }

    public interface FadeListener {
        void onProgress(float opacity);

        void onFinished();
    }
}
