/*
 * Runs the radio's main screen. Stream data from the view model sets up the bottom-sheet pager, a
 * phone-state receiver and the play/pause button. That button sends play or stop commands to
 * StreamService and keeps the playing state in a shared preference. Track lists from the view
 * model are compared by song id with the last accepted list, then cut into four tab lists.
 * Subscribers see those lists in the recycler, while others get interstitial ads when they change
 * tabs. A CountDownTimer asks for track data every 10 seconds, and initialize must run once the
 * view exists because every step calls requireView.
 */
package hot.deepmusic.radio.ui.screens

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.telephony.TelephonyManager
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

import hot.deepmusic.radio.R
import hot.deepmusic.radio.base.BaseFragment
import hot.deepmusic.radio.network.models.Stream
import hot.deepmusic.radio.network.models.Track
import hot.deepmusic.radio.service.StreamService
import hot.deepmusic.radio.ui.activities.MainActivity
import hot.deepmusic.radio.ui.activities.Screens
import hot.deepmusic.radio.ui.adapters.AutoScrollPagerAdapter
import hot.deepmusic.radio.ui.adapters.TrackAdapter
import hot.deepmusic.radio.utils.extensions.blockClickable
import hot.deepmusic.radio.utils.extensions.gone
import hot.deepmusic.radio.utils.extensions.inDevelopment
import hot.deepmusic.radio.utils.extensions.loadImage
import hot.deepmusic.radio.utils.extensions.loge
import hot.deepmusic.radio.utils.extensions.rateApp
import hot.deepmusic.radio.utils.extensions.shareApp
import hot.deepmusic.radio.utils.extensions.showAbout
import hot.deepmusic.radio.utils.extensions.toast
import hot.deepmusic.radio.utils.extensions.visible

import kotlinx.android.synthetic.main.screen_main.view.*

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

class MainScreen : BaseFragment(R.layout.screen_main) {

    /**
     * Passed to MainActivity.showInterAd and compared in the shared-data observer, where a match
     * restarts the ad interval.
     */
    private val fragmentTag = "MainFragment"

    private lateinit var broadcastReceiver: BroadcastReceiver

    private var nowPlayingData = ""
    private lateinit var pagerAdapter: AutoScrollPagerAdapter
    private lateinit var mAdapter: TrackAdapter
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    private lateinit var timer: CountDownTimer

    /**
     * Latest Stream from the view model; its tracks are replaced whenever new track data arrives.
     */
    private var stream: Stream? = null
    /**
     * Last list accepted by setTracks, used as the baseline that isDifferentList compares against.
     */
    private var tempTracks = emptyList<Track>()
    /**
     * Position of the last selected tab; setTracks uses it to choose which list to show.
     */
    private var currentTab = 0
    /**
     * Start of the current interstitial interval, in epoch milliseconds.
     */
    private var lastAdSeenTime = 0L
    private var popular = arrayListOf<Track>()
    private var top10 = arrayListOf<Track>()
    private var top20 = arrayListOf<Track>()
    private var newHot = arrayListOf<Track>()
    private var streamingUrl = ""
    private var streamingBackupUrl = ""

    /**
     * The only record of the playback state, kept in the preference file "isPlaying" and written
     * by setIsPlaying. It defaults to false when nothing has been saved.
     */
    private val isPlaying: Boolean
        get() {
            val sharedPreferences = requireContext().getSharedPreferences("isPlaying", Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean("isPlaying", false)
        }

    /**
     * initRecycler must come before observeData and initTabs, because setTracks and the tab
     * listener both use mAdapter.
     */
    override fun initialize() {
        initAds()
        initRecycler()
        observeData()
        initTabs()
        initClicks()
        orderTracks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableCustomBackPress(enable = true)
    }

    /**
     * "Yes" stops the service when the flag says it is playing, then ends the whole process. "No"
     * only closes the dialog.
     */
    override fun onFragmentBackButtonPressed() {
        AlertDialog.Builder(requireContext()).apply {
            setMessage(getString(R.string.sure_to_exit)).setCancelable(false)
            setPositiveButton(getString(R.string.yes)) { _, _ ->
                if (isPlaying) stop()
                exitProcess(0)
            }
            setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.cancel() }
        }.create().show()
    }

