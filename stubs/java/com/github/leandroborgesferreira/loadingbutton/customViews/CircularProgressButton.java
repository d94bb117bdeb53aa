/*
 * Stand-in for the loading button library's CircularProgressButton (not served here), written from
 * its callers: a plain button with a busy state. N.morpher.startMorph() shows a spinning arc instead
 * of the text, i(bitmap) ends the busy state showing the bitmap, j(callback) reverts to the plain
 * button and runs the callback, k() reverts without one, dispose() drops the animation and image.
 */
package com.github.leandroborgesferreira.loadingbutton.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.jvm.functions.Function0;

import progress.ProgressMode;
import progressstate.ProgressPhase;
import progressstate.ProgressState;

public class CircularProgressButton extends AppCompatButton {
    public ProgressMode M = ProgressMode.DETERMINATE;
    public final ProgressState N = new ProgressState(this::startBusy);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator spinner;
    private float sweepStart;
    private Bitmap doneBitmap;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (N.phase == ProgressPhase.BEFORE_DRAW) {
            N.phase = ProgressPhase.IDLE;
        } else if (N.phase == ProgressPhase.WAITING_PROGRESS) {
            N.phase = ProgressPhase.IDLE;
            startBusy();
        }
    }

    private void startBusy() {
        N.phase = ProgressPhase.PROGRESS;
        doneBitmap = null;
        stopSpinner();
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000L);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.addUpdateListener(animation -> {
            sweepStart = (Float) animation.getAnimatedValue();
            invalidate();
        });
        spinner.start();
        invalidate();
    }

    private void stopSpinner() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
    }

    /* Ends the busy state showing the bitmap (doneLoadingAnimation). */
    public void i(Bitmap bitmap) {
        stopSpinner();
        doneBitmap = bitmap;
        N.phase = ProgressPhase.DONE;
        invalidate();
    }

    /* Back to the plain button, then runs the callback (revertAnimation). */
    public void j(Function0 callback) {
        k();
        callback.invoke();
    }

    /* Back to the plain button (revertAnimation without callback). */
    public void k() {
        stopSpinner();
        doneBitmap = null;
        if (N.phase != ProgressPhase.BEFORE_DRAW) {
            N.phase = ProgressPhase.IDLE;
        }
        invalidate();
    }

    public void dispose() {
        stopSpinner();
        doneBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (N.phase == ProgressPhase.PROGRESS) {
            float size = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            canvas.drawArc(new RectF(left, top, left + size, top + size), sweepStart, 270f, false, paint);
        } else if (N.phase == ProgressPhase.DONE && doneBitmap != null) {
            canvas.drawBitmap(doneBitmap, (getWidth() - doneBitmap.getWidth()) / 2f, (getHeight() - doneBitmap.getHeight()) / 2f, null);
        } else {
            super.onDraw(canvas);
        }
    }
}
