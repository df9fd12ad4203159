/*
 * Subscription offer screen. Tapping close shows and plays an animation and asks the host to show
 * an interstitial ad; tapping confirm starts billing for Screens.SUBS. Whenever the view model's
 * sharedData emits this screen's tag or Screens.SUBS, this screen is replaced with MainScreen. The
 * host activity must be a MainActivity, or the casts throw.
 */
package hot.deepmusic.radio.ui.screens

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import hot.deepmusic.radio.R
import hot.deepmusic.radio.base.BaseFragment
import hot.deepmusic.radio.ui.activities.MainActivity
import hot.deepmusic.radio.ui.activities.Screens
import hot.deepmusic.radio.utils.extensions.blockClickable

class SubscriptionScreen : BaseFragment(R.layout.screen_subscription) {

    /**
     * Passed to showInterAd and compared with sharedData values, so both sides must use this same
     * string.
     */
    private val fragmentTag = "SubsFragment"

    /**
     * Asks the hosting activity to show an interstitial ad for this screen.
     */
    private fun initInterstitialAd() {
        (requireActivity() as MainActivity).showInterAd(fragmentTag)
    }

    private fun openFragment() {
        replaceFragment(MainScreen())
    }

    override fun initialize() {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
            // The view is made visible on every tap, but playback starts only when it is not
            // already running.
            if (!requireView().findViewById<LottieAnimationView>(R.id.animation_view).isAnimating) {
                requireView().findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()
            }
            initInterstitialAd()
        }

        requireView().findViewById<Button>(R.id.confirm).setOnClickListener {
            it.blockClickable()

            (requireActivity() as MainActivity).processBilling(Screens.SUBS)
        }

        // Observing with viewLifecycleOwner stops updates once this screen's view is destroyed.
        getViewModel().sharedData.observe(viewLifecycleOwner, Observer {
            if (it == fragmentTag) {
                openFragment()
            }

            if (it == Screens.SUBS) {
                openFragment()
            }
        })
    }
}
