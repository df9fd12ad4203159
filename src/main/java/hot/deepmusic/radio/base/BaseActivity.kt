package hot.deepmusic.radio.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/** Sets the given layout, then hands the start over to onActivityCreated. */
abstract class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the constructor's layout is already set when a
        // subclass starts.
        onActivityCreated()
    }

    abstract fun onActivityCreated()
}
