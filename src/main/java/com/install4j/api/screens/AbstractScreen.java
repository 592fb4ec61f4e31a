package com.install4j.api.screens;

import com.install4j.api.beans.Anchor;

/**
 * The behaviour that all base classes of screens share: a screen starts out with the "Previous"
 * and "Cancel" buttons visible, lets the user go back and forth, is placed in the center and fills
 * neither direction. Being shown does nothing by default.
 */
abstract class AbstractScreen implements Screen {

    @Override
    public void willActivate() {
    }

    @Override
    public void activated() {
    }

    @Override
    public boolean next() {
        return true;
    }

    @Override
    public boolean previous() {
        return true;
    }

    @Override
    public boolean isPreviousVisible() {
        return true;
    }

    @Override
    public boolean isCancelVisible() {
        return true;
    }

    @Override
    public boolean isFillVertical() {
        return false;
    }

    @Override
    public boolean isFillHorizontal() {
        return false;
    }

    @Override
    public Anchor getAnchor() {
        return Anchor.CENTER;
    }
}
