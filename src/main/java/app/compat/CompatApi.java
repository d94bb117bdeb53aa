/*
 * Static pass-throughs to framework APIs that build WindowInsets, read accessibility timeouts, set
 * the audio capture policy and save styleable attribute data. Each method makes one framework call
 * or constructor call with the caller's arguments, three of them adding fixed constants, and none
 * keeps state. The wrapped methods exist only on newer API levels, so the SDK check has to happen
 * before these are called; on older devices the call fails with a missing-method error.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.media.AudioAttributes;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CompatApi {
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static int getRecommendedTimeoutMillis(AccessibilityManager accessibilityManager, int i) {
        // The caller's i is passed as the original timeout and a fixed content-flags value of 3 as
        // the second argument; the result is the framework's recommended timeout in milliseconds.
        return accessibilityManager.getRecommendedTimeoutMillis(i, 3);
    }

    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(1);
    }

    public static void saveAttributeDataForStyleable(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        // Passes a fixed default-style attribute id and 0 as the default style resource, together
        // with the TypedArray the caller already obtained.
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, 2130968912, 0);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newWindowInsetsBuilderFrom(WindowInsets windowInsets) {
        // The builder starts from a copy of the given insets, so setters called on it change only
        // the new instance and not windowInsets.
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
