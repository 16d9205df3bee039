package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.impl.AuthRepositoryImpl;
import com.evdeto.di.ServiceLocator;
import com.evdeto.domain.usecase.LoginUseCase;
import com.evdeto.presentation.base.BaseActivity;
import com.evdeto.presentation.login.LoginPresenter;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.LoginActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.utils.AppExecutors;
import com.evdeto.utils.PlayerConstants;
import com.evdeto.utils.PreferencesManager;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * The login screen's jobs, from LoginActivity as the launcher starts it, against the
 * stand-in backend (which refuses every code). Server answers that pass the check come from an
 * AuthRepository of the test's own, handed to LoginPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER, as a launcher sends it.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
    }

    private List<Uri> loginRequests() {
        // Each logged request is appended to the server URL so Uri can parse out its path and
        // query; only login requests are kept.
        return backend.server.requests.stream().map(request -> Uri.parse(backend.server.url() + request))
                .filter(uri -> "/android/login".equals(uri.getPath())).collect(Collectors.toList());
    }

    /** Holds the app's background pool: work handed to it now waits until the latch opens. */
    private static CountDownLatch holdBackgroundWork() {
        CountDownLatch hold = new CountDownLatch(1);
        // One blocking task for each of the PlayerConstants.THREAD_POOL_SIZE threads, so work
        // queued afterwards waits behind them.
        for (int i = 0; i < PlayerConstants.THREAD_POOL_SIZE; i++) {
            AppExecutors.io().execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await() cleared.
                    Thread.currentThread().interrupt();
                }
            });
        }
        return hold;
    }

    private static String refusal() throws Exception {
        // The path is relative to the test run's working directory.
        try (FileReader reader = new FileReader("stubs/backend-data.json")) {
            return JsonParser.parseReader(reader).getAsJsonObject().get("loginRefusal").getAsString();
        }
    }

    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void submittingACodeShowsActivatingThenTheServersRefusal() throws Exception {
        LoginActivity activity = launch();
        View code = activity.findViewById(R.id.loginCode);
        View button = activity.findViewById(R.id.loginButton);
        ((TextView) code).setText("1234567890");
        button.performClick();

        // Read before any idling: the click has already disabled the form and shown the activating
        // message.
        assertEquals(activity.getString(R.string.activating), text(activity, R.id.loginMessage));
        assertFalse(code.isEnabled());
        assertFalse(button.isEnabled());
        // The form comes back once the refusal arrives.
        assertTrue(idleUntil(button::isEnabled));
        assertTrue(code.isEnabled());
        assertEquals(refusal(), text(activity, R.id.loginMessage));
        Uri sent = loginRequests().get(0);
        assertEquals("1234567890", sent.getQueryParameter("code"));
        // The MAC is sent in upper case.
        assertEquals(LoginActivity.getMacAddress().toUpperCase(), sent.getQueryParameter("mac"));
        assertEquals(Build.MODEL, sent.getQueryParameter("model"));

        // DONE in the field submits the same way.
        ((TextView) code).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(button.isEnabled());
        assertTrue(idleUntil(button::isEnabled));
        assertEquals(2, loginRequests().size());
    }

    @Test
    public void aBlankCodeShowsTheEmptyMessageAndSendsNothing() {
        LoginActivity activity = launch();
        ((TextView) activity.findViewById(R.id.loginCode)).setText("   ");
        activity.findViewById(R.id.loginButton).performClick();
        // One second of idling lets any posted work run, so the empty log proves nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(activity.getString(R.string.activate_code_empty), text(activity, R.id.loginMessage));
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        assertTrue(loginRequests().isEmpty());
    }

    @Test
    public void anUnreachableServerGivesAnErrorWithTheFormBack() {
        // A local port with nothing listening, so the request fails and the screen shows
        // NETWORK_ERROR.
        PreferencesManager.get().putString("server_url", "http://127.0.0.1:1");
        LoginActivity activity = launch();
        ((TextView) activity.findViewById(R.id.loginCode)).setText("1234567890");
        activity.findViewById(R.id.loginButton).performClick();

        assertTrue(idleUntil(() -> activity.findViewById(R.id.loginButton).isEnabled()));
        assertEquals("NETWORK_ERROR", text(activity, R.id.loginMessage));
        assertTrue(activity.findViewById(R.id.loginCode).isEnabled());
    }

    @Test
    public void aSavedSessionLogsInByItselfAndARefusalBringsTheFormBack() throws Exception {
        backend.seedSession();
        // Held before the launch, so the automatic login with the saved code waits; meanwhile the
        // form stays hidden with the saved code and the activating message.
        CountDownLatch hold = holdBackgroundWork();
        LoginActivity activity = launch();
        View form = activity.findViewById(R.id.loginLayout);
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("2222333344445555", text(activity, R.id.loginCode));
        assertEquals(activity.getString(R.string.activating), text(activity, R.id.loginMessage));

        // Releasing the pool lets the login run; the refusal shows the form again.
        hold.countDown();
        assertTrue(idleUntil(() -> form.getVisibility() == View.VISIBLE));
        assertEquals(refusal(), text(activity, R.id.loginMessage));
        assertTrue(activity.findViewById(R.id.loginCode).isEnabled());
        assertEquals("2222333344445555", loginRequests().get(0).getQueryParameter("code"));
    }

    @Test
    public void theSavedTestCodeIsNeverUsedForAnAutomaticLogin() {
        backend.seedSession();
        // With this code saved, the screen shows the empty form and sends nothing, even with a
        // seeded session.
        PreferencesManager.get().putString("active_code", "1111111111111111");
        LoginActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertEquals("", text(activity, R.id.loginCode));
        assertTrue(loginRequests().isEmpty());
    }

    /** Starts the login screen with a presenter whose repository gives this answer, and submits a code. */
    private LoginActivity answering(int status, int alert, String url) throws Exception {
        UserSession answer = new UserSession();
        answer.status = status;
        answer.alert = alert;
        answer.alertTitle = "Title " + alert;
        answer.alertMsg = "Message " + alert;
        answer.alertUrl = url;
        answer.msg = "refused";
        answer.code = "9999";
        answer.server = backend.server.url();
        // The anonymous subclass answers every login with the prepared session and makes no
        // request.
        AuthRepositoryImpl repository = new AuthRepositoryImpl(ServiceLocator.get().getApiClient(), PreferencesManager.get()) {
            @Override
            public UserSession login(String code, String mac, String model) {
                return answer;
            }
        };
        // Only create() runs before the presenter is swapped through BaseActivity's private field,
        // so the injected presenter handles the submit; the remaining lifecycle steps follow.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcher()).create();
        Field presenter = BaseActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        presenter.set(controller.get(), new LoginPresenter(new LoginUseCase(repository), repository));
        LoginActivity activity = controller.start().postCreate(null).resume().visible().get();
        ((TextView) activity.findViewById(R.id.loginCode)).setText("9999");
        activity.findViewById(R.id.loginButton).performClick();
        View button = activity.findViewById(R.id.loginButton);
        // Success finishes the screen instead of re-enabling the button, so either outcome ends
        // the wait.
        assertTrue(idleUntil(() -> button.isEnabled() || activity.isFinishing()));
        return activity;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean shows(AlertDialog dialog, int button) {
        // Buttons that the status does not allow are present but not visible.
        return dialog.getButton(button).getVisibility() == View.VISIBLE;
    }

    /** Clicks the button and returns the Intent the login screen started (null when none). */
    private static Intent press(LoginActivity activity, int button) {
        dialog().getButton(button).performClick();
        // Idling runs the click handler; getNextStartedActivity consumes the intent and gives null
        // when none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void statusOneWithoutAlertOpensTheSavedStartScreenAndClosesLogin() throws Exception {
        // Each row holds the saved start-screen value, the activity it opens, and the
        // series_menu_type extra expected, null where none is set.
        Object[][] screens = {
                {"live", LivePlayerActivity.class, null}, {"movies", MoviePlayerActivity.class, null},
                {"series", SeriesPlayerActivity.class, "SERIES"}, {"series_ar", SeriesPlayerActivity.class, "SERIES_AR"},
                {"anime", SeriesPlayerActivity.class, "ANIME"}, {"settings", SettingActivity.class, null}};
        for (Object[] screen : screens) {
            PreferencesManager.get().setStartScreen((String) screen[0]);
            LoginActivity activity = answering(1, 0, "");
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            assertEquals(screen[2], started.getStringExtra("series_menu_type"));
            assertTrue(activity.isFinishing());
        }
        // A successful login saves the answered code as active_code.
        assertEquals("9999", PreferencesManager.get().getString("active_code", null));
    }

    @Test
    public void alertsShowTheirDialogWithTheButtonsTheStatusAllows() throws Exception {
        // 1: info dialog; OK goes on when the status allows it, else closes the screen.
        LoginActivity activity = answering(1, 1, "");
        assertEquals("Message 1", shadowOf(dialog()).getMessage().toString());
        assertEquals(LivePlayerActivity.class.getName(), press(activity, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        // Status 0 lets OK start nothing, and the screen closes.
        activity = answering(0, 1, "");
        assertNull(press(activity, AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());

        // 2: URL dialog; Open opens the URL and closes, Cancel (only when allowed) goes on.
        activity = answering(0, 2, "https://example.com/info");
        // Status 0 hides Cancel and makes the dialog not cancelable; Open starts ACTION_VIEW on
        // the alert URL and finishes the screen.
        assertFalse(shows(dialog(), AlertDialog.BUTTON_NEGATIVE));
        assertFalse(shadowOf(dialog()).isCancelable());
        Intent open = press(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/info", open.getDataString());
        assertTrue(activity.isFinishing());
        activity = answering(1, 2, "https://example.com/info");
        assertEquals(LivePlayerActivity.class.getName(), press(activity, AlertDialog.BUTTON_NEGATIVE).getComponent().getClassName());

        // 3: update dialog; Update opens the store page, Download the given URL, Cancel goes on.
        activity = answering(1, 3, "https://example.com/app.apk");
        // Update opens the app's store page; Download opens the answer's own URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.evdeto",
                press(activity, AlertDialog.BUTTON_POSITIVE).getDataString());
        activity = answering(1, 3, "https://example.com/app.apk");
        assertEquals("https://example.com/app.apk", press(activity, AlertDialog.BUTTON_NEGATIVE).getDataString());
        activity = answering(1, 3, "https://example.com/app.apk");
        assertEquals(LivePlayerActivity.class.getName(), press(activity, AlertDialog.BUTTON_NEUTRAL).getComponent().getClassName());
        // Status 0 leaves only Update.
        activity = answering(0, 3, "");
        assertTrue(shows(dialog(), AlertDialog.BUTTON_POSITIVE));
        assertFalse(shows(dialog(), AlertDialog.BUTTON_NEGATIVE));
        assertFalse(shows(dialog(), AlertDialog.BUTTON_NEUTRAL));
        // Without Cancel, back does not close it either.
        assertFalse(shadowOf(dialog()).isCancelable());
    }
}
