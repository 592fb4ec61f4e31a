package com.install4j.api.update;

/**
 * The update descriptor of an application: the media files of the newest version, each with the
 * installations that it can update.
 */
public interface UpdateDescriptor {

    /**
     * The entry that updates the running installation, or null if there is none.
     */
    UpdateDescriptorEntry getPossibleUpdateEntry();
}
