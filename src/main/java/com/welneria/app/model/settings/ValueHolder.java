package com.welneria.app.model.settings;

/**
 * A setting whose value is a constant of an enum.
 */
public interface ValueHolder {

    void setValue(Enum value);

    Enum getValue();
}
