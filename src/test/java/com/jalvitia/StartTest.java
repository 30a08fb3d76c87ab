/*
 * Checks where the app goes at launch. With no stored auth info, MainActivity starts LoginActivity
 * and finishes itself. With auth info stored first, MainActivity stays and its main controls are
 * present.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvitia.model.AuthInfo;
import com.jalvitia.model.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends LeagueTest {

    @Test
    public void withoutAuthInfoTheLoginScreenOpens() {
        // setup() runs create, start and resume, so any activity started in those callbacks is
        // already recorded on the shadow when getNextStartedActivity is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The captured intent is fed into a real LoginActivity, which proves that the login layout
        // with its sign-in button inflates from that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.signInButton));
    }

    @Test
    public void withAuthInfoTheMainScreenShows() {
        // Stored before the activity is built, so the auth info is already in place when setup()
        // runs the lifecycle callbacks. It points at the address of the server inherited from
        // LeagueTest.
        UserHelper.setAuthInfo(RuntimeEnvironment.getApplication(), new AuthInfo(true, server.getAddress(), false, ""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.notificationsCheck, R.id.userNameTextView, R.id.homeButton, R.id.cupButton,
                R.id.graphButton, R.id.userButton, R.id.gamesSpinner}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
