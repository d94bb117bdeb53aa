/*
 * Turns a byte count into text with decimal units, picking the unit by thresholds of 1000 and
 * optionally wrapping it as a rate.
 */
package format;

import android.content.res.Resources;

import free.vpn.unblock.proxy.unlimited.justvpn.R;

/** Human-readable byte counts with decimal units: 999 B, 1.5 kB, 250.0 kB/s. */
public final class ByteFormat {
    private ByteFormat() {
    }

    public static String format(long bytes, boolean perSecond, Resources res) {
        String text;
        // Zero and negative counts take this branch too.
        if (bytes < 1000L) {
            text = res.getString(R.string.byte_format_b, bytes);
        } else if (bytes < 1000_000L) {
            // 1500 bytes gives 1500 / 1e3 = 1.5 for byte_format_kb; 999999 still lands here as
            // 999.999.
            text = res.getString(R.string.byte_format_kb, bytes / 1e3);
        } else if (bytes < 1000_000_000L) {
            text = res.getString(R.string.byte_format_mb, bytes / 1e6);
        } else {
            text = res.getString(R.string.byte_format_gb, bytes / 1e9);
        }
        return perSecond ? res.getString(R.string.byte_format_per_second, text) : text;
    }
}
