/*
 * Static helpers for several unrelated jobs: copying a native library from the installed APK files
 * into a file, reading a serialized list of URI triggers, building log tags, checking index
 * ranges, setting view alpha and visibility, computing RecyclerView scrollbar values, mapping
 * small integer codes, and running chains that load banner, native and interstitial ads. Each ad
 * chain starts with an IntRef set to -1 by its caller, adds one on every call, moves past tags
 * whose network is not "admob", and logs a no-fill when it runs past the list. Banner views, the
 * native loader, cached ads and callbacks live in static AdState fields, so all callers share them
 * and a later call replaces callbacks an earlier call set. Placement lookups call
 * AdConfigLoader.init first, and loaders are built only after initMobileAds.
 */
package ads;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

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

import tasks.AdOrVoteTask;

import com.google.android.gms.internal.ads.Pb;
import com.google.android.gms.internal.ads.na;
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


import ads2.AdConfigLoader;
import ads2.AdPlacementConfig;
import ads2.AdState;
import ads2.AdTag;
import ads2.BannerAdListener;
import ads2.DeferredTask;
import ads2.InterstitialCache;
import ads2.NativeAdListener;
import ads2.NextCheckTask;
import ads2.ShowAdTask;

import adsdk.AdLoadRequest;
import adsdk.BannerView;
import adsdk.NativeAdLoader;
import adsdk.AdSize;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import adclient.MobileAdsManager;

import adutil.AdLog;

import interstitial.InterstitialCallback;
import logging.ErrorLogger;
import nativeads.NativeAdRenderer;
import kotlin.random.Random;
import triggers.UriTrigger;
import triggers.UriTriggerSet;


