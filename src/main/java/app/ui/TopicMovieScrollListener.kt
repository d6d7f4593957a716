/*
 * Updates the topic screen's detail panel (title, type, year, score and description) to show the
 * film at the grid position just selected. The films are read from the activity's current topic.
 */
package app.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m1905.tv.TopicActivity
import androidx.leanback.widget.OnChildViewHolderSelectedListener

class TopicMovieScrollListener(
    private val activity: TopicActivity
) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        activity.topic?.let { topic ->
            topic.films?.let { films ->
                if (!films.isEmpty()) {
                    // A position outside the list yields a null movie, which blanks the text
                    // fields. Nothing changes when the topic or its films are null or empty.
                    val movie = if (position in films.indices) films[position] else null
                    activity.findViewById<TextView>(ViewIds.topic_movie_title).text = movie?.name
                    // Comma-separated types become slash-separated; for example, "Drama,Romance"
                    // shows as "Drama / Romance".
                    activity.findViewById<TextView>(ViewIds.topic_movie_type).text = movie?.type?.replace(",", " / ")
                    activity.findViewById<TextView>(ViewIds.topic_movie_year).text = movie?.produceYear
                    activity.findViewById<TextView>(ViewIds.topic_movie_score).text = "${movie?.score}分"
                    activity.findViewById<TextView>(ViewIds.topic_movie_description).text = movie?.description

                }
            }
        }
    }
}
