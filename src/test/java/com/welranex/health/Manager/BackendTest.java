/*
 * Exercises DataManager and UploadPresenter against the running backend: SMS signup, storing and
 * listing a blood-pressure reading, and uploading a file that is then fetched back. Each test
 * first signs in a new mobile through AppTestCase.login so that Config holds a token for the calls
 * that follow. RxJava callbacks write into one-element arrays, and await polls those arrays until
 * they are filled.
 */
package com.welranex.health.Manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welranex.health.AppTestCase;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Model.User;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.Presenter.UploadPresenter;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.UploadView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's DataManager and presenters against the backend stand-in. */
public class BackendTest extends AppTestCase {

    @Test
    public void loginWithTheLoggedCodeStoresTheTokenAndAWrongCodeFails() {
        // login must leave Config logged in with a nonempty token, and the user it returns must
        // already carry an IM id.
        User user = login(0, newMobile());
        assertTrue(Config.getInstance().isLogin());
        assertTrue(Config.getInstance().token().length() > 0);
        assertNotNull(user.getIm_id());

        DataManager manager = new DataManager(RuntimeEnvironment.getApplication());
        String mobile = newMobile();
        boolean[] sent = new boolean[1];
        // Only the completion callback sets sent[0]; an error leaves it false, and the await then
        // never passes.
        manager.mobileCode(mobile).subscribe(u -> { }, e -> { }, () -> sent[0] = true);
        await(() -> sent[0]);
        // Chooses a code that cannot match the real one: when the logged code is 000000 it uses
        // 111111, otherwise 000000.
        String wrong = smsCode(mobile).equals("000000") ? "111111" : "000000";
        Throwable[] error = new Throwable[1];
        // The test passes as soon as any error reaches this callback; a success would never set
        // error[0].
        manager.userSignup(mobile, wrong, 0).subscribe(u -> { }, e -> error[0] = e);
        await(() -> error[0] != null);
    }

    @Test
    public void aCreatedReadingIsListed() {
        login(0, newMobile());
        DataManager manager = new DataManager(RuntimeEnvironment.getApplication());
        // blockingSubscribe waits until the create has finished on the io scheduler, so the
        // listing below cannot run ahead of it.
        manager.userBpsCreate(135, 85, 72, "2026-12-01 08:30:00").subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingSubscribe();
        List<UserAbpm>[] list = new List[1];
        manager.userBps(Config.getInstance().user().getId(), 0, 10).subscribe(l -> list[0] = l);
        await(() -> list[0] != null);
        // A freshly signed-up user has no other readings, so exactly one comes back, with 135 as
        // high and 85 as low.
        assertEquals(1, list[0].size());
        assertEquals(135, list[0].get(0).getHigh());
        assertEquals(85, list[0].get(0).getLow());
    }

    @Test
    public void anUploadedFileIsServedAtTheReturnedUrl() throws Exception {
        login(0, newMobile());
        File file = File.createTempFile("avatar", ".png");
        // Seven bytes beginning with the PNG signature; the served body must equal them byte for
        // byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), bytes);
        UploadPresenter presenter = new UploadPresenter(RuntimeEnvironment.getApplication());
        presenter.onCreate();
        String[] url = new String[1];
        // The token callback passes straight into uploadFile with the temp file. Success or
        // failure both fill url[0], so the await ends either way, and "failed" then fails the
        // fetch below.
        presenter.attachView(new UploadView() {
            @Override
            public void uploadToken(UploadToken token) {
                presenter.uploadFile(token, file.getPath());
            }

            @Override
            public void uploadFileSuccess(String fileUrl) {
                url[0] = fileUrl;
            }

            @Override
            public void uploadFileFailed() {
                url[0] = "failed";
            }
        });
        // This call alone starts the chain: token, then upload, then one of the two result
        // callbacks.
        presenter.uploadToken(0, "png");
        await(() -> url[0] != null);
        // A bare OkHttpClient without the app's interceptors fetches the URL, so the file must be
        // readable at that address without the app's client setup.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute().body().bytes();
        assertArrayEquals(bytes, served);
    }
}
