/*
 * Grows a view's padding by the system window insets and returns the insets unchanged. The bottom
 * inset goes to the bottom padding, and the left and right insets go to start and end according to
 * layout direction.
 */
package insets;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class InsetsPaddingListener implements ViewUtils.OnApplyWindowInsetsListener {

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets, final ViewUtils.RelativePadding initialPadding) {
    initialPadding.bottom += insets.getSystemWindowInsetBottom();
    final boolean rtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    final int systemWindowInsetLeft = insets.getSystemWindowInsetLeft();
    final int systemWindowInsetRight = insets.getSystemWindowInsetRight();
    // In RTL the start edge is on the right. For example, with left 0 and right 48, start gains 48
    // under RTL, and end gains 48 under LTR.
    initialPadding.start += rtl ? systemWindowInsetRight : systemWindowInsetLeft;
    initialPadding.end += rtl ? systemWindowInsetLeft : systemWindowInsetRight;
    initialPadding.applyToView(view);
    return insets;
  }

}
