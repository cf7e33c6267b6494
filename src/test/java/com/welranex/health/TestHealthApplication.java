/*
 * Subclasses the app's application class so that every test starts with the backend up and an
 * empty preference cache.
 */
package com.welranex.health;

import com.blankj.utilcode.util.SPUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app under test, a fresh install each test: points the app at the backend stand-in before
 * HealthApplication starts (its IM set-up already builds the API client, and Robolectric creates the
 * application before AppTestCase's static start runs), and drops SPUtils' cached preferences of the
 * previous test's application (else Config reads the last test's login).
 */
public class TestHealthApplication extends HealthApplication {

    @Override
    public void onCreate() {
        AppTestCase.backend();
        try {
            // The cache is a private static field reached by name. If it cannot be read, the
            // AssertionError fails every test at application start.
            Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
