package hot.deepmusic.radio.ui.screens

import android.os.CountDownTimer
import hot.deepmusic.radio.R
import hot.deepmusic.radio.base.BaseFragment

class SplashScreen : BaseFragment(R.layout.screen_splash) {

    private lateinit var listener: () -> Unit
    private var timer: CountDownTimer? = null

    override fun initialize() {
        // Fires once after three seconds; the one-second ticks do nothing.
        timer = object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                // setListener must be called before the timer ends, or the uninitialized lateinit
                // throws.
                listener.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

    }

    // A screen closed before the three seconds cancels the timer, so the listener does not run.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }
}
