/*
 * Starts one local backend per JVM and points the app's API and websocket URLs at it through
 * system properties. It then gives subclasses blocking helpers that run the Robolectric main
 * looper until a condition holds or 20 s pass. Login drives the real UserPresenter through its
 * callbacks: it requests a code, reads the code back from the backend's log, logs in, and asks for
 * an IM token only when the returned user has no IM id. After each test the EventBus default
 * instance and the local IM store are cleared, so one test's subscribers and messages do not reach
 * the next.
 */
package com.welranex.health;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welranex.health.Model.User;
import com.welranex.health.Presenter.UserPresenter;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.LoginView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.rong.imlib.LocalIMService;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the backend stand-in (started once, the app's settings pointed at it),
 * waiting for the app's requests, and a login through the app's own presenter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String DOCTOR_MOBILE = "13800000001";
    /**
     * Seeded from the clock so numbers differ between runs; each newMobile call takes the next
     * value atomically.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private static Backend backend;

    static {
        // Runs when the class loads, so the URL properties are set before any subclass test builds
        // an activity or makes a request.
        backend();
    }

    /**
     * Synchronized so two callers cannot both see null and start two backends.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("health.api.url", backend.baseUrl());
            System.setProperty("health.websocket.url", backend.wsUrl());
        }
        return backend;
    }

    /** A mobile number no earlier test has used. */
    public static String newMobile() {
        // The modulo keeps the counter to eight digits and %08d zero-pads it, so the result is
        // always 11 digits; for example, counter 4321 gives "13900004321".
        return String.format("139%08d", MOBILES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling comes before the check, so results already posted to the main thread are
            // delivered first and a condition that is already met returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so a condition that turns true on the last pass
            // still passes; past 20 s the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's requests are answered and delivered: none running for 100 ms. */
    public static void settle() {
        // A one-element array, because the lambda cannot reassign a captured local; it holds the
        // last moment a call was seen running.
        long[] quietSince = {System.currentTimeMillis()};
        await(() -> {
            // Any running OkHttp call restarts the quiet clock, so settle returns only after more
            // than 100 ms with no call in flight, and never sooner than 100 ms.
            if (HealthApplication.okHtpClient.dispatcher().runningCallsCount() > 0) quietSince[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - quietSince[0] > 100;
        });
    }

    /** The newest SMS code the backend logged for this mobile. */
    public static String smsCode(String mobile) {
        List<String> log = backend().log();
        // Scans from the end so the newest code wins when the same mobile asked more than once;
        // the code is the text after the last space of the matching line.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS code for " + mobile + ": ")) {
                return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no code for " + mobile);
    }

    /** Logs in as LoginActivity does (code, login or signup, IM token); Config then holds the user. */
    public static User login(int clientType, String mobile) {
        // The client type (0 for the patients, 1 for the doctor in these tests) is stored in
        // Config before the presenter makes any request.
        Config.getInstance().setClientType(clientType);
        UserPresenter presenter = new UserPresenter(RuntimeEnvironment.getApplication());
        presenter.onCreate();
        // Arrays let the anonymous view set values that the await lambdas read; done is set only
        // once a user with an IM id arrives, either straight from login or after imToken.
        User[] done = new User[1];
        boolean[] codeSent = new boolean[1];
        presenter.attachView(new LoginView() {
            @Override
            public void loginSuccess(User user) {
                // A user without an IM id triggers the token request, and imTokenSuccess then
                // completes the login.
                if (user.getIm_id() == null || user.getIm_id().isEmpty()) {
                    presenter.imToken();
                } else {
                    done[0] = user;
                }
            }

            @Override
            public void loginError(String str) {
                // Thrown from the callback while the looper runs it, so any login or code error
                // fails the test instead of leaving await to time out.
                throw new AssertionError(str);
            }

            @Override
            public void mobileCodeSuccess() {
                codeSent[0] = true;
            }

            @Override
            public void mobileCodeError(String str) {
                throw new AssertionError(str);
            }

            @Override
            public void imTokenSuccess(User user) {
                done[0] = user;
            }
        });
        presenter.mobileCode(mobile);
        await(() -> codeSent[0]);
        // The code is read only after mobileCodeSuccess, so the backend has already logged it.
        presenter.userLogin(mobile, smsCode(mobile));
        await(() -> done[0] != null);
        // Returns the user as Config stored it, not the callback's object, because later steps
        // read Config.
        return Config.getInstance().user();
    }

    /** The app's singletons outlive a test: each test starts with an empty EventBus and IM store. */
    @After
    public void resetSingletons() throws Exception {
        // Nulling the private static field makes EventBus.getDefault() build a fresh bus, dropping
        // subscribers registered by this test's activities.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        LocalIMService.getInstance().reset();
    }
}
