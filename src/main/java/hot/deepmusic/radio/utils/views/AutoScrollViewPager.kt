package hot.deepmusic.radio.utils.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager

/** A pager that moves to the next page every interval, from the last back to the first with cycle. */
class AutoScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var interval = 1500L
    private var cycle = false
    private val scrollHandler = Handler(Looper.getMainLooper())
    private val scrollNext = object : Runnable {
        override fun run() {
            // With no adapter or no pages nothing moves, but the next tick is still scheduled.
            val count = adapter?.count ?: 0
            if (count > 0) {
                val next = currentItem + 1
                // Without cycle the pager stays on the last page, while the runnable keeps
                // ticking.
                if (next < count) setCurrentItem(next, true) else if (cycle) setCurrentItem(0, true)
            }
            // interval is read on every tick, so a change applies from the next move on.
            scrollHandler.postDelayed(this, interval)
        }
    }

    init {
        // ViewPager keeps its Scroller private: a DurationScroller takes its place to set the speed.
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        val interpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
        interpolator.isAccessible = true
        // Factor 2.0 doubles each scroll's duration, for example 250 ms becomes 500 ms, and
        // ViewPager's own interpolator is kept.
        field.set(this, DurationScroller(context, interpolator.get(null) as Interpolator).apply {
            setScrollDurationFactor(2.0)
        })
    }

    /** The first delay is read after the caller's current work, so an interval set just after counts. */
    fun startAutoScroll() {
        // Removing the runnable first keeps a repeated start from running two loops.
        scrollHandler.removeCallbacks(scrollNext)
        scrollHandler.post { scrollHandler.postDelayed(scrollNext, interval) }
    }

    fun setCycle(cycle: Boolean) {
        this.cycle = cycle
    }

    override fun onDetachedFromWindow() {
        // Stops the loop while detached. After reattaching, startAutoScroll must be called again.
        scrollHandler.removeCallbacks(scrollNext)
        super.onDetachedFromWindow()
    }
}
