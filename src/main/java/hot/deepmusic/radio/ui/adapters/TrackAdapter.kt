/*
 * Shows tracks in a RecyclerView, binding title, artist and a position-based image for each row. A
 * row click puts its Track in the clicked view's tag and then calls the shared listener, which
 * reads the track from there.
 */
package hot.deepmusic.radio.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import hot.deepmusic.radio.R
import hot.deepmusic.radio.network.models.Track
import hot.deepmusic.radio.utils.extensions.inflate
import hot.deepmusic.radio.utils.extensions.loadImage

class TrackAdapter(private val listener: View.OnClickListener) : RecyclerView.Adapter<ViewHolder>() {

    private var data = listOf<Track>()

    override fun getItemCount() = data.size

    fun setData(data: List<Track>) {
        // Tracks with an empty artist are dropped, so adapter positions index the filtered list,
        // not the list passed in.
        this.data = data.filter { it.song.artist.isNotEmpty() }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.also {
            val track = data[holder.adapterPosition]
            it.findViewById<TextView>(R.id.title).text = track.song.title
            it.findViewById<TextView>(R.id.artist).text = track.song.artist
            // The image depends only on row position, not on the track: row 2 requests id 26.
            it.findViewById<CircleImageView>(R.id.img).let { img ->
                img.loadImage(it.context, "https://picsum.photos/id/${holder.adapterPosition * 13}/200.jpg")
            }

            // The tag is set just before the call so the listener can tell which track was tapped.
            it.setOnClickListener { v ->
                v.tag = track
                listener.onClick(v)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_track))
    }
}
