/*
 * No-op implementation of every TailListener callback, so subclasses override only the events they
 * need.
 */
package com.welneria.internal.io;

public class TailListenerAdapter implements TailListener {
    @Override
    public void onAttach(FileTailer tailer) {
    }

    @Override
    public void onRotate() {
    }

    @Override
    public void onLine(String line) {
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void onIdle() {
    }
}
