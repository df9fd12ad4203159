/*
 * Drives the main screen against the paste server and checks toasts, started service intents,
 * dialogs and the pager. Most tests use a saved subscription, so the main screen follows straight
 * after the splash. Error tests change radio.base_url before launch so that the stream fetch
 * fails. The playback test also runs StreamService itself with Robolectric's media player shadows
 * to check the switch to the backup URL.
 */
package hot.deepmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import hot.deepmusic.radio.service.StreamService;
import hot.deepmusic.radio.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stream data, playback, back and the phone-state permission. */
public class StreamTest extends AppTest {

    @Test
    public void pagerHoldsPastedPagesAndCyclesByItself() throws Exception {
        ViewPager pager = launchMain(true).findViewById(R.id.autoScrollPager);
        // The test expects three advantage pages in the stubbed paste.
        assertEquals(3, pager.getAdapter().getCount());
        idle(5100);
        assertEquals(1, pager.getCurrentItem());
        // Getting from page 1 back to page 0 with three pages needs the wrap after the last page,
        // so this checks that cycling is on; both waits depend on the pager's interval.
        idle(10000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void serverDownShowsCheckConnection() throws Exception {
        // Port 9 on the loopback address normally has no listener, so the connection is refused.
        System.setProperty("radio.base_url", "http://127.0.0.1:9/");
        MainActivity activity = launch();
        waitUntil(() -> activity.getString(R.string.check_connection).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreadableAnswerShowsSomethingWrong() throws Exception {
        // The test expects the answer under raw/ to fail parsing, which the app reports with
        // smth_wrong rather than check_connection.
        System.setProperty("radio.base_url", server.baseUrl() + "raw/");
        MainActivity activity = launch();
        waitUntil(() -> activity.getString(R.string.smth_wrong).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playStartsPrimaryStreamAndStopStopsIt() throws Exception {
        MainActivity activity = launchMain(true);
        ImageView button = activity.findViewById(R.id.playPause);
        button.performClick();
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals("play", play.getStringExtra("playStop"));
        assertEquals("http://localhost:8000/deep", play.getStringExtra("steamingUrl"));
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals("stop", shadowOf(activity).getNextStartedService().getStringExtra("playStop"));
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.stop_music), ShadowToast.getTextOfLatestToast());

        // Second half: setDataSource throws for the primary URL and the backup gets 60 s of media.
        // StreamService's catch therefore falls back, and the last player created is the backup
        // one.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8000/deep"), new IOException("down"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8001/deep"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(StreamService.class, play).create().startCommand(0, 1);
        // Lets the asynchronous prepare finish, so the prepared listener can start the player.
        idle(100);
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("http://localhost:8001/deep"), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
    }

    @Test
    public void noNetworkShowsNoInternet() throws Exception {
        MainActivity activity = launchMain(true);
        // With no active network, the play tap is expected to toast no_internet.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.playPause).performClick();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndNoKeepsTheApp() throws Exception {
        MainActivity activity = launchMain(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sure_to_exit), shadowOf(dialog).getMessage());
        // The negative answer must close the dialog and leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneStateIsAskedForAndDenialIsShown() throws Exception {
        MainActivity activity = launchMain(true);
        // The fragment's request code travels in the low 16 bits.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(121, requestCode & 0xffff);
        // -1 is PackageManager.PERMISSION_DENIED; the full request code is passed back so the
        // result reaches the fragment.
        activity.onRequestPermissionsResult(requestCode, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {-1});
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
