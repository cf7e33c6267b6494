/*
 * Checks that Config starts empty on a fresh install. It also checks that the token, login flag,
 * client type and user, once set, come back after initConfig reloads them.
 */
package com.welranex.health.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.GsonUtils;
import com.welranex.health.Model.User;

import com.welranex.health.AppTestCase;

import org.junit.Test;

public class ConfigTest extends AppTestCase {

    @Test
    public void freshInstallHasNoLoginAndAStoredLoginSurvivesARestart() {
        Config config = Config.getInstance();
        config.initConfig();
        assertFalse(config.isLogin());
        assertNull(config.user());

        config.setToken("t-1");
        config.setLogin(true);
        config.setClientType(1);
        config.setUser(GsonUtils.fromJson("{\"id\":7,\"realname\":\"王医生\",\"im_id\":\"doctor_7\"}", User.class));

        // The second initConfig acts as an app restart: the values must come back from storage,
        // not from what the setters left in memory.
        config.initConfig();
        assertTrue(config.isLogin());
        assertEquals("t-1", config.token());
        assertEquals(1, config.clientType());
        assertEquals(7, config.user().getId());
        assertEquals("王医生", config.user().getRealname());
    }
}
