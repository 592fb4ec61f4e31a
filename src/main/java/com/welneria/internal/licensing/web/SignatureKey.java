package com.welneria.internal.licensing.web;

/**
 * The X.509-encoded public key that verifies the licence server's signatures. The vendor's key is not
 * part of these sources, so the key is empty and every signature check fails.
 */
final class SignatureKey {
  static final byte[] PUBLIC_KEY = new byte[0];

  private SignatureKey() {
  }
}
