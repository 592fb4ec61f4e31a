/*
 * Presents several MessageDigest instances as one, forwarding every reset and update to each
 * wrapped digest in list order.
 */
package com.install4j.notarization;

import java.security.MessageDigest;
import java.util.List;

public class MultiDigest extends MessageDigest {
    private final MessageDigest[] digests;

    public MultiDigest(List<MessageDigest> digestSet) {
        super("MULTIPLE_ALGORITHMS");
        digests = digestSet.toArray(digestSet.toArray(new MessageDigest[0]));
    }

    @Override
    public void engineReset() {
        for (MessageDigest digest : digests) {
            digest.reset();
        }
    }

    /**
     * Each byte is passed to every wrapped digest, so all of them see identical input.
     */
    @Override
    public void engineUpdate(byte input) {
        for (MessageDigest digest : digests) {
            digest.update(input);
        }
    }

    /**
     * The same slice of the array is fed to each wrapped digest in turn.
     */
    @Override
    public void engineUpdate(byte[] input, int offset, int len) {
        for (MessageDigest digest : digests) {
            digest.update(input, offset, len);
        }
    }
    @Override
    public byte[] engineDigest() {
        return new byte[0];
    }
}
