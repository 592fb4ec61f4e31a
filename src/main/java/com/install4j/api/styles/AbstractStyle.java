package com.install4j.api.styles;

import com.install4j.api.beans.Anchor;
import com.install4j.api.context.Context;

/**
 * Base class of styles. It keeps the context and the style context that it is shown in. A style
 * fills the available space; being shown does nothing by default.
 */
public abstract class AbstractStyle implements Style {

    private transient Context context;
    private transient StyleContext styleContext;
    private boolean standalone = true;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void setStyleContext(StyleContext styleContext) {
        this.styleContext = styleContext;
    }

    protected StyleContext getStyleContext() {
        return styleContext;
    }

    @Override
    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public void willActivate() {
    }

    @Override
    public void activated() {
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }

    @Override
    public boolean isFillHorizontal() {
        return true;
    }

    @Override
    public Anchor getAnchor() {
        return Anchor.CENTER;
    }
}
