/*
 * Exercises the use cases and repositories that ServiceLocator hands out, against a StandInServer
 * started once for the class. Before each test, preferences are cleared and pointed at that
 * server, and the generic await helper drives the main looper until an asynchronous use case
 * reports back. Tests check successful loads and, by switching the server URL to a local port with
 * no server, the failure results.
 */
package com.evdeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.EpgData;
import com.evdeto.data.model.Episode;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.model.SeriesConfig;
import com.evdeto.di.ServiceLocator;
import com.evdeto.domain.Result;
import com.evdeto.domain.usecase.ManageFavoritesUseCase;
import com.evdeto.presentation.login.LoginContract;
import com.evdeto.presentation.login.LoginPresenter;
import com.evdeto.utils.PreferencesManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandInServer;

/**
 * The layers below the screens, joined by ServiceLocator as the app joins them, against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // With port 0 the port is not fixed here; each test reads it back through url().
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        PreferencesManager prefs = PreferencesManager.get();
        // Clearing first keeps favourites or a session saved by an earlier test out of this one;
        // the server URL and hash are then added again.
        prefs.clear();
        prefs.putString("server_url", server.url());
        prefs.putString("hash", "test-hash");
    }

    /** Runs the main looper until the use case's callback has delivered a result. */
    private static <T> Result<T> await(java.util.function.Consumer<Result.Callback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        // result::set serves as the callback; the AtomicReference makes the value visible to the
        // polling loop whatever thread delivers it.
        call.accept(result::set);
        long deadline = System.currentTimeMillis() + 10_000;
        // Each pass runs the tasks queued on the main looper, so results posted back to the main
        // thread get delivered; after ten seconds of wall time the loop stops and assertNotNull
        // fails the test.
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no result in time", result.get());
        return result.get();
    }

    @Test
    public void loginIsRefusedAndTheServersMessageReachesTheView() {
        List<String> errors = new ArrayList<>();
        // A dynamic Proxy implements the view without a class: showError messages are collected,
        // navigateToMain fails the test at once, and every other call returns null.
        LoginContract.View view = (LoginContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{LoginContract.View.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showError")) errors.add((String) args[0]);
                    if (method.getName().equals("navigateToMain")) throw new AssertionError("passed the check");
                    return null;
                });
        ServiceLocator locator = ServiceLocator.get();
        LoginPresenter presenter = new LoginPresenter(locator.getLoginUseCase(), locator.getAuthRepository());
        presenter.attachView(view);

        // The server refuses this code, so the presenter must pass on the server's own message and
        // save no session; the loop waits only for the first error.
        presenter.login("1234567890", "aa:bb:cc:dd:ee:ff", "TV");
        long deadline = System.currentTimeMillis() + 10_000;
        while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("Activation code not accepted by the stand-in server"), errors);
        assertEquals(null, locator.getAuthRepository().getSavedSession());
    }

    @Test
    public void liveCategoriesComeWithFavoriteFirstAndFavFlags() {
        Channel saved = new Channel();
        saved.id = 102;
        saved.title = "Meadow Channel";
        // The favourite is saved before the load, so the result can be checked for a leading
        // Favorite category, id 0, holding only channel 102.
        ServiceLocator.get().getManageFavoritesUseCase().addLiveFavorite(saved);

        List<LiveCategory> categories =
                await(ServiceLocator.get().getLoadLiveCategoriesUseCase()::execute).data;

        assertEquals(List.of(0, 1, 2), categories.stream().map(c -> c.id).toList());
        assertEquals("Favorite", categories.get(0).title);
        assertEquals(List.of(102), categories.get(0).channels.stream().map(c -> c.id).toList());
        List<Channel> news = categories.get(1).channels;
        assertEquals(List.of(false, true, false, false), news.stream().map(c -> c.fav).toList());
    }

    @Test
    public void liveCategoriesFailWhenTheServerCannotBeReached() {
        // Port 1 on loopback refuses the connection, and the use case must then report a failure
        // with the code NETWORK_ERROR, not an empty success.
        PreferencesManager.get().putString("server_url", "http://127.0.0.1:1");
        Result<List<LiveCategory>> result =
                await(ServiceLocator.get().getLoadLiveCategoriesUseCase()::execute);
        assertFalse(result.isSuccess());
        assertEquals("NETWORK_ERROR", result.error);
    }

    @Test
    public void movieCategoriesThenTheMoviesOfOne() {
        List<MovieCategory> categories =
                await(ServiceLocator.get().getLoadMovieCategoriesUseCase()::execute).data;
        assertEquals(List.of(11, 12), categories.stream().map(c -> c.id).toList());

        // The explicit lambda type lets await infer T when the use case takes an argument before
        // its callback; the method-reference form above fits only execute(callback).
        List<Movie> movies = await((Result.Callback<List<Movie>> cb) ->
                ServiceLocator.get().getLoadMoviesUseCase().execute(12, cb)).data;
        assertEquals(List.of(1201, 1202), movies.stream().map(m -> m.id).toList());
        assertTrue(movies.stream().allMatch(m -> m.categoryId == 12 && m.date != null));
    }

    @Test
    public void seriesCategoriesOfAMenuThenSeasonsAndEpisodes() throws Exception {
        List<SerieCategory> arabic = await((Result.Callback<List<SerieCategory>> cb) ->
                ServiceLocator.get().getLoadSeriesUseCase().executeCategories("series_ar", cb)).data;
        assertEquals(List.of(31), arabic.stream().map(c -> c.id).toList());

        List<Season> seasons = await((Result.Callback<List<Season>> cb) ->
                ServiceLocator.get().getLoadSeriesUseCase().executeSeasons(3101, cb)).data;
        assertEquals(List.of(7, 8), seasons.stream().map(s -> s.id).toList());

        List<Episode> episodes = await((Result.Callback<List<Episode>> cb) ->
                ServiceLocator.get().getLoadSeriesUseCase().executeEpisodes(3101, cb)).data;
        assertEquals(List.of(9015, 9016, 9017, 9018, 9019), episodes.stream().map(e -> e.id).toList());
        assertEquals(8, episodes.get(4).seasonNumber);
        // getSerieDetails returns its result directly, unlike the use cases, so it needs no await.
        assertEquals(3101, ServiceLocator.get().getSerieRepository().getSerieDetails(3101).id);
    }

    @Test
    public void seriesConfigListsTheCategoriesOfEachMenuAndIsNullWhenUnreachable() {
        SeriesConfig config = await(ServiceLocator.get().getFetchSeriesConfigUseCase()::execute).data;
        assertEquals(List.of(31), config.arabicCategoryIds);
        assertEquals(List.of(41), config.animeCategoryIds);

        PreferencesManager.get().putString("server_url", "http://127.0.0.1:1");
        Result<SeriesConfig> unreachable = await(ServiceLocator.get().getFetchSeriesConfigUseCase()::execute);
        // Unlike live categories, the series config reports an unreachable server as a success
        // with null data, so callers must check the data for null, not isSuccess.
        assertTrue(unreachable.isSuccess());
        assertEquals(null, unreachable.data);
    }

    @Test
    public void epgNowAndNextOfAChannelAreFetchedOntoIt() {
        Channel channel = new Channel();
        channel.id = 101;
        // Times are Unix seconds; reading the clock before and after the fetch brackets the moment
        // at which the current programme was picked.
        long before = System.currentTimeMillis() / 1000;
        EpgData epg = await((Result.Callback<EpgData> cb) ->
                ServiceLocator.get().getFetchEpgUseCase().execute(channel, "live", cb)).data;

        long now = System.currentTimeMillis() / 1000;
        // The programme current at the fetch, which ran between before and now
        assertTrue(epg.startCurrent <= now && before < epg.endCurrent);
        // The next programme starts where the current one ends, and the fetch also copies the
        // current title and end time onto the channel passed in.
        assertEquals(epg.endCurrent, epg.startNext);
        assertNotNull(epg.nextTitle);
        assertEquals(epg.currentTitle, channel.current);
        assertEquals(Long.valueOf(epg.endCurrent), channel.end_current);
    }

    @Test
    public void favouritesAddedAndRemovedStaySaved() {
        ManageFavoritesUseCase favorites = ServiceLocator.get().getManageFavoritesUseCase();
        // Channel 101 is added twice, so after one removeLiveFavorite(101) no copy of it may be
        // left, either because adding skips duplicates or because removing drops all of them.
        for (int id : new int[]{101, 201, 101}) {
            Channel channel = new Channel();
            channel.id = id;
            favorites.addLiveFavorite(channel);
        }
        favorites.removeLiveFavorite(101);

        String saved = PreferencesManager.get().getString("fav_list", null);
        // The raw fav_list JSON is checked as well as the use case's list, and it is the assertion
        // message, so a failure shows what was saved.
        assertTrue(saved, saved.contains("\"id\":201") && !saved.contains("\"id\":101"));
        assertEquals(List.of(201), favorites.getLiveFavorites().stream().map(c -> c.id).toList());
    }
}
