package hot.deepmusic.radio.ui.screens

import android.os.CountDownTimer
import hot.deepmusic.radio.R
import hot.deepmusic.radio.base.BaseFragment

class SplashScreen : BaseFragment(R.layout.screen_splash) {

    private lateinit var listener: () -> Unit

    override fun initialize() {
        // Fires once after three seconds; the one-second ticks do nothing.
        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                // setListener must be called before the timer ends, or the uninitialized lateinit
                // throws.
                listener.invoke()
            }

            override fun onTick(p0: Long) {
            }
        }.start()

    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }
}
