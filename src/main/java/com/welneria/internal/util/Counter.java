/*
 * Holds an int count that callers read, overwrite, increment or decrement, without any
 * synchronization.
 */
package com.welneria.internal.util;

public class Counter {
    private int value;

    public int getCount() {
        return value;
    }

    public void setCount(int count) {
        this.value = count;
    }

    public void increment() {
        this.value++;
    }

    public void decrement() {
        this.value--;
    }
}
