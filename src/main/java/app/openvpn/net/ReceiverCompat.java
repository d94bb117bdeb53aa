/*
 * One-line static wrappers around platform APIs added in later Android releases. They cover
 * JobInfo storage and battery constraints, notification channels, receiver registration with
 * export flags or a sender permission, clipping a rectangle out of a canvas, and a StrictMode
 * unbuffered-I/O check.
 */
package app.openvpn.net;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;

import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;
import free.vpn.unblock.proxy.unlimited.justvpn.push.FCMService;

/** Static wrappers around newer platform APIs. */
public abstract class ReceiverCompat {

  public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean requires) {
    builder.setRequiresStorageNotLow(requires);
  }

  /**
   * Channel id "news", name "News", default importance; building the object does not register it
   * with NotificationManager.
   */
  public static NotificationChannel newsChannel() {
    return new NotificationChannel("news", "News", NotificationManager.IMPORTANCE_DEFAULT);
  }

  public static NotificationChannel createChannel(int importance, String id, String name) {
    return new NotificationChannel(id, name, importance);
  }

  /**
   * Returns null if no channel with this id has been created.
   */
  public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
    return manager.getNotificationChannel("com.google.android.gms.availability");
  }

  /**
   * Uses the same id that getAvailabilityChannel looks up, with high importance, so notifications
   * make a sound and can appear as heads-up.
   */
  public static NotificationChannel createAvailabilityChannel(String name) {
    return new NotificationChannel(
        "com.google.android.gms.availability",
        name,
        NotificationManager.IMPORTANCE_HIGH);
  }

  /**
   * A null receiver registers nothing; the call only returns the current sticky intent that
   * matches the filter, or null if there is none.
   */
  public static Intent registerStickyReceiver(Context context, IntentFilter filter) {
    return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean requires) {
    builder.setRequiresBatteryNotLow(requires);
  }

  public static void registerReceiver(
      Context context,
      BroadcastReceiver listener,
      IntentFilter filter,
      int flags) {
    // flags is passed through unchanged, so the caller decides whether the receiver is exported.
    context.registerReceiver(listener, filter, flags);
  }

  public static void registerBillingReceiver(
      Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
    // Only senders that hold the Play Billing broadcast permission can deliver to this receiver; a
    // null scheduler runs onReceive on the main thread.
    context.registerReceiver(
        receiver,
        filter,
        "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST",
        /* scheduler= */ null,
        flags);
  }

  public static void clipCanvasOut(Canvas canvas, RectF rect) {
    // Removes the rectangle from the drawable area, the opposite of clipRect.
    canvas.clipOutRect(rect);
  }

  public static void enableUnbufferedIoCheck(StrictMode.ThreadPolicy.Builder builder) {
    // Flags unbuffered I/O on any thread this policy is later applied to.
    builder.detectUnbufferedIo();
  }

  public static void registerVpnReceiver(
      AndroidOpenvpnService service, BroadcastReceiver receiver, IntentFilter filter) {
    // Registered as exported, so other apps can send broadcasts that match the filter.
    service.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
  }

  public static void registerPushReceiver(
      FCMService service, BroadcastReceiver receiver, IntentFilter filter) {
    // Not exported, so other apps cannot send broadcasts to the push receiver.
    service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

}
