package adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ClickDispatcher;
import app.listeners.MoviePlayerDpadListener;

import com.evdeto.R;
import com.evdeto.data.model.Movie;
import com.evdeto.utils.AppExecutors;
import com.evdeto.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import repository.MovieCatalog;

/**
 * The adapter of the "similar movies" row of the movie detail. listener holds the screen whose
 * detail opens on a click (ClickDispatcher mode 3).
 */
public final class SimilarMoviesAdapter extends RecyclerView.Adapter<PosterViewHolder> {
    public final List<Movie> movies;
    public final MoviePlayerDpadListener listener;

    public SimilarMoviesAdapter(List<Movie> movies, MoviePlayerDpadListener listener) {
        this.movies = movies != null ? movies : new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie, parent, false);
        return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        Movie movie = movies.get(position);
        holder.nameText.setText(movie.name);
        String url = Constants.getServerUrl() + "/logo/vod/" + movie.id;
        // Below API 26 the poster URL is resolved off the UI thread first, as for the detail image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppExecutors.io().execute(() -> holder.itemView.post(new PosterLoadRunnable(holder, MovieCatalog.resolveImageUrl(url), 0)));
        } else {
            new PosterLoadRunnable(holder, url, 0).run();
        }
        holder.itemView.setOnClickListener(new ClickDispatcher(3, this, movie));
        holder.itemView.setOnKeyListener(new KeyNavigationListener(position, 4, this));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }
}
