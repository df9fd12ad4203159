/*
 * A holder that caches no views; TrackAdapter looks its views up on every bind.
 */
package hot.deepmusic.radio.ui.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
