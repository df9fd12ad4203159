/*
 * Keeps at most one MediaPlayer, which is replaced on each play and released on stop or destroy.
 * Nothing binds to it, and START_NOT_STICKY keeps the system from restarting it after it is
 * killed.
 */
package hot.deepmusic.radio.service

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.IBinder
import hot.deepmusic.radio.utils.extensions.loge

/**
 * Plays the radio stream. "playStop" = "play" starts the URL under "steamingUrl" and falls back to
 * the one under "streamingBackupUrl" when it fails; "stop" stops and releases the player.
 */
class StreamService : Service() {

    private var player: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getStringExtra("playStop")) {
            "play" -> play(intent.getStringExtra("steamingUrl"), intent.getStringExtra("streamingBackupUrl"))
            "stop" -> {
                release()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun play(url: String?, backupUrl: String?) {
        // Releasing first keeps a repeated play from leaving the earlier stream running.
        release()
        if (url.isNullOrEmpty()) return
        // Tries the backup once: if play(a, b) fails it calls play(b, null), and a failure there
        // does nothing. Equal URLs are not retried.
        val fallBack = { if (backupUrl != null && backupUrl != url) play(backupUrl, null) }
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // Preparation is asynchronous, so playback starts from this callback, not when
            // prepareAsync returns.
            setOnPreparedListener { it.start() }
            setOnErrorListener { _, what, extra ->
                "stream $url failed: $what/$extra".loge()
                fallBack()
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                true
            }
        }
        try {
            player?.setDataSource(url)
            player?.prepareAsync()
        } catch (e: Exception) {
            "stream $url failed: $e".loge()
            fallBack()
        }
    }

    private fun release() {
        player?.release()
        player = null
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }
}
