/*
 * Lets screens share one host container and opt into custom back-key handling. The activity-scoped
 * BaseViewModel holds parentLayoutId, the container the helpers add fragments to or replace them
 * in. initialFragment adds the first screen, replaceFragment swaps later ones, and finishFragment
 * pops the back stack. Subclasses pass their layout and set themselves up in initialize.
 */
package hot.deepmusic.radio.base

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

fun FragmentActivity.finishFragment() {
    supportFragmentManager.popBackStack()
}

fun BaseFragment.parentLayoutId(): Int {
    // The fragment must be attached, because activity!! throws otherwise. Using the activity scope
    // returns the same view model that initialFragment read.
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

abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * The callback starts disabled, so the activity's default back behaviour applies until a
     * screen enables it.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = onFragmentBackButtonPressed()
    }

    /** Sets the screen up once its view exists. */
    abstract fun initialize()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    /** While enabled, the back key goes to onFragmentBackButtonPressed instead of the activity. */
    fun setEnableCustomBackPress(enable: Boolean) {
        backPressedCallback.isEnabled = enable
        // The callback is registered with this fragment as lifecycle owner, so it is dropped when
        // the fragment is destroyed.
        if (enable) requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    open fun onFragmentBackButtonPressed() {}

    /** The activity's view model, shared by every screen. */
    fun getViewModel(): BaseViewModel = ViewModelProviders.of(requireActivity()).get(BaseViewModel::class.java)

    /**
     * This records no back-stack entry, so finishFragment cannot undo this replacement.
     */
    fun replaceFragment(fragment: BaseFragment) {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(parentLayoutId(), fragment)
            .commitAllowingStateLoss()
    }
}