    override fun onDestroy() {
        requireActivity().stopService(Intent(requireContext(), StreamService::class.java))
        // initStream registers the receiver only after stream data has arrived, so it is
        // unregistered only when it was registered.
        if (::broadcastReceiver.isInitialized) requireActivity().unregisterReceiver(broadcastReceiver)
        if (::timer.isInitialized) timer.cancel()
        super.onDestroy()
    }

    /**
     * 121 is the code requestPermissions uses in initStream. A first result other than 0
     * (PERMISSION_GRANTED) shows a toast, and an empty result array is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 121 && grantResults.isNotEmpty() && grantResults[0] != 0) {
            requireContext().toast(getString(R.string.permission_denied))
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initAds() {
        // Non-subscribers get a banner request; subscribers have the ad view hidden.
        MobileAds.initialize(requireActivity()) {}

        if (!MainActivity.isSubscribed) {
            requireView().ad.loadAd(AdRequest.Builder().build())
        } else requireView().ad.gone()
    }

    private fun initBottomSheet() {
        // View's own bottom property hides the synthetic view of that id, so it is looked up by id.
        behavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.bottom))

        // For non-subscribers the sheet expands 3 seconds after the stream arrives. Handler()
        // posts to the looper of the thread that creates it.
        if (!MainActivity.isSubscribed) Handler().postDelayed({ openBottomSheet() }, 3000L)

        // pagerAdapter is built in observeData just before this call and pages every 5000 ms in a
        // loop.
        requireView().autoScrollPager.apply {
            adapter = pagerAdapter
            startAutoScroll()
            interval = TimeUnit.SECONDS.toMillis(5)
            setCycle(true)
        }
    }

    private fun initClicks() {
        requireView().info.setOnClickListener { requireActivity().showAbout() }
        requireView().offer.setOnClickListener { requireContext().rateApp() }
        requireView().share.setOnClickListener { requireContext().shareApp() }

        // The button is blocked against repeated taps and the sheet collapses before MainActivity
        // starts billing for Screens.MAIN.
        requireView().confirm.setOnClickListener {
            it.blockClickable()
            openBottomSheet(false)
            (requireActivity() as MainActivity).processBilling(Screens.MAIN)
        }

        requireView().download.setOnClickListener {
            if (MainActivity.isSubscribed) requireContext().inDevelopment()
            else if (!MainActivity.isSubscribed) openBottomSheet()
        }

        if (MainActivity.isSubscribed) {
            requireView().backImage.visible()
            requireView().backImage.loadImage(requireContext(), "https://picsum.photos/500/300")
        }
    }

    private fun initRecycler() {
        // Tries a search in the YouTube app first. When no activity handles that intent, it falls
        // back to the web results page, with spaces turned into '+', so "Artist Title" becomes
        // "Artist+Title".
        val searchYoutube = { query: String ->
            val youTubeIntent = Intent(Intent.ACTION_SEARCH).apply {
                setPackage("com.google.android.youtube")
                putExtra("query", query)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=" + query.replace(" ", "+")))
            try {
                startActivity(youTubeIntent)
            } catch (ex: ActivityNotFoundException) {
                startActivity(webIntent)
            }
        }
        // The clicked view's tag must hold a Track; the search text is the artist, a space, then
        // the title.
        mAdapter = TrackAdapter { view -> (view.tag as Track).let { searchYoutube("${it.song.artist} ${it.song.title}") } }

        requireView().recycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private fun initStream() {
        // The playing flag is cleared when the first stream data arrives, so a value saved by an
        // earlier run cannot make the first tap send stop; data arriving again during playback
        // keeps it, and unregisters the receiver it registered before.
        if (::broadcastReceiver.isInitialized) requireActivity().unregisterReceiver(broadcastReceiver)
        else setIsPlaying(false)

        // Stops playback and closes the app when a call is ringing
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephony != null && telephony.callState == TelephonyManager.CALL_STATE_RINGING) {
                    if (isPlaying) stop()
                    exitProcess(0)
                }
            }
        }

        // Receives phone-state changes, which the receiver checks for a ringing call.
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        requireActivity().registerReceiver(broadcastReceiver, filter)
        // The receiver reads the call state, which needs READ_PHONE_STATE.
        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 121)

        // Offline taps only show a toast. Otherwise the preference flag decides whether this tap
        // stops or plays.
        requireView().playPause.setOnClickListener {
            if (isNetworkAvailable()) {
                if (isPlaying) stop() else play()
            } else requireContext().toast(getString(R.string.no_internet))
        }
    }

    private fun initTabs() {
        requireView().tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The position is stored even for non-subscribers, so setTracks later picks the
            // matching list. Non-subscribers only trigger an ad check and the recycler is left
            // unchanged.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) currentTab = tab.position

                if (MainActivity.isSubscribed) {
                    when (tab?.position) {
                        0 -> mAdapter.setData(popular)
                        1 -> mAdapter.setData(top10)
                        2 -> mAdapter.setData(top20)
                        3 -> mAdapter.setData(newHot)
                    }
                } else showInterAd()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    // True when some track id appears in only one of the old and new lists
    private fun isDifferentList(list: List<Track>): Boolean {
        // Example: old ids [1,2] and new ids [2,3] group into 1→one item, 2→two items, 3→one item,
        // so the result is true. The same ids in both lists give only two-item groups, so the
        // result is false, and two empty lists also give false.
        return (tempTracks + list).groupBy { it.playedSongId }
            .filter { it.value.count() == 1 }
            .flatMap {
                it.value
            }.isNotEmpty()
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        // activeNetworkInfo is null when there is no active network; a network that is still
        // connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    private fun loadNowPlaying() {
        object : Thread() {
            override fun run() {
                activity?.runOnUiThread { reloadShoutCastInfo() }
            }
        }.start()
    }

    @SuppressLint("StaticFieldLeak")
    inner class AsyncTaskRunner : AsyncTask<String?, String?, String?>() {
        /**
         * Runs on the UI thread and writes the nowPlaying text only when nowPlayingData is not
         * empty, so earlier text stays otherwise.
         */
        override fun onPostExecute(result: String?) {
            if (nowPlayingData.length > 0) {
                requireView().nowPlaying.text = nowPlayingData
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            return null
        }
    }

