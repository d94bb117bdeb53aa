/*
 * Holds an IPv4 address with a prefix length, taken either from a dotted mask or given directly,
 * and can clear the host bits. kind records which constructor ran: 0 for the network forms, 1 for
 * the address-only forms and 2 for the empty one. Only kind 0 prints as address/prefix; the other
 * kinds fall back to Object.toString.
 */
package app.openvpn.net;

import netutil.IpCodec;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Objects;

/** Address with a prefix length; {@link #kind} tells which use of the fields applies. */
public final class IpNetwork {
  public final int kind;
  public String address;
  public int prefixLength;

  public IpNetwork(String ip, String mask) {
    kind = 0;
    Intrinsics.checkNotNullParameter(ip, "ip");
    Intrinsics.checkNotNullParameter(mask, "mask");
    address = ip;

    // Unsigned.
    long m = IpCodec.ipToLong(mask) + (1L << 32);
    int i = 0;

    while ((1 & m) == 0) {
      i++;
      m = m >> 1;
    }

    // mo is a run of ones 33 minus i bits wide; for i = 8 it is 0x1FFFFFF, which equals m, so the
    // prefix is 24.
    long mo = ((1L << 33) - 1) >> i;
    if (m != mo) {
      prefixLength = 32;
    } else {
      // An all-zero mask shifts out 32 zeros and leaves m = mo = 1, which gives prefix 0.
      prefixLength = 32 - i;
    }
  }

  public IpNetwork(String address, int prefixLength) {
    super();
    kind = 0;
    Intrinsics.checkNotNullParameter(address, "address");
    this.prefixLength = prefixLength;
    this.address = address;
  }

  public IpNetwork(String address) {
    kind = 1;
    this.address = address;
    prefixLength = 0;
  }

  public IpNetwork() {
    kind = 2;
  }

  public IpNetwork(byte[] address) {
    kind = 1;
    Objects.requireNonNull(address);
    this.address = null;
    this.prefixLength = 1;
  }

  public void normalize() {
    long bin = IpCodec.ipToLong(address);
    long binnet = 0xFFFFFFFFL << (32 - prefixLength) & bin;

    if (binnet == bin) return;

    long i1 = (binnet & (0xFFL << 24)) >> 24;
    long i2 = (binnet & (0xFFL << 16)) >> 16;
    long i3 = (binnet & (0xFFL << 8)) >> 8;
    long i4 = (binnet & 0xFFL);

    address = String.format(Locale.US, "%d.%d.%d.%d", i1, i2, i3, i4);
  }

  @Override
  public String toString() {
    switch (kind) {
      case 0:
        return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength);
      default:
        return super.toString();
    }
  }
}
