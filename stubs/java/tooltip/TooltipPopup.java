/*
 * Stand-in for the tooltip library's popup (not served), written from its callers: a PopupWindow
 * showing the builder's text in a rounded bubble with an arrow, placed above the anchor view.
 * While shown it bobs gently, with a pause between bobs; mAnimator is that animation (ActivityTask reads it by name and
 * removes its listeners, which ends the loop). dismiss() closes it for good.
 */
package tooltip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class TooltipPopup {
    public boolean dismissed;
    public final View contentView;
    public final View parentView;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public final ViewTreeObserver.OnGlobalLayoutListener arrowLayoutListener;
    private final TooltipBuilder builder;
    private final PopupWindow popupWindow;
    private AnimatorSet mAnimator;

    public TooltipPopup(TooltipBuilder builder) {
        this.builder = builder;
        this.parentView = builder.anchorView.getRootView();
        LinearLayout bubble = new LinearLayout(builder.context);
        bubble.setOrientation(builder.arrowDirection == 0 || builder.arrowDirection == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER);
        int pad = (int) builder.padding;
        builder.contentView.setPadding(pad, pad, pad, pad);
        // The bubble is as wide as the text, not as the arrow.
        builder.contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.contentView instanceof TextView) {
            TextView textView = (TextView) builder.contentView;
            textView.setText(builder.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
            GradientDrawable background = new GradientDrawable();
            background.setColor(builder.backgroundColor);
            background.setCornerRadius(builder.cornerRadius);
            textView.setBackground(background);
        }
        ImageView arrow = new ImageView(builder.context);
        arrow.setImageDrawable(builder.arrowDrawable);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) builder.arrowWidth, (int) builder.arrowHeight);
        if (builder.arrowDirection == 1 || builder.arrowDirection == 2) {
            bubble.addView(arrow, arrowParams);
            bubble.addView(builder.contentView);
        } else {
            bubble.addView(builder.contentView);
            bubble.addView(arrow, arrowParams);
        }
        if (builder.dismissOnClick) {
            bubble.setOnClickListener(v -> dismiss());
        }
        this.contentView = bubble;
        this.popupWindow = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setClippingEnabled(false);
        this.layoutListener = () -> {
            if (!dismissed && popupWindow.isShowing()) {
                int[] at = location();
                popupWindow.update(at[0], at[1], -1, -1);
            }
        };
        this.arrowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!dismissed && popupWindow.isShowing() && mAnimator == null) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startAnimation();
                }
            }
        };
    }

    /**
     * The bubble always goes centred above the anchor, margin pixels clear of it, and
     * builder.gravity is never read here, whereas the library's popup places itself according to
     * that gravity.
     */
    private int[] location() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] anchor = new int[2];
        builder.anchorView.getLocationOnScreen(anchor);
        int x = anchor[0] + builder.anchorView.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
        int y = anchor[1] - contentView.getMeasuredHeight() - (int) builder.margin;
        return new int[]{x, y};
    }

    void show() {
        if (dismissed || parentView.getWindowToken() == null) {
            return;
        }
        int[] at = location();
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, at[0], at[1]);
    }

    private void startAnimation() {
        float distance = builder.margin;
        ObjectAnimator up = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0f, -distance);
        ObjectAnimator down = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, -distance, 0f);
        up.setDuration(builder.animationDuration);
        down.setDuration(builder.animationDuration);
        mAnimator = new AnimatorSet();
        mAnimator.playSequentially(up, down);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next bob starts after a pause, so the loop never runs within one frame.
                if (!dismissed && popupWindow.isShowing()) {
                    contentView.postDelayed(() -> {
                        if (!dismissed && popupWindow.isShowing()) {
                            animation.start();
                        }
                    }, builder.animationDuration);
                }
            }
        });
        mAnimator.start();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        dismissed = true;
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        popupWindow.dismiss();
    }
}
