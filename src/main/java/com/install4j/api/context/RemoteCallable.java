package com.install4j.api.context;

import java.io.Serializable;

/**
 * Code that is run in another process, with or without elevated privileges. It is serialized to
 * the other process, and its result is serialized back.
 */
public interface RemoteCallable extends Serializable {
}
