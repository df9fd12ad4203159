/*
 * A track-list entry: the played song's id with its artist and title.
 */
package hot.deepmusic.radio.network.models

data class Track(val playedSongId: Long, val song: Song)

data class Song(val artist: String, val title: String)
