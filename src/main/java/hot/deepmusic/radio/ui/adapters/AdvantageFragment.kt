/*
 * Shows one Advantage's title and body: newInstance copies the non-null fields into the fragment's
 * argument bundle, and initialize reads them back into the two text views.
 */
package hot.deepmusic.radio.ui.adapters

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import hot.deepmusic.radio.R
import hot.deepmusic.radio.base.BaseFragment
import hot.deepmusic.radio.network.models.Advantage

class AdvantageFragment : BaseFragment(R.layout.fragment_advantage) {

    companion object {
        fun newInstance(data: Advantage): Fragment {
            val fr = AdvantageFragment()
            val args = Bundle().also {
                // A null field is left out of the bundle, so getString returns null and that text
                // view shows empty text.
                data.title?.let { t -> it.putString("title", t) }
                data.body?.let { b -> it.putString("body", b) }
            }
            fr.arguments = args
            return fr
        }
    }

    override fun initialize() {
        arguments?.let {
            requireView().findViewById<TextView>(R.id.title).text = it.getString("title")
            requireView().findViewById<TextView>(R.id.body).text = it.getString("body")
        }
    }
}
