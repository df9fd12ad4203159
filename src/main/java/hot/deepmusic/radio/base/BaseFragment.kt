package hot.deepmusic.radio.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

fun FragmentActivity.finishFragment() {
    supportFragmentManager.popBackStack()
}

fun BaseFragment.parentLayoutId(): Int {
    // The activity must be attached here; a detached fragment throws on the non-null assertion.
    val viewModel = ViewModelProviders.of(activity!!).get(BaseViewModel::class.java)
    return viewModel.parentLayoutId
}

fun FragmentActivity.initialFragment(fragment: BaseFragment) {
    val viewModel = ViewModelProviders.of(this).get(BaseViewModel::class.java)
    this
        .supportFragmentManager.beginTransaction()
        .add(viewModel.parentLayoutId, fragment)
        .commitAllowingStateLoss()
}