    private fun observeData() {
        // Starting the interval here means the first tab change cannot show an interstitial until
        // the full delay has passed.
        lastAdSeenTime = System.currentTimeMillis()

        // Each Stream rebuilds the pager adapter, copies both URLs and reruns initBottomSheet and
        // initStream. A value that is not a Stream is only logged.
        getViewModel().getData().observe(this, Observer {
            if (it is Stream) {
                stream = it
                pagerAdapter = AutoScrollPagerAdapter(it.advantage, childFragmentManager)
                streamingUrl = it.urlToStream
                streamingBackupUrl = it.urlToStreamBackup
                initBottomSheet()
                initStream()
            } else it.loge()
        })

        getViewModel().getTrackData().observe(viewLifecycleOwner, Observer {
            // Empty or non-list values are ignored, so the tab lists keep their last contents.
            if (it is List<*> && it.isNotEmpty()) {
                if (stream != null) {
                    stream!!.tracks = it as List<Track>
                    setTracks(stream!!.tracks)
                } else setTracks(it as List<Track>)
            }
        })

        getViewModel().getSharedData().observe(viewLifecycleOwner, Observer {
            if (it == fragmentTag) lastAdSeenTime = System.currentTimeMillis()
            // Receiving Screens.MAIN runs initialize again, rebuilding ads, recycler, observers,
            // tabs, clicks and a new polling timer. The value is cleared first, so the observer
            // that initialize registers does not receive it and run initialize again.
            if (it == Screens.MAIN) {
                getViewModel().getSharedData().value = null
                initialize()
            }
        })
    }

