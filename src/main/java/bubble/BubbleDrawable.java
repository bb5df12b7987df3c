package bubble;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.maps.android.R;

/**
 * A {@link Drawable} that draws a bubble from a mask and a shadow, filled with a color.
 *
 */
public final class BubbleDrawable extends Drawable {
  /**
   * A drawable that is used as the bubble background.
   */
  public final Drawable mask;

  /**
   * A drawable that is used as the bubble shadow and frame.
   */
  public final Drawable shadow;

  /**
   * A color used to fill the bubble background.
   */
  public int backgroundColor = Color.WHITE;

  public BubbleDrawable(final Resources resources) {
    this.mask = resources.getDrawable(R.drawable.amu_bubble_mask);
    this.shadow = resources.getDrawable(R.drawable.amu_bubble_shadow);
  }

  /**
   * Translucent because the mask shape leaves the area outside the bubble transparent.
   */
  @Override public final int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  /**
   * @throws UnsupportedOperationException if invoked.
   */
  @Override public final void setAlpha(final int alpha) {
    throw new UnsupportedOperationException();
  }

  /**
   * @throws UnsupportedOperationException if invoked.
   */
  @Override public final void setColorFilter(final ColorFilter colorFilter) {
    throw new UnsupportedOperationException();
  }

  /**
   * Order matters: SRC_IN paints the background color only where the mask was drawn, then the
   * shadow and frame go on top. Drawing the shadow first would let the fill tint it.
   */
  @Override public final void draw(final Canvas canvas) {
    mask.draw(canvas);
    canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC_IN);
    shadow.draw(canvas);
  }

  @Override public final boolean getPadding(final Rect padding) {
    return mask.getPadding(padding);
  }

  /**
   * Both layers must share identical bounds or the fill would not line up with the frame.
   */
  @Override public final void setBounds(final int left, final int top, final int right, final int bottom) {
    mask.setBounds(left, top, right, bottom);
    shadow.setBounds(left, top, right, bottom);
  }

  @Override public final void setBounds(final Rect bounds) {
    mask.setBounds(bounds);
    shadow.setBounds(bounds);
  }
}