public abstract class AdLoaderHelper {
    /**
     * Copies the library entry found by findLibraryZipEntry into destFile, then makes the file
     * readable and executable by everyone. It throws IllegalArgumentException when no APK holds
     * the entry, and IllegalStateException after five attempts that do not end with a copy of the
     * expected length. This method owns the ZipFile returned in the holder and always closes it in
     * the outer finally.
     */
    public static void extractNativeLibrary(Context app, String[] abis, File destFile) {
        InputStream in = null;
        FileOutputStream out = null;

        d1_2 fileEntry = null;
        try {
            // The holder keeps the archive open, because the entry can only be read through the
            // ZipFile it came from.
            fileEntry = AdLoaderHelper.findLibraryZipEntry(app, abis);

            if(fileEntry == null) {
                throw new IllegalArgumentException("not found: " + "libopenvpn.so");
            }

            ZipFile zipFile = (ZipFile) fileEntry.A;
            ZipEntry zipEntry = (ZipEntry) fileEntry.B;

            // Up to five attempts. After five failed attempts the method throws, as destFile may
            // be missing or incomplete.
            for (int i = 0; i < 5; i++) {
                try {
                    // If the file does not exist and createNewFile returns false, this attempt
                    // copies nothing and the loop moves on to the next one.
                    if (destFile.exists() || destFile.createNewFile()) {
                        try {
                            in = zipFile.getInputStream(zipEntry);
                            out = new FileOutputStream(destFile);

                            // A null stream from getInputStream fails here with a
                            // NullPointerException, before any byte is copied.
                            Intrinsics.checkNotNull(in);
                            byte[] buffer = new byte[4096];
                            long written = 0;
                            for (int num = in.read(buffer); num != -1; num = in.read(buffer)) {
                                out.write(buffer, 0, num);
                                written += num;
                            }
                            out.flush();
                            out.getFD().sync(); // Ensure data was written!

                            // Comparing the bytes counted against the length on disk catches a
                            // short write. For example, 81920 bytes read but 65536 on disk starts
                            // another attempt. The output stream is closed in the finally block
                            // before that attempt begins.
                            if (written != destFile.length()) {
                                AdLoaderHelper.closeQuietly(in);
                                in = null;
                                // Something went wrong!
                                continue;
                            }

                            // Other users get read and execute access. setWritable(true) keeps the
                            // default owner-only scope, so only the owner may write.
                            destFile.setReadable(true, false);
                            destFile.setExecutable(true, false);
                            destFile.setWritable(true);

                            // SUCCESS
                            return;
                        } catch (FileNotFoundException ignore) {
                            // Read and write failures are swallowed so the loop can retry.
                            // Clearing the reference keeps the finally block from closing the same
                            // stream a second time.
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
            // Reached only after all five attempts end without returning.
            throw new IllegalStateException("could not write " + destFile);
        } finally {
            // Runs on success, on the not-found path and on every failure, so the archive never
            // stays open.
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
        // The base APK is searched before any split APK. Within each APK the ABIs are tried in
        // array order, so the first ABI listed that has the entry wins. When an entry is found,
        // the ZipFile is left open for the caller to close. Every archive that holds no match is
        // closed before the next one is opened.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        String[] sourceDirs;
        if (splitSourceDirs != null && splitSourceDirs.length != 0) {
            sourceDirs = new String[splitSourceDirs.length + 1];
            sourceDirs[0] = applicationInfo.sourceDir;
            String[] splits = applicationInfo.splitSourceDirs;
            System.arraycopy(splits, 0, sourceDirs, 1, splits.length);
        } else {
            sourceDirs = new String[]{applicationInfo.sourceDir};
        }
        // Reset to null after each archive is closed, so a failed open of the next path is not
        // mistaken for a usable archive.
        ZipFile zipFile = null;
        for (String sourceDir : sourceDirs) {
            if (sourceDir != null) {
                // Opening is tried up to five times. The loop stops at the first success. If all
                // five opens fail, zipFile stays null and this APK is skipped.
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
                            // The entry name is lib, then the ABI, then the library file name,
                            // joined by File.separatorChar. With abis {"arm64-v8a","armeabi-v7a"},
                            // the arm64 path is looked up first.
                            ZipEntry entry = zipFile.getEntry("lib" + separatorChar + abi + separatorChar + "libopenvpn.so");
                            if (entry != null) {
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
                    zipFile = null;
                }
            }
        }
        return null;
    }

    /**
     * Reads a stream written by ObjectOutputStream: a stream header, an int count, then that many
     * pairs of a UTF string and a boolean. Each pair becomes one UriTrigger. Null input gives an
     * empty set. If the data is cut short, the IOException is printed and the pairs read so far
     * are kept. A count of zero or less adds nothing.
     */
    public static UriTriggerSet parseUriList(byte[] bytes) {
        UriTriggerSet list = new UriTriggerSet();
        if (bytes != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // The count is read once and then decremented. A count of 3 reads exactly three
                // UTF and boolean pairs.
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
        // Before API 26, log tags longer than 23 characters are rejected, so the prefixed name is
        // cut to 23. The prefix takes 9 characters, which leaves 14 for the name.
        if (Build.VERSION.SDK_INT < 26) {
            String concat = "TRuntime.".concat(name);
            return concat.length() > 23 ? concat.substring(0, 23) : concat;
        }
        return "TRuntime.".concat(name);
    }

    /**
     * Level 6 is Log.ERROR. Nothing is logged unless the built tag is loggable at that level.
     */
    public static void logError(Exception exception, String tag, String message) {
        String buildLogTag = buildLogTag(tag);
        if (Log.isLoggable(buildLogTag, 6)) {
            Log.e(buildLogTag, message, exception);
        }
    }

    /**
     * Level 3 is Log.DEBUG. The format string is applied only when the tag is enabled, so a
     * disabled tag costs no formatting.
     */
    public static void logDebug(Object arg, String tag, String format) {
        String buildLogTag = buildLogTag(tag);
        if (Log.isLoggable(buildLogTag, 3)) {
            Log.d(buildLogTag, String.format(format, arg));
        }
    }

    /**
     * Attaches exception to throwable as suppressed. Passing the same instance twice is skipped,
     * because Throwable.addSuppressed rejects self-suppression. Any failure, including reflective
     * ones on the older path, is rethrown unchecked through sneakyThrow.
     */
    public static void addSuppressedSafely(Throwable throwable, Throwable exception) {
        try {
            Intrinsics.checkNotNull(throwable, "<this>");
            Intrinsics.checkNotNull(exception, "exception");
            if (throwable != exception) {
                Integer version = Build.VERSION.SDK_INT;
                if (version == null || version.intValue() >= 19) {
                    throwable.addSuppressed(exception);
                    return;
                }
                // Old runtimes reach addSuppressed through reflection.
                Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
                if (method != null) {
                    method.invoke(throwable, exception);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Compares byteCount bytes, starting at aOffset in a and bOffset in b. A byteCount of 0
     * returns true. Ranges that run past either array throw ArrayIndexOutOfBoundsException from
     * the array access, because the bounds are not checked first.
     */
    public static final boolean areByteRangesEqual(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        Intrinsics.checkNotNull(a, "a");
        Intrinsics.checkNotNull(b, "b");
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null is ignored. An IOException from close is dropped, so cleanup code can call this on any
     * path.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {}
        }
    }

    /**
     * Accepts 0 <= start <= end <= size. The first failing rule picks the message. For start=5,
     * end=3, size=10, start is in range and end is in range, so the message reports that end is
     * less than start.
     */
    public static void checkRangeBounds(int start, int end, int size) {
        String str;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                str = positionErrorMessage(start, size, "start index");
            } else if (end < 0 || end > size) {
                str = positionErrorMessage(end, size, "end index");
            } else {
                str = String.format("end index (%s) must not be less than start index (%s)", end, start);
            }
            throw new IndexOutOfBoundsException(str);
        }
    }

    /**
     * A negative index is reported before size is checked. Otherwise a negative size throws
     * IllegalArgumentException instead of returning a message.
     */
    public static String positionErrorMessage(int index, int size, String desc) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return String.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    public abstract void setTypefaceStyle(Typeface typeface, boolean z);

    /**
     * Valid indexes are 0 to size-1. For index=10 and size=10, the message says the index must be
     * less than size. A negative size is only examined when the index is not negative.
     */
    public static void checkElementIndex(int index, int size) {
        String v;
        if (index < 0 || index >= size) {
            if (index >= 0) {
                if (size < 0) {
                    throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
                }
                v = String.format("%s (%s) must be less than size (%s)", "index", index, size);
            } else {
                v = String.format("%s (%s) must not be negative", "index", index);
            }
            throw new IndexOutOfBoundsException(v);
        }
    }

    public abstract View getChildView(int i);

    public abstract void removeChildAt(int i);

    public abstract Object parseActivityResult(int i, Intent intent);

    public abstract boolean isAttachedToWindow();

    public abstract Intent createIntent(Context context, Object obj);

    /**
     * The default returns null. Subclasses may override it to supply a value for the given input.
     */
    public Object getAdapterInfo(Context context, Object obj) {
        return null;
    }

    /**
     * Set after the first reflective lookup, whether or not the lookup succeeded, so the lookup is
     * never repeated.
     */
    public static boolean viewFlagsFieldFetched;

    /**
     * Shared by all instances. Once one call hits NoSuchMethodError, every later call goes
     * straight to the plain alpha methods.
     */
    public static boolean useAlphaCompat = true;

    public static Field viewFlagsField;

    public void setViewAlpha(View view, float alpha) {
        if (useAlphaCompat) {
            try {
                view.setTransitionAlpha(alpha);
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
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                useAlphaCompat = false;
            }
        }
        return view.getAlpha();
    }

    // Writes the visibility bits of View.mViewFlags directly.
    public void setTransitionVisibility(View view, int visibility) {
        // The lookup happens once per process. If the field is missing, viewFlagsField stays null
        // and later calls do nothing.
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
                // Clears the two bits in mask 0xc, keeps every other flag, then ORs in visibility.
                // This assumes visibility only uses those two bits.
                viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (IllegalAccessException ignored) {}
        }
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the two values is negative when either one is negative. Checking size - offset <
        // byteCount, instead of offset + byteCount > size, avoids overflow. For example, size=10,
        // offset=4, byteCount=7 fails because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Builds eight lowercase nibbles from the most significant down, then drops the leading zeros.
     * For 255 the digits are 000000ff, start becomes 6, and the result is "ff". Negative values
     * keep all eight digits, so -1 gives "ffffffff". Zero returns early because every digit would
     * be stripped.
     */
    public static final String toHexString(int value) {
        if (value == 0) {
            return "0";
        }
        char[] digits = "0123456789abcdef".toCharArray();
        char[] chars = new char[]{digits[(value >> 28) & 15], digits[(value >> 24) & 15], digits[(value >> 20) & 15], digits[(value >> 16) & 15], digits[(value >> 12) & 15], digits[(value >> 8) & 15], digits[(value >> 4) & 15], digits[value & 15]};
        int start = 0;
        while (start < 8 && chars[start] == '0') {
            start++;
        }
        // start is always between 0 and 7 here, because zero returned early and a nonzero value
        // has at least one nonzero digit.
        if (start < 0) {
            throw new IndexOutOfBoundsException("startIndex: " + start + ", endIndex: 8, size: 8");
        }
        if (start > 8) {
            throw new IllegalArgumentException("startIndex: " + start + " > endIndex: 8");
        }
        return new String(chars, start, 8 - start);
    }

    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Without smooth scrolling, the extent is the count of items from the first to the last child.
     * Positions 3 and 7 give 5. With smooth scrolling, it is the pixel span between the two
     * children, capped at the total space. Any empty state or missing child gives 0.
     */
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
            }
            int extent = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
            return Math.min(orientation.getTotalSpace(), extent);
        }
        return 0;
    }

    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            // Taking the min and max makes the result independent of which child is first on
            // screen.
            int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int itemsBefore;
            if (reverseLayout) {
                // In reverse layout, the items before are counted from the end. With 100 items and
                // maxPosition 19, that is 100-19-1 = 80.
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            // Converts items to pixels using the average child size, then adds how far the first
            // child is scrolled past the start padding. For example, a span of 500px over 10 items
            // is 50px each, and itemsBefore 10 gives 500 plus that offset.
            return Math.round(itemsBefore
                    * ((float) Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1))
                    + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));
        }
        return 0;
    }

    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return state.getItemCount();
            }
            // Estimates the total length as the average child size times the item count. For
            // example, 500px over 10 visible items with 100 items in total gives 5000.
            return (int) ((float) (orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1) * state.getItemCount());
        }
        return 0;
    }

    // Last element of the progression start..end with the given step.
    public static final int progressionLastElement(int start, int end, int step) {
        // Returns end when start is not before end in the step's direction. For start=0, end=10,
        // step=3, endMod is 1, startMod is 0, diff is 1, and the result is 9. For start=10, end=0,
        // step=-3, diff is 1 and the result is 1. A step of zero throws.
        if (step > 0) {
            if (start < end) {
                int endRem = end % step;
                // Java's % keeps the sign of the dividend, so adding step moves a negative
                // remainder into 0..step-1.
                int endMod = endRem < 0 ? endRem + step : endRem;
                int startRem = start % step;
                int diff = (endMod - (startRem < 0 ? startRem + step : startRem)) % step;
                return end - (diff < 0 ? diff + step : diff);
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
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
     * Maps 0 to 1 and 1 to 2. Any other value throws IllegalArgumentException.
     */
    public static int intToBackoffPolicy(int value) {
        if (value == 0) {
            return 1;
        }
        if (value == 1) {
            return 2;
        }
        throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
    }

    /**
     * Codes 0 to 4 map to 1 to 5. Code 5 maps to 6 only on API 30 and later. On earlier versions,
     * and for any other code, the method throws.
     */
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
            throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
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
        throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
    }

    /**
     * Maps codes 0 to 5 onto 1 to 6, shifted up by one. stateToInt reverses this mapping.
     */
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
        throw new IllegalArgumentException("Could not convert " + value + " to State");
    }

    /**
     * Accepts 1 to 6 and returns the value minus one. So 1 returns 0 and 6 returns 5. Anything
     * else throws.
     */
    public static int stateToInt(int state) {
        int ordinal = state - 1;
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
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }

    /**
     * Tries the tag after the current one. A non-"admob" tag is skipped by recursing with the same
     * holder. An "admob" tag puts the shared banner into layout. When the list is used up, the
     * banner is cleared and banner_no_fill is logged with AdState.lastErrorCode. Any exception is
     * logged as ad_exc with where "51" and not rethrown.
     */
    public static final void loadBannerChain(IntRef indexHolder, List tags, FrameLayout layout, Activity activity, int adWidth, boolean isRefresh, Context context) {
        try {
            // The holder starts at -1, so the first call looks at index 0. The same holder goes to
            // the listener, so the position is shared with it.
            int i = indexHolder.element + 1;
            indexHolder.element = i;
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
            AdTag tag = (AdTag) tags.get(indexHolder.element);
            Log.i(AdState.tag, "choosing " + tag.network + " for banner");
            if (!tag.network.equals("admob")) {
                loadBannerChain(indexHolder, tags, layout, activity, adWidth, isRefresh, context);
                return;
            }
            IntRef retryCounter = new IntRef();
            // Clears layout when its first child is something other than the shared banner. If the
            // banner is already shown there, it is left in place.
            if (layout.getChildCount() != 0
                    && (!(layout.getChildAt(0) instanceof BannerView) || !Intrinsics.areEqual(layout.getChildAt(0), AdState.bannerView))) {
                clearBanner(context, activity, layout);
            }
            // Runs before the banner is built, because it fixes AdState.adIndex, which picks the
            // ad unit ID below.
            initMobileAds(activity);
            boolean created;
            // The banner is created once and then reused. Size and ad unit ID are set only on
            // creation, so a later adWidth has no effect on an existing banner.
            if (AdState.bannerView == null) {
                AdState.bannerView = new BannerView(activity);
                AdState.bannerView.setAdSize(AdSize.adaptiveSize(activity, adWidth));
                AdState.bannerView.setAdUnitId((String) AdState.interstitialIds.get(AdState.adIndex));
                created = true;
            } else {
                created = false;
            }
            AdState.bannerView.setAdListener(new BannerAdListener(retryCounter, activity, isRefresh, tag, indexHolder, tags, layout, adWidth, context));
            // A View can have only one parent, so the banner is detached from any previous
            // container before addView.
            ViewParent parent = AdState.bannerView != null ? AdState.bannerView.getParent() : null;
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(AdState.bannerView);
            }
            layout.removeAllViews();
            layout.addView(AdState.bannerView);
            AdState.bannerView.resume();
            // Only a freshly created banner needs its first request.
            if (created) {
                // A reused banner only gets a fresh listener and a resume call, with no new load
                // request.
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

    /**
     * Views are removed before the old banner is destroyed. A failure while destroying is logged
     * and does not stop the caller. A child that is not a BannerView is only removed.
     */
    public static void clearBanner(Context context, Activity activity, FrameLayout layout) {
        if (layout.getChildCount() != 0) {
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
        // The config map is only read after init. The placement must exist and be enabled, or
        // nothing happens.
        AdConfigLoader.init(context);
        if (AdConfigLoader.configs.containsKey("disconnect_native")) {
            AdPlacementConfig adPlacementConfig = (AdPlacementConfig) AdConfigLoader.configs.get("disconnect_native");
            Intrinsics.checkNotNull(adPlacementConfig);
            if (adPlacementConfig.enabled) {
                IntRef indexHolder = new IntRef();
                indexHolder.element = -1;
                AdPlacementConfig adPlacementConfig2 = (AdPlacementConfig) AdConfigLoader.configs.get("disconnect_native");
                Intrinsics.checkNotNull(adPlacementConfig2);
                ArrayList tags = adPlacementConfig2.tags;
                // Drop a cached native ad once it has expired.
                if (System.currentTimeMillis() > AdState.expiry) {
                    AdState.expiry = Long.MAX_VALUE;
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

    /**
     * Uses only the first "admob" tag it reaches. That tag builds the shared loader, if needed,
     * and replaces both static callbacks. A new load is requested only when no native ad is cached
     * and the loader is not already loading. Errors are logged as ad_exc with where "52".
     */
    public static final void loadNativeAdChain(IntRef indexHolder, Activity activity, Context context, List tags, boolean autoShow) {
        try {
            int i = indexHolder.element + 1;
            indexHolder.element = i;
            if (i >= tags.size()) {
                Log.i(AdState.tag, "no fill @ native ads");
                return;
            }
            AdTag tag = (AdTag) tags.get(indexHolder.element);
            if (tag.network.equals("admob")) {
                buildNativeAdLoader(context, tag);
                // Both callbacks are static, so a later chain overwrites the ones set here.
                AdState.onLoaded = new NextCheckTask();
                AdState.nativeCallback = new ShowAdTask(indexHolder, activity, context, tags, autoShow);
                if (AdState.nativeAd == null) {
                    NativeAdLoader loader = AdState.rewardedAd;
                    Intrinsics.checkNotNull(loader);
                    boolean loading;
                    try {
                        loading = loader.delegate.isLoading();
                    } catch (RemoteException e) {
                        AdLog.warn("Failed to check if ad is loading.", e);
                        // If the loading check itself fails, the method treats the loader as idle
                        // and issues a request.
                        loading = false;
                    }
                    if (!loading) {
                        NativeAdLoader loader2 = AdState.rewardedAd;
                        Intrinsics.checkNotNull(loader2);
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

    /**
     * Runs its body once per process, guarded by AdState.ready. adIndex is drawn from 0 up to the
     * size of the largest of the three ID lists. At least one list must be non-empty, because
     * nextInt needs a positive bound.
     */
    public static void initMobileAds(Context context) {
        Intrinsics.checkNotNull(context, "activity");
        if (!AdState.ready) {
            AdState.adIndex = Random.Default.nextInt(Math.max(Math.max(AdState.interstitialIds.size(), AdState.connectIds.size()), AdState.disconnectIds.size()));
            MobileAdsManager e = MobileAdsManager.getInstance();
            e.startInitialization();
            AdState.ready = true;
        }
    }

    /**
     * Like loadNativeAdChain, but a cached ad is shown at once through showPrecachedNativeAd.
     * Otherwise the renderer and deferred task are installed for this layout before a load is
     * started. Exhausting the tags logs native_no_fill with the last error code.
     */
    public static final void loadNativeAd(IntRef indexHolder, List tags, MainActivity mainActivity, LinearLayout linearLayout) {
        int i = indexHolder.element + 1;
        indexHolder.element = i;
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
        AdTag tag = (AdTag) tags.get(indexHolder.element);
        if (!tag.network.equals("admob")) {
            loadNativeAd(indexHolder, tags, mainActivity, linearLayout);
            return;
        }
        buildNativeAdLoader(mainActivity, tag);
        if (AdState.nativeAd != null) {
            showPrecachedNativeAd(mainActivity, linearLayout);
            return;
        }
        AdState.onLoaded = new NativeAdRenderer(mainActivity, 3, linearLayout);
        AdState.nativeCallback = new DeferredTask(mainActivity, indexHolder, tags, linearLayout, 0);
        NativeAdLoader loader = AdState.rewardedAd;
        Intrinsics.checkNotNull(loader);
        boolean loading;
        try {
            loading = loader.delegate.isLoading();
        } catch (RemoteException e) {
            AdLog.warn("Failed to check if ad is loading.", e);
            loading = false;
        }
        if (!loading) {
            NativeAdLoader loader2 = AdState.rewardedAd;
            Intrinsics.checkNotNull(loader2);
            loader2.loadAd(createAdRequest());
        }
    }

    /**
     * Takes the cached ad and clears the static field in one step, so a cached ad is shown at most
     * once. The view work is posted to the UI thread. When nothing is cached, the method does
     * nothing.
     */
    public static final void showPrecachedNativeAd(MainActivity activity, LinearLayout linearLayout) {
        Pb cachedAd = AdState.nativeAd;
        AdState.nativeAd = null;
        if (cachedAd != null) {
            activity.runOnUiThread(new AdOrVoteTask(linearLayout, activity, cachedAd, 3));
            Bundle bundle = new Bundle();
            bundle.putString("network", "admob");
            bundle.putBoolean("precached", true);
            FirebaseAnalytics firebaseAnalytics = AdState.analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("native_shown", bundle);
            }
        }
    }

    /**
     * Walks the tags looking for a cached ad at an "admob" tag. If none is found, it resets the
     * holder to -1 and hands over to loadNativeAd, which walks the list again from index 0. With
     * tags ["x","admob"] and no cache, index 0 and 1 are passed, index 2 resets, and loadNativeAd
     * then loads at index 1.
     */
    public static final void precacheNativeAd(IntRef indexHolder, List tags, MainActivity mainActivity, LinearLayout linearLayout) {
        int i = indexHolder.element + 1;
        indexHolder.element = i;
        if (i >= tags.size()) {
            Log.i(AdState.tag, "no precache @ native ad");
            indexHolder.element = -1;
            loadNativeAd(indexHolder, tags, mainActivity, linearLayout);
            return;
        }
        AdTag tag = (AdTag) tags.get(indexHolder.element);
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

    /**
     * The loader is built once. The placementId of the first tag that reaches this point is used
     * for the rest of the process.
     */
    public static void buildNativeAdLoader(Context context, AdTag adTag) {
        initMobileAds(context);
        if (AdState.rewardedAd == null) {
            String placementId = adTag.placementId;
            NativeAdLoader nativeAdLoader = new NativeAdLoader(context, placementId, new NativeAdListener());
            AdState.rewardedAd = nativeAdLoader;
        }
    }

    public static AdLoadRequest createAdRequest() {
        return new AdLoadRequest();
    }

    /**
     * Creates the cache for a spot on first use. Later calls with the same spot return that same
     * instance.
     */
    public static InterstitialCache getOrCreateAdState(String spot) {
        LinkedHashMap caches = AdState.configs;
        if (!caches.containsKey(spot)) {
            caches.put(spot, new InterstitialCache());
        }
        InterstitialCache cache = (InterstitialCache) caches.get(spot);
        Intrinsics.checkNotNull(cache);
        return cache;
    }

    /**
     * Starts the interstitial precache from index 0 for an enabled spot. It reuses the spot's
     * existing cache, or creates one.
     */
    public static void precacheInterstitial(String spot, Context context, Activity activity) {
        AdConfigLoader.init(context);
        if (AdConfigLoader.configs.containsKey(spot)) {
            AdPlacementConfig adPlacementConfig = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
            Intrinsics.checkNotNull(adPlacementConfig);
            if (adPlacementConfig.enabled) {
                InterstitialCache orCreateAdState = getOrCreateAdState(spot);
                IntRef indexHolder = new IntRef();
                indexHolder.element = -1;
                AdPlacementConfig adPlacementConfig2 = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
                Intrinsics.checkNotNull(adPlacementConfig2);
                precacheInterstitialAd(indexHolder, activity, context, spot, adPlacementConfig2.tags, orCreateAdState);
            }
        }
    }

    /**
     * Loads into the cache using the first "admob" tag. Stale content is expired before the load.
     * Running out of tags only logs, and exceptions are logged and not rethrown.
     */
    public static final void precacheInterstitialAd(IntRef indexHolder, Activity activity, Context context, String spot, List tags, InterstitialCache interstitialCache) {
        try {
            int i = indexHolder.element + 1;
            indexHolder.element = i;
            if (i >= tags.size()) {
                Log.i(AdState.tag, "no fill @ interstitial ads");
                return;
            }
            AdTag tag = (AdTag) tags.get(indexHolder.element);
            if (tag.network.equals("admob")) {
                initMobileAds(context);
                interstitialCache.expireIfStale();
                interstitialCache.load(context, activity, tag, spot);
                return;
            }
            precacheInterstitialAd(indexHolder, activity, context, spot, tags, interstitialCache);
        } catch (Exception e) {
            Log.e(AdState.tag, "interstial precache: " + e.getMessage());
        }
    }

    public static void preloadAndShowInterstitial(String spot, Context context, Activity activity) {
        Intrinsics.checkNotNull(activity, "activity");
        AdConfigLoader.init(context);
        if (AdConfigLoader.configs.containsKey(spot)) {
            AdPlacementConfig adPlacementConfig = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
            Intrinsics.checkNotNull(adPlacementConfig);
            if (adPlacementConfig.enabled) {
                // The current cache is kept for this show, and the map gets a fresh cache. Later
                // precache calls for this spot then fill the new cache, not the one about to be
                // emptied here.
                InterstitialCache orCreateAdState = getOrCreateAdState(spot);
                AdState.configs.put(spot, new InterstitialCache());
                IntRef indexHolder = new IntRef();
                indexHolder.element = -1;
                AdPlacementConfig adPlacementConfig2 = (AdPlacementConfig) AdConfigLoader.configs.get(spot);
                Intrinsics.checkNotNull(adPlacementConfig2);
                precacheAndShowInterstitial(indexHolder, activity, context, spot, adPlacementConfig2.tags, orCreateAdState);
            }
        }
    }

    /**
     * Shows the cached ad if an "admob" tag is reached while the cache still holds one after
     * expiry. Otherwise it keeps advancing, and exceptions also advance. After the last tag, it
     * resets to -1 and starts a fresh load chain with the same cache.
     */
    public static final void precacheAndShowInterstitial(IntRef indexHolder, Activity activity, Context context, String spot, List tags, InterstitialCache interstitialCache) {
        int i = indexHolder.element + 1;
        indexHolder.element = i;
        if (i >= tags.size()) {
            Log.i(AdState.tag, "no precache @ interstitial ad");
            indexHolder.element = -1;
            loadInterstitialChain(indexHolder, activity, context, spot, tags, interstitialCache);
            return;
        }
        AdTag tag = (AdTag) tags.get(indexHolder.element);
        try {
            if (tag.network.equals("admob")) {
                interstitialCache.expireIfStale();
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

    /**
     * The cache must hold an ad, or checkNotNull throws. The event is logged before the ad is
     * used.
     */
    public static final void showInterstitialNow(String spot, InterstitialCache interstitialCache, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("network", "admob");
        bundle.putBoolean("precached", true);
        bundle.putString("spot", spot);
        FirebaseAnalytics firebaseAnalytics = AdState.analytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("interstitial_shown", bundle);
        }
        Log.e(AdState.tag, "Interstital shown: " + spot + " ");
        na interstitialAd = interstitialCache.ad;
        Intrinsics.checkNotNull(interstitialAd);
        // Clearing the field before the call means the same object cannot be handed out twice,
        // even if the call throws.
        interstitialCache.ad = null;
        interstitialAd.b(activity);
    }

    /**
     * The first "admob" tag expires stale content, resets the failure count, installs a new
     * callback for this spot, and starts a load. Running past the list logs interstitial_no_fill
     * with the spot and the last error code.
     */
    public static final void loadInterstitialChain(IntRef indexHolder, Activity activity, Context context, String spot, List tags, InterstitialCache interstitialCache) {
        int i = indexHolder.element + 1;
        indexHolder.element = i;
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
        AdTag tag = (AdTag) tags.get(indexHolder.element);
        if (tag.network.equals("admob")) {
            initMobileAds(activity);
            interstitialCache.expireIfStale();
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
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
