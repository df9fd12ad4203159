/*
 * A Scroller whose startScroll calls stretch or shrink their duration by a tunable factor, which
 * starts at 1.0.
 */
package hot.deepmusic.radio.utils.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

  public double scrollFactor = 1.0;

  public DurationScroller(final Context context) {
    super(context);
  }

  public DurationScroller(final Context context, final Interpolator interpolator) {
    super(context, interpolator);
  }

  public void setScrollDurationFactor(final double scrollFactor) {
    this.scrollFactor = scrollFactor;
  }

  @Override
  public void startScroll(final int startX,
                          final int startY,
                          final int dx,
                          final int dy,
                          final int duration) {
    // The scaled duration is truncated toward zero. A factor of 2.0 turns 250 ms into 500 ms,
    // while 0.5 turns 333 ms into 166.5, which becomes 166.
    super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
  }

}
