package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An {@code onTouch()} listener that passes touches outside the dialog's content view on to the
 * dialog as outside touches. This code is run on all API versions.
 */
public final class OutsideTouchListener implements View.OnTouchListener {

  public final Dialog dialog;
  public final int contentLeft;
  public final int contentTop;
  public final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect bounds) {
    this.dialog = dialog;
    // Only the window offset of the content is kept; the view's own position is added in onTouch.
    contentLeft = bounds.left;
    contentTop = bounds.top;
    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    View contentView = view.findViewById(android.R.id.content);
    // Content rect in event coordinates, e.g. offset 40 plus view left 10 gives left 50.
    float left = contentLeft + contentView.getLeft();
    float right = left + contentView.getWidth();
    float top = contentTop + contentView.getTop();
    float bottom = top + contentView.getHeight();
    RectF rect = new RectF(left, top, right, bottom);
    // Returning false leaves touches inside the content to normal view handling.
    if (rect.contains(event.getX(), event.getY())) {
      // The touch was inside the dialog's content view.
      return false;
    }
    // Works on a copy so the caller's event keeps its original action and coordinates.
    MotionEvent outsideEvent = MotionEvent.obtain(event);
    // An up outside the content becomes ACTION_OUTSIDE; below P this is overwritten with
    // ACTION_DOWN.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // Move the event just beyond the window touch slop so the dialog treats it as outside.
      outsideEvent.setAction(MotionEvent.ACTION_DOWN);
      outsideEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
    }
    view.performClick();
    return dialog.onTouchEvent(outsideEvent);
  }
}
