/*
 * Loads movie lists for a category off the main thread and hands the results back to the UI.
 * loadMovies queues a MovieLoadTask on a shared pool. loadInBackground fetches from MovieCatalog
 * and posts either a LoaderRunnable with the list or a ResultRunnable with the exception to the
 * main looper. onMoviesLoaded writes the list into the matching category, then forwards it to the
 * callback's activity on its UI thread, while onMoviesError only logs.
 */
package com.evdeto.tasks;

import runnables.MovieLoadTask;
import runnables.ResultRunnable;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdeto.data.model.MovieCategory;

import loaders.MovieLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loaders.LoaderRunnable;

import callbacks.MovieCallback;

import repository.MovieCatalog;

public class MovieLoader {
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Two worker threads are shared by every loadMovies call, and further tasks wait in the queue.
   */
  private static final ExecutorService executor = Executors.newFixedThreadPool(2);

  // Replaces the movies of the matching category and notifies the callback on the UI thread
  public static void onMoviesLoaded(List categories, int categoryId, ArrayList movies, MovieCallback callback) {
    Iterator iterator = categories.iterator();

    while (iterator.hasNext()) {
      MovieCategory category = (MovieCategory) iterator.next();
      // Only the first category with this id is updated; with no match no list changes, but the
      // callback still runs.
      if (category.id == categoryId) {
        // Clearing and refilling keeps the same list object, so anyone holding it sees the new
        // movies.
        category.movies.clear();
        category.movies.addAll(movies);
        break;
      }
    }

    if (callback != null) {
      // The callback must be a MovieLoadCallback, or this cast throws ClassCastException.
      MovieLoadCallback categoryCallback = (MovieLoadCallback) callback;
      LoaderRunnable runnable = new LoaderRunnable(categoryCallback, categoryCallback.category, movies, categoryCallback.position);
      categoryCallback.activity.runOnUiThread(runnable);
    }

  }

  public static void onMoviesError(MovieCallback callback, Exception e) {
    if (callback != null) {
      String message;
      String errorMessage = e.getMessage();
      if (errorMessage == null) {
        message = "Unable to load movies";
      } else {
        message = e.getMessage();
      }

      Log.e("MoviePlayerActivity", "Error loading movies for category " + ((MovieLoadCallback) callback).category.id + ": " + message);
    }

  }

  public static void loadInBackground(int categoryId, List categories, MovieCallback callback) {
    try {
      ArrayList movies = MovieCatalog.fetchMovies(categoryId);
      mainHandler.post(new LoaderRunnable(categories, categoryId, movies, callback, 0));
    } catch (Exception e) {
      mainHandler.post(new ResultRunnable(6, callback, e));
    }

  }

  public static void loadMovies(int categoryId, List<MovieCategory> categories, MovieCallback callback) {
    executor.execute(new MovieLoadTask(categoryId, categories, callback));
  }
}
