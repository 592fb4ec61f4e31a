/*
 * Announces this process's keys on a UDP multicast group and reports matching announcements from
 * other processes. The first register call creates and starts one shared ReceiverThread, which
 * joins the group and sends an announcement. Later calls replace the keys and handler and announce
 * again. Each packet is 8 random token bytes followed by keys separated by zero bytes. The receive
 * loop skips packets carrying its own token and calls the handler for each entry equal to a
 * current key.
 */
package com.welneria.internal.license;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Announces keys via UDP multicast and notifies a listener when a packet from another
 * process announces one of the same keys.
 */
public class MulticastNotifier {

  /**
   * This thread is shared by all register calls. It stays null if creating it failed, so the next
   * call tries again.
   */
  private static ReceiverThread listener;

  public static void register(String key, PacketListener handler) {
    register(Collections.singleton(key), handler, Boolean.getBoolean("license.udp_loopback_enabled"));
  }

  public static void register(Set<String> keys, PacketListener handler, boolean loopback) {
    try {
      if (listener == null) {
        listener = new ReceiverThread(keys, handler, loopback);
        listener.start();
      } else {
        listener.updateKeys(keys, handler);
      }
    } catch (IOException e) {
      // ignored
    }
  }

  private static class ReceiverThread extends Thread {
    private List<String> keys;
    private byte[] token;
    private MulticastSocket socket;
    private PacketListener handler;
    private static final int PORT = 9679;
    private static final String GROUP_ADDRESS = "228.7.6.9";
    private static InetAddress groupAddress;
    private boolean loopback;

    public void updateKeys(Set<String> keySet, PacketListener handler) throws IOException {
      keys = new ArrayList<>(keySet);
      // The size counts the key bytes plus one zero separator between neighbours, so keys ab and
      // cde give 2 + 3 + 1 = 6 bytes.
      int size = keys.size() - 1;
      for (String s : keys) {
        size += s.getBytes().length;
      }
      // keys separated by 0 bytes
      byte[] payload = new byte[size];
      int pos = 0;
      for (int i = 0; i < keys.size(); i++) {
        byte[] bytes = keys.get(i).getBytes();
        System.arraycopy(bytes, 0, payload, pos, bytes.length);
        pos += bytes.length;
        if (i < keys.size() - 1) {
          payload[pos++] = 0;
        }
      }
      this.handler = handler;
      // packet layout: token of this process followed by the keys
      byte[] tok = new byte[2000];
      System.arraycopy(token, 0, tok, 0, token.length);
      System.arraycopy(payload, 0, tok, token.length, payload.length);

      DatagramPacket packet = new DatagramPacket(tok, token.length + payload.length, groupAddress, PORT);
      socket.send(packet);
    }

    public ReceiverThread(Set<String> keySet, PacketListener handler, boolean loopback) throws IOException {
      super("jprofiler_ius");

      this.loopback = loopback;
      token = new byte[8];
      // This random token marks packets sent by this process, so run can skip them when loopback
      // delivers them back.
      new Random().nextBytes(token);
      socket = new MulticastSocket(PORT);
      try {
        socket.setInterface(InetAddress.getLocalHost());
      } catch (SocketException se) {
        // fall back to the loopback address
        socket.setInterface(InetAddress.getByName(null));
      }
      // setLoopbackMode takes a disable flag, so !loopback turns local delivery on exactly when
      // loopback is requested.
      socket.setLoopbackMode(!loopback);
      groupAddress = InetAddress.getByName(GROUP_ADDRESS);
      socket.joinGroup(groupAddress);
      // Sends the first announcement, which is why the token, socket and groupAddress must already
      // be set.
      updateKeys(keySet, handler);
    }

    @Override
    public void run() {
      try {
        while (true) {
          byte[] buf = new byte[2000];
          DatagramPacket packet = new DatagramPacket(buf, buf.length);
          socket.receive(packet);
          // Without loopback, packets from any address of this host are dropped before parsing.
          if (!loopback && isLocalAddress(packet.getAddress())) {
            continue;
          }
          int pos;
          if (packet.getLength() > token.length) {
            // packets that start with the own token were sent by this process
            boolean foundToken = true;
            for (int i = 0; i < token.length && foundToken; i++) {
              if (buf[i] != token[i]) {
                foundToken = false;
              }
            }
            if (!foundToken) {
              pos = token.length;
              while (pos < packet.getLength()) {
                pos = readEntry(buf, pos, packet);
              }
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    /**
     * Treats the bytes up to the next zero, or up to the packet end, as one key. It calls the
     * handler for each equal current key and returns the index after the separator, so the
     * caller's loop always advances.
     */
    private int readEntry(byte[] buf, int pos, DatagramPacket packet) {
      int pos0 = pos;
      int length = packet.getLength();
      while (pos < length && buf[pos] != 0) {
        ++pos;
      }
      byte[] key = new byte[pos - pos0];
      System.arraycopy(buf, pos0, key, 0, pos - pos0);
      for (String s : keys) {
        if (Arrays.equals(s.getBytes(), key)) {
          handler.onPacket(packet);
        }
      }
      if (pos < length) {
        pos++;    // skip 0
      }
      return pos;
    }

    /**
     * Any exception from the interface lookup counts as not local.
     */
    public static boolean isLocalAddress(InetAddress addr) {
      // check if the address is defined on any interface
      if (addr.isAnyLocalAddress() || addr.isLoopbackAddress()) {
        return true;
      }
      try {
        return NetworkInterface.getByInetAddress(addr) != null;
      } catch (Throwable e) {
        return false;
      }
    }
  }

  public interface PacketListener {
    void onPacket(DatagramPacket packet);
  }
}
