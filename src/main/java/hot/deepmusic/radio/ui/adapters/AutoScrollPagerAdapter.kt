/*
 * Pages a fixed list of Advantage items, building a new AdvantageFragment for each position from
 * the matching list entry.
 */
package hot.deepmusic.radio.ui.adapters

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import hot.deepmusic.radio.network.models.Advantage

class AutoScrollPagerAdapter(private val data: List<Advantage>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Saving is disabled: saveState returns nothing and restoreState ignores its input, so pages
     * are rebuilt from data.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    override fun saveState(): Parcelable? {
        return null
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        return AdvantageFragment.newInstance(data[position])
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed, so pages are recreated on each
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