    private fun openBottomSheet(expand: Boolean = true) {
        // Collapsed rather than hidden, so the sheet stays partly visible.
        behavior.state = if (expand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun orderTracks() {
        // Ticks do nothing; onFinish asks for track data and restarts itself, so this polls every
        // 10 seconds until initialize runs again, which cancels it first, or the screen is destroyed.
        if (::timer.isInitialized) timer.cancel()
        // Total time 10 s with a tick every 1 s.
        timer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(10), 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                getViewModel().getTrackData()
                start()
            }
        }.start()
    }

    private fun play() {
        // The flag is set before the service starts, so the next tap already reads true and stops.
        // The extras carry the command and both stream URLs.
        setIsPlaying(true)
        val intent = Intent(requireActivity(), StreamService::class.java)
        intent.putExtra("playStop", "play")
        intent.putExtra("steamingUrl", streamingUrl)
        intent.putExtra("streamingBackupUrl", streamingBackupUrl)
        requireActivity().startService(intent)
        requireView().playPause.setImageResource(R.drawable.ic_pause_black_24dp)
        requireContext().toast(getString(R.string.loading))
    }

    fun reloadShoutCastInfo() {
        if (isNetworkAvailable()) AsyncTaskRunner().execute()
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so isPlaying
     * sees the new value immediately.
     */
    private fun setIsPlaying(isPlaying: Boolean) {
        val sharedPreferences = requireContext().getSharedPreferences("isPlaying", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("isPlaying", isPlaying)
        editor.apply()
    }

    /**
     * When the list holds at least size items, it takes the first size items and drops those whose
     * artist, lowercased, is "unknown", so the result can be shorter. For example, 12 tracks with
     * size 10 and two unknown artists among the first 10 give 8. Shorter lists are returned whole
     * and unfiltered.
     */
    private fun setRecyclerData(list: List<Track>, size: Int = 10): ArrayList<Track> {
        return if (list.isNotEmpty() && list.size >= size) {
            ArrayList<Track>().apply {
                list.subList(0, size).forEach {
                    if (it.song.artist.toLowerCase(Locale.getDefault()) != "unknown") add(it)
                }
            }
        } else return list as ArrayList<Track>
    }

    /**
     * The parameter hides the field of the same name, and the field is updated only when the list
     * differs. With 25 tracks: popular holds the first 10 in order, top10 the same 10 shuffled,
     * top20 the first 20 shuffled and newHot the first 15 shuffled. With 12 tracks, top20 and
     * newHot both get the whole list.
     */
    private fun setTracks(tempTracks: List<Track>) {
        if (isDifferentList(tempTracks)) {
            popular = setRecyclerData(tempTracks)
            top10 = setRecyclerData(tempTracks, 10).shuffled() as ArrayList<Track>
            top20 = setRecyclerData(tempTracks, 20).shuffled() as ArrayList<Track>
            newHot = setRecyclerData(tempTracks, 15).shuffled() as ArrayList<Track>

            // Only subscribers see the refresh; tab 0 and any unknown position show popular.
            if (MainActivity.isSubscribed) mAdapter.setData(when (currentTab) { 1 -> top10; 2 -> top20; 3 -> newHot; else -> popular })
            this.tempTracks = tempTracks
        }
    }

    private fun showInterAd() {
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - lastAdSeenTime
        // An ad is shown only after more than SHOW_INTER_AD_DELAY seconds. With a delay of 30, a
        // tab change 20 s after the last ad shows nothing. The timestamp is reset before the
        // request, and the fragmentTag echo through shared data resets it again.
        if (TimeUnit.SECONDS.toMillis(MainActivity.SHOW_INTER_AD_DELAY) < interval) {
            lastAdSeenTime = currentTime
            (requireActivity() as MainActivity).showInterAd(fragmentTag)
        }
    }

    private fun stop() {
        // This mirrors play: it clears the flag, sends the stop command to the same service and
        // switches the icon back to play.
        setIsPlaying(false)
        val intent = Intent(requireActivity(), StreamService::class.java)
        intent.putExtra("playStop", "stop")
        requireActivity().startService(intent)
        requireView().playPause.setImageResource(R.drawable.ic_play_arrow_black_24dp)
        requireContext().toast(getString(R.string.stop_music))
    }
}
