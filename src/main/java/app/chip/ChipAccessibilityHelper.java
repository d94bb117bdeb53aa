/*
 * Presents a chip to accessibility services as two virtual views. Id 0 is the chip body and id 1
 * is its close icon, which is listed only when the checks in getVisibleVirtualViews pass. The host
 * chip goes to the base class, and the close icon's node gets its own description, bounds, click
 * action and enabled state.
 */
package app.chip;

import accessibility.AccessibilityActions;
import accessibility.AccessibilityNodeWrapper;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import virtualview.AccessibilityHelperBase;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * Accessibility helper for handling the close icon in a chip as a separate virtual view.
 */
public final class ChipAccessibilityHelper extends AccessibilityHelperBase {
  public final Chip chip;

  public ChipAccessibilityHelper(Chip chip, Chip host) {
    super(host);
    this.chip = chip;
  }

  @Override
  public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
    virtualViewIds.add(Integer.valueOf(0));
    final Rect VIRTUAL_ID_CHIP_GROUP_RECT = Chip.V;
    // Id 1 is added only when all four checks hold. If any of them fails, the close icon gets no
    // node of its own and stays part of the chip's node.
    if (chip.c() && chip.D != null && chip.D.closeIconVisible && chip.G != null) {
      virtualViewIds.add(Integer.valueOf(1));
    }
  }

  @Override
  public final void onPopulateNodeForVirtualView(
      int virtualViewId, AccessibilityNodeWrapper node) {
    AccessibilityNodeInfo nodeInfo = node.info;
    if (virtualViewId == 1) {
      CharSequence closeIconContentDesc = chip.getCloseIconContentDescription();
      if (closeIconContentDesc != null) {
        nodeInfo.setContentDescription(closeIconContentDesc);
      } else {
        CharSequence chipText = chip.getText();
        Context context = chip.getContext();
        nodeInfo.setContentDescription(
                context.getString(2131951774, TextUtils.isEmpty(chipText) ? "" : chipText).trim());
      }
      nodeInfo.setBoundsInParent(Chip.a(chip));
      node.addAction(AccessibilityActions.CLICK);
      nodeInfo.setEnabled(chip.isEnabled());
    } else {
      // Every id other than 1, id 0 included, gets an empty description and the Rect held in
      // Chip.V as its bounds.
      nodeInfo.setContentDescription("");
      nodeInfo.setBoundsInParent(Chip.V);
    }
  }
}
