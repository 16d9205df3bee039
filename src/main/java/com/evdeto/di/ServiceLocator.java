/*
 * Builds the app's object graph on demand and keeps one instance of each shared piece. init must
 * run once before get; it stores the application context and initialises PreferencesManager, which
 * the repository and remote-source getters read through PreferencesManager.get(). Each getter
 * creates its object on first call and returns the same one afterwards, pulling dependencies
 * through getApiClient, getFavoritesLocalSource and the repository getters. So asking for a use
 * case first also builds its repository and the ApiClient. The two remote-source getters are the
 * exception and return a fresh object on every call.
 */
package com.evdeto.di;

import android.content.Context;

import com.evdeto.data.remote.ApiClient;
import com.evdeto.data.remote.EpgRemoteSource;
import com.evdeto.data.remote.LiveRemoteSource;
import com.evdeto.data.remote.MovieCategoryRemoteSource;
import com.evdeto.data.remote.MovieRemoteSource;
import com.evdeto.data.remote.SerieCategoryRemoteSource;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.data.remote.SeriesConfigRemoteSource;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.data.repository.FavoriteRepository;
import com.evdeto.data.repository.LiveRepository;
import com.evdeto.data.repository.MovieRepository;
import com.evdeto.data.repository.SerieRepository;
import com.evdeto.data.repository.impl.AuthRepositoryImpl;
import com.evdeto.data.repository.impl.FavoriteRepositoryImpl;
import com.evdeto.data.repository.impl.LiveRepositoryImpl;
import com.evdeto.data.repository.impl.MovieRepositoryImpl;
import com.evdeto.data.repository.impl.SerieRepositoryImpl;
import com.evdeto.domain.usecase.FetchEpgUseCase;
import com.evdeto.domain.usecase.FetchSeriesConfigUseCase;
import com.evdeto.domain.usecase.LoadLiveCategoriesUseCase;
import com.evdeto.domain.usecase.LoadMovieCategoriesUseCase;
import com.evdeto.domain.usecase.LoadMoviesUseCase;
import com.evdeto.domain.usecase.LoadSeriesUseCase;
import com.evdeto.domain.usecase.LoginUseCase;
import com.evdeto.domain.usecase.ManageFavoritesUseCase;
import com.evdeto.utils.PreferencesManager;

import repository.FavoritesLocalSource;

public final class ServiceLocator {

    /**
     * Null until init or setTestInstance runs; while it is null, get throws.
     */
    private static ServiceLocator instance;

    private final Context appContext;

    private ApiClient apiClient;

    /**
     * Throws IllegalStateException when called before init, so init belongs in early app startup.
     */
    public static ServiceLocator get() {
        if (instance == null) throw new IllegalStateException("ServiceLocator not initialised.");
        return instance;
    }

    public static void init(Context context) {
        // Only the first call creates the instance, and later calls are ignored even with a
        // different context. getApplicationContext is stored instead of the passed context, so the
        // singleton does not keep a short-lived context such as an Activity.
        if (instance == null) instance = new ServiceLocator(context.getApplicationContext());
    }

    /**
     * Test hook — replaces the singleton with the given instance.
     */
    public static void setTestInstance(ServiceLocator testInstance) {
        // Unlike init, this overwrites an existing instance; passing null makes get throw again
        // until init is called.
        instance = testInstance;
    }

    private ServiceLocator(Context appContext) {
        this.appContext = appContext;
        // Done in the constructor so it has run before any getter below calls
        // PreferencesManager.get().
        PreferencesManager.init(appContext);
    }

    public ApiClient getApiClient() {
        // One ApiClient is shared by every repository, remote source and use case built here.
        if (apiClient == null) apiClient = new ApiClient();
        return apiClient;
    }

    public Context getAppContext() { return appContext; }

    private AuthRepository authRepository;

    public AuthRepository getAuthRepository() {
        if (authRepository == null)
            authRepository = new AuthRepositoryImpl(getApiClient(), PreferencesManager.get());
        return authRepository;
    }

    private FavoritesLocalSource favoritesLocalSource;
    private LiveRepository liveRepository;

    public FavoritesLocalSource getFavoritesLocalSource() {
        if (favoritesLocalSource == null)
            favoritesLocalSource = new FavoritesLocalSource(PreferencesManager.get());
        return favoritesLocalSource;
    }

    private MovieRepository movieRepository;

    private SerieRepository serieRepository;

