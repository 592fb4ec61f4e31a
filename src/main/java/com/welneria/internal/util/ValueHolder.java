package com.welneria.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a lazily initialized value and provides some useful services
 * related to delaying the value's initialization.
 */
public class ValueHolder<T> implements Loadable<T> {

    /**
     * Callbacks with higher values run first. These are only reference points, and any int is
     * accepted.
     */
    public static final int PRIORITY_HIGH = 100;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_LOW = -100;

    private static final boolean DEBUG_STACKTRACE = Boolean.getBoolean("ejt.debugLazyStacktrace");
    private static final boolean DEBUG_LAZY = DEBUG_STACKTRACE || Boolean.getBoolean("ejt.debugLazy");
    /**
     * When set, every holder creates its value in the constructor, so no creation is deferred.
     */
    private static final boolean DISABLE_LAZY = Boolean.getBoolean("ejt.disableLazy");

    private Factory<T> factory;
    private T value;
    private boolean traceInstantiation;
    private boolean dumpStackOnInstantiate;

    /**
     * Must return a non-null value. A null result leaves the holder empty, and the next getValue
     * calls the factory again.
     */
    public interface Factory<T> {
        @NotNull
        T create();
    }

    /**
     * Passes the currently initialized values, if any, to the handler.
     * If a value has not been initialized yet, does not trigger lazy loading.
     */
    public static <T> void forEachAvailable(Collection<? extends ValueHolder<? extends T>> holders, Consumer<T> handler) {
        for (T value : availableValues(holders)) {
            handler.accept(value);
        }
    }
    
    /**
     * Registers the handler on each holder at normal priority. Holders that already have a value
     * call it immediately.
     */
    public static <T> void whenAllAvailable(Collection<? extends ValueHolder<T>> holders, Consumer<T> handler) {
        for (ValueHolder<T> holder : holders) {
            holder.whenAvailable(handler);
        }
    }
    
    /**
     * Provides an iterable for the currently initialized values if any.
     * If the value has not been initialized yet, does not trigger lazy loading.
     */
    public static <T> Iterable<? extends T> availableValues(Collection<? extends ValueHolder<? extends T>> holders) {
        // The stream is built anew on each iteration, so every loop sees the values present at
        // that moment.
        return iterableOf(() -> holders.stream()
                .filter(ValueHolder::hasValue)
                .map(ValueHolder::getValue)
                .iterator());
    }

    @FunctionalInterface
    private interface IteratorFactory<T> {
        @NotNull
        Iterator<T> create();
    }

    private static <T> Iterable<T> iterableOf(IteratorFactory<T> iteratorFactory) {
        return iteratorFactory::create;
    }

    /**
     * Ordered only by priority, and ties compare as equal.
     */
    private static class PendingCallback<T> implements Comparable<PendingCallback<T>> {
        private int priority;
        private Consumer<T> callback;
        
        public PendingCallback(int priority, Consumer<T> callback) {
            this.priority = priority;
            this.callback = callback;
        }

        public int compareByPriority(@NotNull PendingCallback<T> other) {
            return Integer.compare(priority, other.priority);
        }

        @Override
        public int compareTo(@NotNull PendingCallback<T> o) {
            return compareByPriority(o);
        }
    }

    private List<PendingCallback<T>> pendingCallbacks = new ArrayList<>();

    public ValueHolder(Factory<T> factory) {
        this.factory = factory;
        // The value is created before any callback can be registered, so later callbacks run at
        // once.
        if (DISABLE_LAZY) {
            getValue();
        }
    }

    @Override
    public boolean isInstantiated() {
        return hasValue();
    }
    @Override
    public T get() {
        return getValue();
    }

    /**
     * If a value was created, writes the instantiation time to the console to
     * help analyze why an expensive initialization is being triggered.
     */
    public ValueHolder<T> withTrace() {
        this.traceInstantiation = true;
        return this;
    }

    public ValueHolder<T> withStackDump() {
        this.dumpStackOnInstantiate = true;
        this.traceInstantiation = true;
        return this;
    }

    /**
     * Whether the value was created already, without triggering creation.
     */
    public boolean hasValue() {
        return value != null;
    }

    /**
     * Creates the value if it was not created yet and returns it.
     */
    public T getValue() {
        // This unsynchronized check skips the lock once a value exists. createOnce repeats the
        // check under the lock.
        if (value == null) {
            long start = System.currentTimeMillis();
            // Callbacks and tracing run only in the call that actually created the value, and they
            // run outside the lock.
            if (createOnce()) { // whether it actually set the value
                runPendingCallbacks();
                if (DEBUG_LAZY || traceInstantiation) {
                    System.err.println("instantiated " + value.getClass().getName() + " in "
                            + (System.currentTimeMillis() - start) + " ms");
                    if (DEBUG_STACKTRACE || dumpStackOnInstantiate) {
                        Thread.dumpStack();
                    }
                }
            }
        }
        return value;
    }

    /**
     * Calls {@link #createValue()} while synchronized on this holder.
     * 
     * @return {@code true} if {@link #createValue()} returned
     *         {@code true}.
     */
    protected boolean createOnce() {
        synchronized (this) {
            return createValue();
        }
    }

    /**
     * Initializes the value, unless already initialized.
     * 
     * The default implementation invokes the factory method passed to the constructor. 
     * 
     * @return {@code true} if the value was created now, {@code false} if it was already
     *         initialized or could not be set.
     */
    protected boolean createValue() {
        if (hasValue()) {
            return false;
        }
        return setValue(factory.create());
    }

    /**
     * Associates the given value with this holder.
     * 
     * @return {@code true} if the given value is not {@code null}.
     */
    protected boolean setValue(T value) {
        // Storing null keeps the holder empty.
        this.value = value;
        return this.value != null;
    }

    protected void runPendingCallbacks() {
        // List.sort is stable, so callbacks with equal priority keep their registration order
        // after the descending sort.
        pendingCallbacks.sort(Comparator.<PendingCallback<T>>reverseOrder());
        for (PendingCallback<T> pendingCallback : pendingCallbacks) {
            ifPresent(pendingCallback.callback);
        }
    }

    /**
     * Invokes the handler with this holder's value if the value was available.
     * Otherwise does nothing.
     */
    public boolean ifPresent(Consumer<T> handler) {
        if (hasValue()) {
            handler.accept(value);
            return true;
        }
        return false;
    }

    /**
     * Applies the projection only to an existing value and never triggers creation.
     */
    public <R> R mapOr(R defaultValue, Function<T, R> projection) {
        if (hasValue()) {
            return projection.apply(getValue());
        }
        return defaultValue;
    }

    public void whenAvailable(Consumer<T> handler) {
        whenAvailableWithPriority(PRIORITY_NORMAL, handler);
    }

    /**
     * Invokes a handler once this holder has a value by invoking {@link #getValue()}.
     * Or invokes it immediately if a value is already available.
     * 
     * @param priority pending handlers with a higher priority run first, e.g. {@link #PRIORITY_NORMAL}
     * @param handler code to invoke
     */
    public void whenAvailableWithPriority(int priority, Consumer<T> handler) {
        // If no value exists yet, the handler is queued and runs the first time getValue creates
        // the value.
        if (!ifPresent(handler)) {
            pendingCallbacks.add(new PendingCallback<T>(priority, handler));
        }
    }
}
