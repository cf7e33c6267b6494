package com.welranex.health.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welranex.health.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void aLoggedOutLaunchGoesToSwitchClient() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(SwitchClient.class.getName(), next.getComponent().getClassName());
    }
}
