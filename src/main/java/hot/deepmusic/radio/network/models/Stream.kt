package hot.deepmusic.radio.network.models

/**
 * The stream paste: the advantage pages, the primary and backup stream URLs and the URL of the
 * track list, which may be relative to the API's base URL.
 */
data class Stream(
    val advantage: List<Advantage>,
    val urlToStream: String,
    val urlToStreamBackup: String,
    val urlToTracks: String,
    var tracks: List<Track> = emptyList()
)
