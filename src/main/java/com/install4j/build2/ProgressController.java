/*
 * Combines progress from several build phases into one shared float. Each ProgressSession maps its
 * own steps into the [floor, ceil] sub-range, adds only the increase to the controller's total,
 * and reports that total to the delegate logger. Sessions also prefix messages with the current
 * scope name. While buffering, they hold messages back and replay them together later.
 */
package com.install4j.build2;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ProgressController {

    /**
     * The running total is added to under synchronization but read without it.
     */
    private float progress;
    private final Logger2 delegate;
    private final boolean verbose;
    /**
     * Volatile because setBuffering reads it under the session's lock, not the controller's.
     */
    private volatile boolean enabled = true;

    public ProgressController(Logger2 logger, boolean verbose) {
        this.delegate = logger;
        this.verbose = verbose;
    }

    public Logger2 createSession(float start, float end) {
        return new ProgressSession(start, end);
    }

    private float getProgress() {
        return progress;
    }

    private synchronized void addProgress(float p) {
        progress += p;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public class ProgressSession extends ChainedRange implements Logger2 {

        private final Stack<String> messages = new Stack<String>();
        private List<Message> pendingTasks;
        private float lastProgress;

        public ProgressSession(float floor, float ceil) {
            super(floor, ceil);
            lastProgress = floor;
            // The empty base scope lets peek work before any push; popping it empties the stack,
            // and a later peek throws EmptyStackException.
            messages.push("");
        }

        @Override
        public float interpolate(float x) {
            float thisProgress = super.interpolate(x);
            // Increases of 0.005 or less are not added yet, so small steps build up until they
            // cross the threshold. Example: last 0.2, new value 0.203 adds nothing, and 0.206 adds
            // 0.006. A decrease is never subtracted.
            if (thisProgress - lastProgress > 0.005f) {
                addProgress(thisProgress - lastProgress);
                lastProgress = thisProgress;
            }
            // Returns the controller-wide total, not this session's own value.
            return getProgress();
        }

        @Override
        public synchronized void printMessage(Message message) {
            Message enhancedMessage = message.withPrefix(messages.peek());
            if (pendingTasks == null) {
                delegate.printMessage(enhancedMessage);
            } else if (!message.isVerbose() || verbose) {
                pendingTasks.add(enhancedMessage);
            }
        }

        @Override
        public void onProgress(String task, float steps) {
            delegate.onProgress(task, interpolate(steps));
        }

        @Override
        public void pushScope(String name) {
            messages.push(name);
        }

        @Override
        public void pushNestedScope(String name) {
            // Nests by joining names. Example: scope "A" then nested "B" gives the prefix "AB".
            pushScope(messages.peek() + name);
        }

        @Override
        public void popScope() {
            messages.pop();
        }

        @Override
        public void printProgress(int steps) {
            delegate.printProgress(steps);
        }

        public synchronized boolean setBuffering(boolean buffering) {
            if (buffering) {
                // When disabled, this returns false and starts no buffering. An existing buffer is
                // kept and its contents are preserved.
                if (!enabled) return false;
                if (pendingTasks == null) {
                    pendingTasks = new ArrayList<Message>();
                }
                return true;
            } else {
                // A non-empty buffer is replayed in order after one blank line and then cleared.
                if (pendingTasks != null && pendingTasks.size() > 0) {
                    delegate.info("");
                    for (Message message : pendingTasks) {
                        delegate.printMessage(message);
                    }
                    pendingTasks = null;
                }
                return false;
            }
        }
    }
}
