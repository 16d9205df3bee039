/*
 * Loads series for a category off the main thread and delivers them to the UI. loadSeries queues
 * work on a shared two-thread pool. loadInBackground fetches through the given SerieRemoteSource
 * and posts either a LoaderRunnable with the list or a ResultRunnable with the exception to the
 * main looper. onSeriesLoaded fills the matching category and passes the list to the binding's
 * activity on its UI thread, while onSeriesError only logs.
 */
package com.evdeto.tasks;

import runnables.ResultRunnable;

import app.binding.ListBinding;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import runnables.RowLoadRunnable;

import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.ui.activities.SeriesPlayerActivity;

import loaders.LoaderRunnable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.SerieCallback;

public class SerieLoader {
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  private static final ExecutorService executor = Executors.newFixedThreadPool(2);

  // Replaces the series of the matching category and notifies the callback on the UI thread
  public static void onSeriesLoaded(List categories, int categoryId, List series, SerieCallback callback) {
    Iterator iterator = categories.iterator();

    while (iterator.hasNext()) {
      SerieCategory category = (SerieCategory) iterator.next();
      // The loop stops at the first category with this id; if none matches, no category changes,
      // but the callback still runs.
      if (category.id == categoryId) {
        category.series.clear();
        category.series.addAll(series);
        break;
      }
    }

    if (callback != null) {
      // The callback must be a ListBinding whose activity is a SeriesPlayerActivity, or these
      // casts throw ClassCastException.
      ListBinding binding = (ListBinding) callback;
      RowLoadRunnable runnable = new RowLoadRunnable(binding, (SerieCategory) binding.category, series, 4);
      ((SeriesPlayerActivity) binding.activity).runOnUiThread(runnable);
    }

  }

  public static void onSeriesError(SerieCallback callback, Exception e) {
    if (callback != null) {
      String message;
      String errorMessage = e.getMessage();
      // A null exception message falls back to a fixed text, so the log line still says what
      // failed.
      if (errorMessage == null) {
        message = "Unable to load series";
      } else {
        message = e.getMessage();
      }

      Log.e("SeriesPlayerActivity", "Error loading series for category " + ((SerieCategory) ((ListBinding) callback).category).id + ": " + message);
    }

  }

  public static void loadInBackground(SerieRemoteSource source, int categoryId, List categories, SerieCallback callback) {
    try {
      List<Serie> series = source.fetchSeries(categoryId);
      mainHandler.post(new LoaderRunnable(categories, categoryId, series, callback, 2));
    } catch (Exception e) {
      mainHandler.post(new ResultRunnable(7, callback, e));
    }

  }

  public static void loadSeries(int categoryId, List<SerieCategory> categories, SerieRemoteSource source, SerieCallback callback) {
    executor.execute(new LoaderRunnable(source, categoryId, categories, callback));
  }
}
