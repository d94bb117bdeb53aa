package ads;

import runtime.IndexHolder;
import runtime.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.emoji2.text.k_2;

import com.google.android.gms.internal.ads.Pb;
import com.google.android.gms.internal.ads.S7;
import com.google.android.gms.internal.ads.Sa;
import com.google.android.gms.internal.ads.bm;
import com.google.android.gms.internal.ads.na;
import com.google.android.gms.internal.ads.q8;
import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.compat.TaggedHolder;

import ads2.AdConfigLoader;
import ads2.AdPlacementConfig;
import ads2.AdState;
import ads2.AdTag;
import ads2.BannerAdListener;
import ads2.DeferredTask;
import ads2.InitCallback;
import ads2.InterstitialCache;
import ads2.NativeAdListener;
import ads2.NextCheckTask;
import ads2.ShowAdTask;

import adsdk.AdLoadRequest;
import adsdk.BannerView;
import adsdk.NativeAdLoader;
import adsdk.WaitSignal;

import recycler.ConsentFormCallback;
import recycler.DeviceInfo;

import adclient.AdListenerBridge;
import adclient.AdLoaderBuilderTask;
import adclient.ClientFactory;
import adclient.ClientRegistry;
import adclient.ContextProbe;
import adclient.FlagRegistry;
import adclient.InitRunnable;
import adclient.MobileAdsManager;
import adclient.NoOpLoader;
import adclient.NoOpLoaderWrapper;
import adclient.ServerHelper;

import adutil.AdExecutors;
import adutil.AdLog;

import enumutil.EnumOrdinals;
import handlers.NativeAdHandler;
import hex.HexChars;
import interstitial.InterstitialCallback;
import logging.ErrorLogger;
import nativeads.NativeAdRenderer;
import platform.PlatformVersion;
import random.RandomSource;
import reflection.SuppressedAccess;
import results.ImmediateResult;
import strings.Messages;
import text.Analytics;
import triggers.UriTrigger;
import triggers.UriTriggerSet;

import viewcompat.TransitionAlphaCompat;

public abstract class AdLoaderHelper {
    public static void extractNativeLibrary(Context app, String[] abis, File destFile) {
        InputStream in = null;
        FileOutputStream out = null;

        d1_2 fileEntry = null;
        try {
            fileEntry = AdLoaderHelper.findLibraryZipEntry(app, abis);

            if(fileEntry == null) {
                throw new IllegalArgumentException("not found: " + "libopenvpn.so");
            }

            ZipFile zipFile = (ZipFile) fileEntry.A;
            ZipEntry zipEntry = (ZipEntry) fileEntry.B;

            // Up to five attempts. After five failed attempts the method returns without throwing,
            // leaving destFile possibly incomplete.
            for (int i = 0; i < 5; i++) {
                try {
                    // If the file is missing and cannot be created, this attempt is skipped
                    // without opening the entry.
                    if (destFile.exists() || destFile.createNewFile()) {
                        try {
                            in = zipFile.getInputStream(zipEntry);
                            out = new FileOutputStream(destFile);

                            Preconditions.checkNotNull(in);
                            byte[] buffer = new byte[4096];
                            long written = 0;
                            for (int num = in.read(buffer); num != -1; num = in.read(buffer)) {
                                out.write(buffer, 0, num);
                                written += num;
                            }
                            out.flush();
                            // Syncing before the length check makes destFile.length() reflect
                            // bytes that actually reached storage.
                            out.getFD().sync(); // Ensure data was written!

                            // A short file means a failed attempt. The input is closed here, and
                            // the output is closed by the finally block before the retry.
                            if (written != destFile.length()) {
                                AdLoaderHelper.closeQuietly(in);
                                in = null;
                                // Something went wrong!
                                continue;
                            }

                            // The library is made readable and executable for everyone; writable
                            // is set for the owner only.
                            destFile.setReadable(true, false);
                            destFile.setExecutable(true, false);
                            destFile.setWritable(true);

                            // SUCCESS
                            return;
                        } catch (FileNotFoundException ignore) {
                            AdLoaderHelper.closeQuietly(in);
                            in = null;
                        } catch (IOException ignore) {
                            AdLoaderHelper.closeQuietly(in);
                            in = null;
                        } finally {
                            AdLoaderHelper.closeQuietly(in);
                            AdLoaderHelper.closeQuietly(out);
                        }
                    }
                } catch (IOException ignore) {
                }
            }
        } finally {
            // The ZipFile opened by findLibraryZipEntry is closed here on every path, including
            // success and the not-found throw.
            if (fileEntry != null) {
                try {
                    ((ZipFile) fileEntry.A).close();
                } catch (IOException ignore) {

                }
            }
        }
    }

