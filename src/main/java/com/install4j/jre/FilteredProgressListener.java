/*
 * Wraps another logger so that a nested build step reports into a slice of the overall progress.
 * With filtering on, only verbose or warning messages pass through. Every progress value is
 * remapped into the given range, and the directory name is dropped. Scope and printProgress calls
 * are forwarded unchanged.
 */
package com.install4j.jre;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Message;

public class FilteredProgressListener implements com.melmedor.Logger2 {

  private com.melmedor.Logger2 delegate;
  private ChainedRange progressRange;
  private boolean filterEvents = false;

  public FilteredProgressListener(com.melmedor.Logger2 delegate, ChainedRange progressRange, boolean filterEvents) {
    this.delegate = delegate;
    this.progressRange = progressRange;
    this.filterEvents = filterEvents;
  }

  public FilteredProgressListener(com.melmedor.Logger2 delegate, ChainedRange progressRange) {
    this.delegate = delegate;
    this.progressRange = progressRange;
  }

  @Override
  public void printMessage(Message event) {
    // Without filtering every message is forwarded. With it, messages that are neither verbose nor
    // warnings are dropped.
    if (!filterEvents || event.isVerbose() || event.isWarning()) {
      delegate.printMessage(event);
    }
  }

  @Override
  public void onProgress(String directoryName, float progress) {
    delegate.onProgress(null, progressRange.interpolate(progress));
  }

  @Override
  public void pushScope(String statusMessage) {
    delegate.pushScope(statusMessage);
  }

  @Override
  public void pushNestedScope(String detailMessage) {
    delegate.pushNestedScope(detailMessage);
  }

  @Override
  public void popScope() {
    delegate.popScope();
  }

  @Override
  public void printProgress(int progress) {
    delegate.printProgress(progress);
  }
}