    public FavoriteRepository getFavoriteRepository() {
        if (favoriteRepository == null)
            favoriteRepository = new FavoriteRepositoryImpl(getFavoritesLocalSource());
        return favoriteRepository;
    }

    public LiveRepository getLiveRepository() {
        // Combines a live remote source built here with the shared favorites source.
        if (liveRepository == null)
            liveRepository = new LiveRepositoryImpl(
                    new LiveRemoteSource(getApiClient(), PreferencesManager.get()),
                    getFavoritesLocalSource());
        return liveRepository;
    }

    public MovieRepository getMovieRepository() {
        // These category and movie remote sources belong to the cached repository only and are
        // separate from the ones getMovieRemoteSource returns.
        if (movieRepository == null)
            movieRepository = new MovieRepositoryImpl(
                    new MovieCategoryRemoteSource(getApiClient(), PreferencesManager.get()),
                    new MovieRemoteSource(getApiClient(), PreferencesManager.get()));
        return movieRepository;
    }

    private FavoriteRepository favoriteRepository;

    public SerieRepository getSerieRepository() {
        if (serieRepository == null)
            serieRepository = new SerieRepositoryImpl(
                    new SerieCategoryRemoteSource(getApiClient(), PreferencesManager.get()),
                    new SerieRemoteSource(getApiClient(), PreferencesManager.get()));
        return serieRepository;
    }

    public MovieRemoteSource getMovieRemoteSource() {
        // Not cached; each call builds a new source over the shared ApiClient and preferences.
        return new MovieRemoteSource(getApiClient(), PreferencesManager.get());
    }

    public SerieRemoteSource getSerieRemoteSource() {
        return new SerieRemoteSource(getApiClient(), PreferencesManager.get());
    }

    public LoginUseCase getLoginUseCase() {
        // Getting this use case also builds the auth repository, and through it the ApiClient, if
        // they do not exist yet.
        if (loginUseCase == null) loginUseCase = new LoginUseCase(getAuthRepository());
        return loginUseCase;
    }
    private LoginUseCase loginUseCase;

    public LoadLiveCategoriesUseCase getLoadLiveCategoriesUseCase() {
        if (loadLiveCategoriesUseCase == null)
            loadLiveCategoriesUseCase = new LoadLiveCategoriesUseCase(getLiveRepository());
        return loadLiveCategoriesUseCase;
    }
    private LoadLiveCategoriesUseCase loadLiveCategoriesUseCase;

    public LoadMovieCategoriesUseCase getLoadMovieCategoriesUseCase() {
        if (loadMovieCategoriesUseCase == null)
            loadMovieCategoriesUseCase = new LoadMovieCategoriesUseCase(getMovieRepository());
        return loadMovieCategoriesUseCase;
    }
    private LoadMovieCategoriesUseCase loadMovieCategoriesUseCase;

    public LoadMoviesUseCase getLoadMoviesUseCase() {
        if (loadMoviesUseCase == null)
            loadMoviesUseCase = new LoadMoviesUseCase(getMovieRepository());
        return loadMoviesUseCase;
    }
    private LoadMoviesUseCase loadMoviesUseCase;

    public LoadSeriesUseCase getLoadSeriesUseCase() {
        if (loadSeriesUseCase == null)
            loadSeriesUseCase = new LoadSeriesUseCase(getSerieRepository());
        return loadSeriesUseCase;
    }
    private LoadSeriesUseCase loadSeriesUseCase;

    public ManageFavoritesUseCase getManageFavoritesUseCase() {
        if (manageFavoritesUseCase == null)
            manageFavoritesUseCase = new ManageFavoritesUseCase(getFavoriteRepository());
        return manageFavoritesUseCase;
    }
    private ManageFavoritesUseCase manageFavoritesUseCase;

    public FetchEpgUseCase getFetchEpgUseCase() {
        // The EPG remote source is created inline and can only be reached through this use case.
        if (fetchEpgUseCase == null)
            fetchEpgUseCase = new FetchEpgUseCase(new EpgRemoteSource(getApiClient()));
        return fetchEpgUseCase;
    }
    private FetchEpgUseCase fetchEpgUseCase;

    public FetchSeriesConfigUseCase getFetchSeriesConfigUseCase() {
        // Needs only the ApiClient, not preferences.
        if (fetchSeriesConfigUseCase == null)
            fetchSeriesConfigUseCase = new FetchSeriesConfigUseCase(
                    new SeriesConfigRemoteSource(getApiClient()));
        return fetchSeriesConfigUseCase;
    }
    private FetchSeriesConfigUseCase fetchSeriesConfigUseCase;
}