    /**
     * Looks for lib/&lt;abi&gt;/libopenvpn.so in the base APK and its splits.
     * Returns a holder with the open ZipFile in A and the entry in B, or null.
     */
    public static d1_2 findLibraryZipEntry(Context context, String[] abis) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        String[] sourceDirs;
        // The base APK is searched first, then each split in order. An entry in an earlier APK
        // wins over a better ABI in a later one.
        if (splitSourceDirs != null && splitSourceDirs.length != 0) {
            sourceDirs = new String[splitSourceDirs.length + 1];
            sourceDirs[0] = applicationInfo.sourceDir;
            String[] splits = applicationInfo.splitSourceDirs;
            System.arraycopy(splits, 0, sourceDirs, 1, splits.length);
        } else {
            sourceDirs = new String[]{applicationInfo.sourceDir};
        }
        ZipFile zipFile = null;
        for (String sourceDir : sourceDirs) {
            if (sourceDir != null) {
                for (int attempt = 0; attempt < 5; attempt++) {
                    try {
                        zipFile = new ZipFile(new File(sourceDir), ZipFile.OPEN_READ);
                    } catch (IOException ignored) {
                        continue;
                    }
                    break;
                }
                if (zipFile != null) {
                    for (int attempt = 0; attempt < 5; attempt++) {
                        for (String abi : abis) {
                            char separatorChar = File.separatorChar;
                            // ABIs are tried in the order given, so the caller's array is its
                            // preference order.
                            ZipEntry entry = zipFile.getEntry("lib" + separatorChar + abi + separatorChar + "libopenvpn.so");
                            if (entry != null) {
                                // The returned ZipFile stays open; the caller owns it and must
                                // close it.
                                d1_2 result = new d1_2(2, false);
                                result.A = zipFile;
                                result.B = entry;
                                return result;
                            }
                        }
                    }
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {}
                }
            }
        }
        // Null means no APK contains the library for any of the given ABIs.
        return null;
    }

    /**
     * Expected format: an int count, then count pairs of UTF string and boolean. Null bytes or a
     * count <= 0 give an empty set. On an IOException, the entries read so far are kept.
     */
    public static UriTriggerSet parseUriList(byte[] bytes) {
        UriTriggerSet list = new UriTriggerSet();
        if (bytes != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                for (int readInt = objectInputStream.readInt(); readInt > 0; readInt--) {
                    list.items.add(new UriTrigger(Uri.parse(objectInputStream.readUTF()), objectInputStream.readBoolean()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                try {
                    byteArrayInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        return list;
    }

    public static String buildLogTag(String name) {
        // Before API 26, Log.isLoggable rejects tags longer than 23 characters. "TRuntime." takes
        // 9 of them, so names past 14 characters are cut on those versions.
        if (Build.VERSION.SDK_INT < 26) {
            String concat = "TRuntime.".concat(name);
            return concat.length() > 23 ? concat.substring(0, 23) : concat;
        }
        return "TRuntime.".concat(name);
    }

    public static void logError(Exception exception, String tag, String message) {
        String buildLogTag = buildLogTag(tag);
        // Level 6 is Log.ERROR; the message is built only when that level is enabled for the tag.
        if (Log.isLoggable(buildLogTag, 6)) {
            Log.e(buildLogTag, message, exception);
        }
    }

    public static void logDebug(Object arg, String tag, String format) {
        String buildLogTag = buildLogTag(tag);
        // Level 3 is Log.DEBUG; String.format runs only when debug logging is enabled.
        if (Log.isLoggable(buildLogTag, 3)) {
            Log.d(buildLogTag, String.format(format, arg));
        }
    }

    public static void addSuppressedSafely(Throwable throwable, Throwable exception) {
        try {
            Preconditions.checkNotNull(throwable, "<this>");
            Preconditions.checkNotNull(exception, "exception");
            // addSuppressed throws IllegalArgumentException when a throwable suppresses itself, so
            // self-suppression is skipped silently.
            if (throwable != exception) {
                Integer version = PlatformVersion.value;
                if (version == null || version.intValue() >= 19) {
                    throwable.addSuppressed(exception);
                    return;
                }
                // Old runtimes reach addSuppressed through reflection.
                Method method = SuppressedAccess.addSuppressed;
                if (method != null) {
                    method.invoke(throwable, exception);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including one from the reflective invoke, is rethrown unchecked.
            // sneakyThrow never returns, so the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Offsets are not checked against array lengths; an out-of-range read throws
     * ArrayIndexOutOfBoundsException. A byteCount of 0 always returns true.
     */
    public static final boolean areByteRangesEqual(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        Preconditions.checkNotNull(a, "a");
        Preconditions.checkNotNull(b, "b");
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {}
        }
    }

    public static void checkRangeBounds(int start, int end, int size) {
        String str;
        // The message names the first bound that is wrong. Example: start 2, end 1, size 5 reports
        // that end index (1) must not be less than start index (2).
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                str = positionErrorMessage(start, size, "start index");
            } else if (end < 0 || end > size) {
                str = positionErrorMessage(end, size, "end index");
            } else {
                str = Messages.format("end index (%s) must not be less than start index (%s)", end, start);
            }
            throw new IndexOutOfBoundsException(str);
        }
    }

    public static String positionErrorMessage(int index, int size, String desc) {
        // A negative index is reported before the size is checked, so a negative size is caught
        // only for non-negative indexes.
        if (index < 0) {
            return Messages.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return Messages.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    public abstract void setTypefaceStyle(Typeface typeface, boolean z);

    /**
     * Unlike positions, an element index equal to size is out of range.
     */
    public static void checkElementIndex(int index, int size) {
        String v;
        if (index < 0 || index >= size) {
            if (index >= 0) {
                if (size < 0) {
                    throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
                }
                v = Messages.format("%s (%s) must be less than size (%s)", "index", index, size);
            } else {
                v = Messages.format("%s (%s) must not be negative", "index", index);
            }
            throw new IndexOutOfBoundsException(v);
        }
    }

    public abstract View getChildView(int i);

    public abstract void removeChildAt(int i);

    public abstract Object parseActivityResult(int i, Intent intent);

    public abstract boolean isAttachedToWindow();

    public abstract Intent createIntent(Context context, Object obj);

    public ImmediateResult getAdapterInfo(Context context, Object obj) {
        return null;
    }

    public static boolean viewFlagsFieldFetched;

    public static boolean useAlphaCompat = true;

    public static Field viewFlagsField;

    public void setViewAlpha(View view, float alpha) {
        // useAlphaCompat is static, so the first NoSuchMethodError switches every later call in
        // the process to the plain View alpha.
        if (useAlphaCompat) {
            try {
                TransitionAlphaCompat.set(view, alpha);
                return;
            } catch (NoSuchMethodError e) {
                useAlphaCompat = false;
            }
        }
        view.setAlpha(alpha);
    }

    public float getViewAlpha(View view) {
        if (useAlphaCompat) {
            try {
                return TransitionAlphaCompat.get(view);
            } catch (NoSuchMethodError e) {
                useAlphaCompat = false;
            }
        }
        return view.getAlpha();
    }

    // Writes the visibility bits of View.mViewFlags directly.
    public void setTransitionVisibility(View view, int visibility) {
        // The reflective lookup runs once per process. If the field is missing, viewFlagsField
        // stays null and every later call does nothing.
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                int flags = field.getInt(view);
                // Visibility lives in bits 2 and 3 of mViewFlags (VISIBLE 0, INVISIBLE 4, GONE 8),
                // so ~0xc clears only those bits before the new value is ORed in. All other view
                // flags are kept.
                viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (IllegalAccessException ignored) {}
        }
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // ORing offset and byteCount catches a negative in either with one sign test. Comparing
        // size - offset instead of offset + byteCount avoids long overflow. Example: size 10,
        // offset 8, byteCount 3 gives 2 < 3, so it throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static final String toHexString(int value) {
        // Zero is handled first because stripping leading zeros would otherwise leave nothing.
        // Negative values always give eight digits, since each nibble is masked with 15.
        if (value == 0) {
            return "0";
        }
        char[] digits = HexChars.digits;
        char[] chars = new char[]{digits[(value >> 28) & 15], digits[(value >> 24) & 15], digits[(value >> 20) & 15], digits[(value >> 16) & 15], digits[(value >> 12) & 15], digits[(value >> 8) & 15], digits[(value >> 4) & 15], digits[value & 15]};
        int start = 0;
        // Leading zero digits are dropped. Example: 0x1F keeps only its last two digits.
        while (start < 8 && chars[start] == '0') {
            start++;
        }
        if (start < 0) {
            throw new IndexOutOfBoundsException(Analytics.join(start, "startIndex: ", ", endIndex: 8, size: 8"));
        }
        if (start > 8) {
            throw new IllegalArgumentException(Analytics.join(start, "startIndex: ", " > endIndex: 8"));
        }
        return new String(chars, start, 8 - start);
    }

    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    public static int computeScrollExtent(ConsentFormCallback state, androidx.emoji2.text.f_2 orientation, View startChild, View endChild, DeviceInfo layoutManager, boolean smoothScrollbarEnabled) {
        // Zero when there are no children, no items, or either edge child is null. Without smooth
        // scrolling the extent is the count of items between the two children, inclusive. Example:
        // positions 3 and 7 give 5.
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return Math.abs(DeviceInfo.getPosition(startChild) - DeviceInfo.getPosition(endChild)) + 1;
            }
            int extent = orientation.b(endChild) - orientation.e(startChild);
            return Math.min(orientation.l(), extent);
        }
        return 0;
    }

    public static int computeScrollOffset(ConsentFormCallback state, androidx.emoji2.text.f_2 orientation, View startChild, View endChild, DeviceInfo layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            int minPosition = Math.min(DeviceInfo.getPosition(startChild), DeviceInfo.getPosition(endChild));
            int maxPosition = Math.max(DeviceInfo.getPosition(startChild), DeviceInfo.getPosition(endChild));
            int itemsBefore;
            if (reverseLayout) {
                // In a reverse layout, the items counted are those after the last visible
                // position. Example: 20 items with max position 15 give 4.
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            // The item count is scaled by the measured span between the two children divided by
            // the number of items they cover.
            return Math.round(itemsBefore
                    * ((float) Math.abs(orientation.b(endChild) - orientation.e(startChild)) / (Math.abs(DeviceInfo.getPosition(startChild) - DeviceInfo.getPosition(endChild)) + 1))
                    + (orientation.k() - orientation.e(startChild)));
        }
        return 0;
    }

    public static int computeScrollRange(ConsentFormCallback state, androidx.emoji2.text.f_2 orientation, View startChild, View endChild, DeviceInfo layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return state.getItemCount();
            }
            // The total is estimated as span per covered item times the item count. Example: a
            // span of 300 over positions 2 to 4, with 10 items, gives 1000.
            return (int) ((float) (orientation.b(endChild) - orientation.e(startChild)) / (Math.abs(DeviceInfo.getPosition(startChild) - DeviceInfo.getPosition(endChild)) + 1) * state.getItemCount());
        }
        return 0;
    }

    // Last element of the progression start..end with the given step.
    public static final int progressionLastElement(int start, int end, int step) {
        // Remainders are folded into [0, step) so that negative bounds work. Example: start 0, end
        // 10, step 3 gives endMod 1, startMod 0, diff 1, so the result is 9 (0, 3, 6, 9). An empty
        // progression (start >= end) returns end unchanged.
        if (step > 0) {
            if (start < end) {
                int endRem = end % step;
                int endMod = endRem < 0 ? endRem + step : endRem;
                int startRem = start % step;
                int diff = (endMod - (startRem < 0 ? startRem + step : startRem)) % step;
                return end - (diff < 0 ? diff + step : diff);
            }
        } else {
            // Reached only when step <= 0, so this test rejects exactly zero.
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            // Mirror case for a negative step. Example: start 10, end 0, step -3 gives startMod 1,
            // endMod 0, diff 1, so the result is 1 (10, 7, 4, 1).
            if (start > end) {
                int negStep = -step;
                int startRem = start % negStep;
                int startMod = startRem < 0 ? startRem + negStep : startRem;
                int endRem = end % negStep;
                int diff = (startMod - (endRem < 0 ? endRem + negStep : endRem)) % negStep;
                return (diff < 0 ? diff + negStep : diff) + end;
            }
        }
        return end;
    }

    /**
     * Stored values are zero-based and the returned codes one-based; anything else throws.
     */
    public static int intToBackoffPolicy(int value) {
        if (value == 0) {
            return 1;
        }
        if (value == 1) {
            return 2;
        }
        throw new IllegalArgumentException(Analytics.join(value, "Could not convert ", " to BackoffPolicy"));
    }

    public static int intToNetworkType(int value) {
        if (value == 0) {
            return 1;
        }
        if (value == 1) {
            return 2;
        }
        if (value == 2) {
            return 3;
        }
        if (value == 3) {
            return 4;
        }
        if (value == 4) {
            return 5;
        }
        // The last network type only exists from API 30 on.
        if (Build.VERSION.SDK_INT < 30 || value != 5) {
            throw new IllegalArgumentException(Analytics.join(value, "Could not convert ", " to NetworkType"));
        }
        return 6;
    }

    public static int intToOutOfQuotaPolicy(int value) {
        if (value == 0) {
            return 1;
        }
        if (value == 1) {
            return 2;
        }
        throw new IllegalArgumentException(Analytics.join(value, "Could not convert ", " to OutOfQuotaPolicy"));
    }

    public static int intToState(int value) {
        if (value == 0) {
            return 1;
        }
        if (value == 1) {
            return 2;
        }
        if (value == 2) {
            return 3;
        }
        if (value == 3) {
            return 4;
        }
        if (value == 4) {
            return 5;
        }
        if (value == 5) {
            return 6;
        }
        throw new IllegalArgumentException(Analytics.join(value, "Could not convert ", " to State"));
    }

    /**
     * Inverse of intToState: ordinals 0 to 5 map back to the same stored ints.
     */
    public static int stateToInt(int state) {
        int ordinal = EnumOrdinals.ordinal(state);
        switch (ordinal) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                throw new IllegalArgumentException("Could not convert " + Analytics.nameOf(state) + " to int");
        }
    }

    public static final void loadBannerChain(IndexHolder indexHolder, List tags, FrameLayout layout, Activity activity, int adWidth, boolean isRefresh, Context context) {
        try {
            // indexHolder is shared with the listener, and every call advances it by one tag.
            // Callers start it at -1, so the first call tries tag 0. Tags whose network is not
            // admob are skipped by recursing.
            int i = indexHolder.index + 1;
            indexHolder.index = i;
            if (i >= tags.size()) {
                Log.i(AdState.tag, "no fill @ banner ads");
                clearBanner(context, activity, layout);
                Bundle bundle = new Bundle();
                bundle.putInt("code", AdState.lastErrorCode);
                FirebaseAnalytics firebaseAnalytics = AdState.analytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("banner_no_fill", bundle);
                }
                return;
            }
            AdTag tag = (AdTag) tags.get(indexHolder.index);
            Log.i(AdState.tag, "choosing " + tag.network + " for banner");
            if (!tag.network.equals("admob")) {
                loadBannerChain(indexHolder, tags, layout, activity, adWidth, isRefresh, context);
                return;
            }
            IndexHolder retryCounter = new IndexHolder();
            // Any first child that is not the shared banner is cleared and destroyed, so only one
            // banner instance is ever attached.
            if (layout.getChildCount() != 0
                    && (!(layout.getChildAt(0) instanceof BannerView) || !Preconditions.areEqual(layout.getChildAt(0), AdState.bannerView))) {
                clearBanner(context, activity, layout);
            }
            // This must run before AdState.adIndex is read below, because initMobileAds picks that
            // index on its first call.
            initMobileAds(activity);
            boolean created;
            if (AdState.bannerView == null) {
                AdState.bannerView = new BannerView(activity);
                AdState.bannerView.setAdSize(WaitSignal.adaptiveSize(activity, adWidth));
                AdState.bannerView.setAdUnitId((String) AdState.interstitialIds.get(AdState.adIndex));
                created = true;
            } else {
                created = false;
            }
            AdState.bannerView.setAdListener(new BannerAdListener(retryCounter, activity, isRefresh, tag, indexHolder, tags, layout, adWidth, context));
            ViewParent parent = AdState.bannerView != null ? AdState.bannerView.getParent() : null;
            // A view can have only one parent, so the shared banner is detached from any earlier
            // container before being added here.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(AdState.bannerView);
            }
            layout.removeAllViews();
            layout.addView(AdState.bannerView);
            AdState.bannerView.resume();
            // Only a freshly created banner needs its first request.
            if (created) {
                AdState.bannerView.loadAd(createAdRequest());
            }
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("where", "51");
            FirebaseAnalytics firebaseAnalytics = AdState.analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("ad_exc", bundle);
            }
        }
    }

    public static void clearBanner(Context context, Activity activity, FrameLayout layout) {
        if (layout.getChildCount() != 0) {
            // Only the first child is destroyed, after the layout has already dropped all views.
            View child = layout.getChildAt(0);
            layout.removeAllViews();
            try {
                if (child instanceof BannerView) {
                    ((BannerView) child).destroy();
                }
            } catch (Exception e) {
                ErrorLogger.log(e, "BannerExc: ", AdState.tag);
            }
        }
    }

    public static void disconnectNativeAds(Context context, Activity activity, boolean autoShow) {
        AdConfigLoader.init(context);
        if (AdConfigLoader.configs.containsKey("disconnect_native")) {
            AdPlacementConfig adPlacementConfig = (AdPlacementConfig) AdConfigLoader.configs.get("disconnect_native");
            Preconditions.checkNotNull(adPlacementConfig);
            if (adPlacementConfig.enabled) {
                IndexHolder indexHolder = new IndexHolder();
                // Starts at -1 so that the first step of the chain advances to tag 0.
                indexHolder.index = -1;
                AdPlacementConfig adPlacementConfig2 = (AdPlacementConfig) AdConfigLoader.configs.get("disconnect_native");
                Preconditions.checkNotNull(adPlacementConfig2);
                ArrayList tags = adPlacementConfig2.tags;
                // Drop a cached native ad once it has expired.
                if (System.currentTimeMillis() > AdState.nativeAdExpiresAt) {
                    AdState.nativeAdExpiresAt = Long.MAX_VALUE;
                    Pb cachedAd = AdState.nativeAd;
                    AdState.nativeAd = null;
                    if (cachedAd != null) {
                        try {
                            try {
                                cachedAd.a.u();
                            } catch (RemoteException e) {
                                AdLog.error("", e);
                            }
                        } catch (Exception ignored) {}
                    }
                }
                loadNativeAdChain(indexHolder, activity, context, tags, autoShow);
            }
        }
    }

    public static final void loadNativeAdChain(IndexHolder indexHolder, Activity activity, Context context, List tags, boolean autoShow) {
        try {
            int i = indexHolder.index + 1;
            indexHolder.index = i;
            if (i >= tags.size()) {
                Log.i(AdState.tag, "no fill @ native ads");
                return;
            }
            AdTag tag = (AdTag) tags.get(indexHolder.index);
            if (tag.network.equals("admob")) {
                buildNativeAdLoader(context, tag);
                AdState.onLoaded = new NextCheckTask();
                AdState.nativeCallback = new ShowAdTask(indexHolder, activity, context, tags, autoShow);
                // With a cached ad present nothing is requested; only the callbacks above are
                // replaced.
                if (AdState.nativeAd == null) {
                    NativeAdLoader loader = AdState.rewardedAd;
                    Preconditions.checkNotNull(loader);
                    boolean loading;
                    try {
                        loading = loader.delegate.isLoading();
                    } catch (RemoteException e) {
                        AdLog.warn("Failed to check if ad is loading.", e);
                        loading = false;
                    }
                    // A request is sent only when no load is in progress. A RemoteException while
                    // checking counts as not loading, so a request is still sent.
                    if (!loading) {
                        NativeAdLoader loader2 = AdState.rewardedAd;
                        Preconditions.checkNotNull(loader2);
                        loader2.loadAd(createAdRequest());
                        return;
                    }
                    return;
                }
                return;
            }
            loadNativeAdChain(indexHolder, activity, context, tags, autoShow);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("where", "52");
            FirebaseAnalytics firebaseAnalytics = AdState.analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("ad_exc", bundle);
            }
            Log.i(AdState.tag, "native load error: " + e.getMessage());
        }
    }

    public static void initMobileAds(Context context) {
        Preconditions.checkNotNull(context, "activity");
        if (!AdState.ready) {
            // The index is drawn once, bounded by the longest of the three id lists, and reused by
            // every later caller.
            AdState.adIndex = RandomSource.DEFAULT.nextInt(Math.max(Math.max(AdState.interstitialIds.size(), AdState.connectIds.size()), AdState.disconnectIds.size()));
            InitCallback initializationCompleteListener = new InitCallback();
            MobileAdsManager e = MobileAdsManager.getInstance();
            Object obj = e.lock;
            // Only the first caller starts initialization; later callers just queue their listener.
            boolean startInit = false;
            // Only the listener bookkeeping is done under e.lock. Settings creation and startup
            // run afterwards under managerLock, so callers that only queue a listener do not wait
            // on them.
            synchronized (obj) {
                if (e.initializing) {
                    e.listeners.add(initializationCompleteListener);
                } else if (e.initialized) {
                    e.getInitStatus();
                } else {
                    e.initializing = true;
                    e.listeners.add(initializationCompleteListener);
                    startInit = true;
                }
            }
            if (startInit) {
                synchronized (e.managerLock) {
                    try {
                        e.createSettingManager(context);
                        e.settingManager.setInitCallback(new bm(1, e));
                        e.settingManager.setAdapterCreator(new Sa());
                    } catch (RemoteException e3) {
                        AdLog.warn("MobileAdsSettingManager initialization failed", e3);
                    }
                    S7.a(context);
                    // Flags decide whether initialization runs on the primary executor, the
                    // secondary executor, or the calling thread.
                    if (!((Boolean) q8.a.s()).booleanValue() || !((Boolean) FlagRegistry.instance.flags.get(S7.hb)).booleanValue()) {
                        if (((Boolean) q8.b.s()).booleanValue() && ((Boolean) FlagRegistry.instance.flags.get(S7.hb)).booleanValue()) {
                            AdExecutors.secondary.execute(new InitRunnable(e, 1));
                        } else {
                            AdLog.debug("Initializing on calling thread");
                            e.startInitialization();
                        }
                    } else {
                        AdLog.debug("Initializing on bg thread");
                        AdExecutors.primary.execute(new InitRunnable(e, 0));
                    }
                    new ContextProbe(context);
                    new ContextProbe(context);
                    new ContextProbe(context);
                }
            }
            // Set only after the first full pass, so every later call returns without touching the
            // manager.
            AdState.ready = true;
        }
    }

    public static final void loadNativeAd(IndexHolder indexHolder, List tags, MainActivity mainActivity, LinearLayout linearLayout) {
        int i = indexHolder.index + 1;
        indexHolder.index = i;
        if (i >= tags.size()) {
            Log.i(AdState.tag, "no fill @ native ads");
            Bundle bundle = new Bundle();
            bundle.putInt("code", AdState.lastErrorCode);
            FirebaseAnalytics firebaseAnalytics = AdState.analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("native_no_fill", bundle);
                return;
            }
            return;
        }
        AdTag tag = (AdTag) tags.get(indexHolder.index);
        if (!tag.network.equals("admob")) {
            loadNativeAd(indexHolder, tags, mainActivity, linearLayout);
            return;
        }
        buildNativeAdLoader(mainActivity, tag);
        // A cached ad is shown at once instead of starting a new request.
        if (AdState.nativeAd != null) {
            showPrecachedNativeAd(mainActivity, linearLayout);
            return;
        }
        AdState.onLoaded = new NativeAdRenderer(mainActivity, 3, linearLayout);
        AdState.nativeCallback = new DeferredTask(mainActivity, indexHolder, tags, linearLayout, 0);
        NativeAdLoader loader = AdState.rewardedAd;
        Preconditions.checkNotNull(loader);
        boolean loading;
        try {
            loading = loader.delegate.isLoading();
        } catch (RemoteException e) {
            AdLog.warn("Failed to check if ad is loading.", e);
            loading = false;
        }
        if (!loading) {
            NativeAdLoader loader2 = AdState.rewardedAd;
            Preconditions.checkNotNull(loader2);
            loader2.loadAd(createAdRequest());
        }
    }

    public static final void showPrecachedNativeAd(MainActivity activity, LinearLayout linearLayout) {
        Pb cachedAd = AdState.nativeAd;
        // The static is cleared before the UI post, so a second call cannot hand out the same ad
        // twice.
        AdState.nativeAd = null;
        if (cachedAd != null) {
            // The ad is rendered on the UI thread because callers may arrive from other threads.
            activity.runOnUiThread(new k_2(linearLayout, activity, cachedAd, 3));
            Bundle bundle = new Bundle();
            bundle.putString("network", "admob");
            bundle.putBoolean("precached", true);
            FirebaseAnalytics firebaseAnalytics = AdState.analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("native_shown", bundle);
            }
        }
    }

    public static final void precacheNativeAd(IndexHolder indexHolder, List tags, MainActivity mainActivity, LinearLayout linearLayout) {
        int i = indexHolder.index + 1;
        indexHolder.index = i;
        // No tag had a cached ad, so the index is reset to -1 and loadNativeAd walks the whole
        // list again, this time loading.
        if (i >= tags.size()) {
            Log.i(AdState.tag, "no precache @ native ad");
            indexHolder.index = -1;
            loadNativeAd(indexHolder, tags, mainActivity, linearLayout);
            return;
        }
        AdTag tag = (AdTag) tags.get(indexHolder.index);
        if (tag.network.equals("admob")) {
            Pb cachedAd = AdState.nativeAd;
            if (cachedAd != null) {
                showPrecachedNativeAd(mainActivity, linearLayout);
                return;
            } else {
                precacheNativeAd(indexHolder, tags, mainActivity, linearLayout);
                return;
            }
        }
        precacheNativeAd(indexHolder, tags, mainActivity, linearLayout);
    }

    public static void buildNativeAdLoader(Context context, AdTag adTag) {
        initMobileAds(context);
        // The loader is built once and kept in AdState.rewardedAd. The placementId of any later
        // tag is ignored.
        if (AdState.rewardedAd == null) {
            String placementId = adTag.placementId;
            ClientFactory clientFactory = ClientRegistry.instance.clientFactory;
            Sa sa = new Sa();
            ServerHelper builder = (ServerHelper) new AdLoaderBuilderTask(clientFactory, context, placementId, sa).create(context, false);
            try {
                builder.addNativeListener(new v9(1, new NativeAdHandler(29)));
            } catch (RemoteException e) {
                AdLog.warn("Failed to add google native ad listener", e);
            }
            try {
                builder.setAdListener(new AdListenerBridge(new NativeAdListener()));
            } catch (RemoteException e2) {
                AdLog.warn("Failed to set AdListener.", e2);
            }
            NativeAdLoader nativeAdLoader;
            try {
                nativeAdLoader = new NativeAdLoader(context, builder.build());
            } catch (RemoteException e3) {
                AdLog.error("Failed to build AdLoader.", e3);
                nativeAdLoader = new NativeAdLoader(context, new NoOpLoaderWrapper(new NoOpLoader()));
            }
            AdState.rewardedAd = nativeAdLoader;
        }
    }

    public static AdLoadRequest createAdRequest() {
        return new AdLoadRequest(new TaggedHolder(28));
    }

    /**
     * One cache per spot, created on first lookup and kept in AdState.configs.
     */
    public static InterstitialCache getOrCreateAdState(String spot) {
        LinkedHashMap caches = AdState.configs;
        if (!caches.containsKey(spot)) {
            caches.put(spot, new InterstitialCache());
        }
        InterstitialCache cache = (InterstitialCache) caches.get(spot);
        Preconditions.checkNotNull(cache);
        return cache;
    }

    public static void precacheInterstitial(String spot, Context context, Activity activity) {
        AdConfigLoader.init(context);
        if (AdConfigLoader.configs.containsKey(spot)) {
            AdPlacementConfig adPlacementConfig = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
            Preconditions.checkNotNull(adPlacementConfig);
            if (adPlacementConfig.enabled) {
                InterstitialCache orCreateAdState = getOrCreateAdState(spot);
                IndexHolder indexHolder = new IndexHolder();
                indexHolder.index = -1;
                AdPlacementConfig adPlacementConfig2 = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
                Preconditions.checkNotNull(adPlacementConfig2);
                precacheInterstitialAd(indexHolder, activity, context, spot, adPlacementConfig2.tags, orCreateAdState);
            }
        }
    }

    public static final void precacheInterstitialAd(IndexHolder indexHolder, Activity activity, Context context, String spot, List tags, InterstitialCache interstitialCache) {
        try {
            int i = indexHolder.index + 1;
            indexHolder.index = i;
            if (i >= tags.size()) {
                Log.i(AdState.tag, "no fill @ interstitial ads");
                return;
            }
            AdTag tag = (AdTag) tags.get(indexHolder.index);
            if (tag.network.equals("admob")) {
                initMobileAds(context);
                interstitialCache.dropExpired();
                interstitialCache.load(context, activity, tag, spot);
                return;
            }
            precacheInterstitialAd(indexHolder, activity, context, spot, tags, interstitialCache);
        } catch (Exception e) {
            Log.e(AdState.tag, "interstial precache: " + e.getMessage());
        }
    }

    public static void preloadAndShowInterstitial(String spot, Context context, Activity activity) {
        Preconditions.checkNotNull(activity, "activity");
        AdConfigLoader.init(context);
        if (AdConfigLoader.configs.containsKey(spot)) {
            AdPlacementConfig adPlacementConfig = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
            Preconditions.checkNotNull(adPlacementConfig);
            if (adPlacementConfig.enabled) {
                InterstitialCache orCreateAdState = getOrCreateAdState(spot);
                // The existing cache is taken first and then replaced in the map. Its ad can still
                // be shown below, while later lookups for this spot get a fresh cache.
                AdState.configs.put(spot, new InterstitialCache());
                IndexHolder indexHolder = new IndexHolder();
                indexHolder.index = -1;
                AdPlacementConfig adPlacementConfig2 = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
                Preconditions.checkNotNull(adPlacementConfig2);
                precacheAndShowInterstitial(indexHolder, activity, context, spot, adPlacementConfig2.tags, orCreateAdState);
            }
        }
    }

    public static final void precacheAndShowInterstitial(IndexHolder indexHolder, Activity activity, Context context, String spot, List tags, InterstitialCache interstitialCache) {
        int i = indexHolder.index + 1;
        indexHolder.index = i;
        // With no cached ad at any tag, the index restarts at -1 and a live load chain begins.
        if (i >= tags.size()) {
            Log.i(AdState.tag, "no precache @ interstitial ad");
            indexHolder.index = -1;
            loadInterstitialChain(indexHolder, activity, context, spot, tags, interstitialCache);
            return;
        }
        AdTag tag = (AdTag) tags.get(indexHolder.index);
        try {
            if (tag.network.equals("admob")) {
                interstitialCache.dropExpired();
                na interstitialAd = interstitialCache.ad;
                if (interstitialAd != null) {
                    showInterstitialNow(spot, interstitialCache, activity);
                } else {
                    precacheAndShowInterstitial(indexHolder, activity, context, spot, tags, interstitialCache);
                }
            } else {
                precacheAndShowInterstitial(indexHolder, activity, context, spot, tags, interstitialCache);
            }
        } catch (Exception ignored) {
            precacheAndShowInterstitial(indexHolder, activity, context, spot, tags, interstitialCache);
        }
    }

    public static final void showInterstitialNow(String spot, InterstitialCache interstitialCache, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("network", "admob");
        bundle.putBoolean("precached", true);
        bundle.putString("spot", spot);
        // Analytics is optional; when it is null the event is simply not logged.
        FirebaseAnalytics firebaseAnalytics = AdState.analytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("interstitial_shown", bundle);
        }
        Log.e(AdState.tag, "Interstital shown: " + spot + " ");
        na interstitialAd = interstitialCache.ad;
        Preconditions.checkNotNull(interstitialAd);
        // The cache is emptied before use, so the same ad object is never taken twice.
        interstitialCache.ad = null;
        interstitialAd.b(activity);
    }

    public static final void loadInterstitialChain(IndexHolder indexHolder, Activity activity, Context context, String spot, List tags, InterstitialCache interstitialCache) {
        int i = indexHolder.index + 1;
        indexHolder.index = i;
        if (i >= tags.size()) {
            Log.i(AdState.tag, "no fill @ interstitial ad");
            Bundle bundle = new Bundle();
            bundle.putString("spot", spot);
            bundle.putInt("code", AdState.lastErrorCode);
            FirebaseAnalytics firebaseAnalytics = AdState.analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("interstitial_no_fill", bundle);
                return;
            }
            return;
        }
        AdTag tag = (AdTag) tags.get(indexHolder.index);
        if (tag.network.equals("admob")) {
            initMobileAds(activity);
            interstitialCache.dropExpired();
            // The failure count starts at zero for each new load chain.
            interstitialCache.failures = 0;
            interstitialCache.listener = new InterstitialCallback(spot, interstitialCache, activity, 1);
            interstitialCache.load(context, activity, tag, spot);
            return;
        }
        loadInterstitialChain(indexHolder, activity, context, spot, tags, interstitialCache);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates as is.
        throw (T) thrown;
    }
}
