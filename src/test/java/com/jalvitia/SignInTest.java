/*
 * Covers the sign-in round trip against the test league server. A good login stores the AuthInfo
 * and the Basic header value. A refused one shows the server's text and stores no AuthInfo. The
 * main screen shows the player and games, with buttons that depend on the role. Logging out clears
 * the stored state but still offers the email. A 401 sends the user to a single login screen.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvitia.model.UserHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in, the main screen, log out, and a 401 answer.
 */
public class SignInTest extends LeagueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signingInStoresTheCredentialsAndOpensTheMainScreen() {
        signInAsAnna();
        // The server answers with its own address as the host that serves this user, which is why
        // url equals it.
        assertEquals(server.getAddress(), UserHelper.getAuthInfo(app).url);
        // The stored hash is the full HTTP Basic header value: the word Basic followed by the
        // Base64 of email:password, with no line breaks.
        assertEquals("Basic " + Base64.encodeToString("anna@league.example:sales123".getBytes(), Base64.NO_WRAP),
                UserHelper.getUserHash(app));
    }

    @Test
    public void aRefusedSignInShowsTheServersErrorAndStays() {
        signIn("anna@league.example", "wrong");
        assertTrue(phone.activity() instanceof LoginActivity);
        assertEquals("The email or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        // A refused sign-in takes LoginActivity's error branch, which writes no AuthInfo.
        assertNull(UserHelper.getAuthInfo(app));
    }

    @Test
    public void theMainScreenShowsThePlayerAndTheGames() {
        signInAsAnna();
        assertEquals("Anna Lee", ((TextView) view(R.id.userNameTextView)).getText().toString());
        assertEquals("North Sales", ((TextView) view(R.id.companyTextView)).getText().toString());
        Spinner games = view(R.id.gamesSpinner);
        assertEquals(2, games.getCount());
        assertEquals("Spring Sprint", games.getItemAtPosition(0));
        assertEquals("Summer Showdown", games.getItemAtPosition(1));
        assertEquals(View.VISIBLE, view(R.id.userButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profileButton).getVisibility());
    }

    @Test
    public void aManagerHasNoProfileButtons() {
        // This user's main screen hides both profile buttons that the first user sees.
        signIn("carla@league.example", "manage789");
        assertEquals("Carla Nash", ((TextView) view(R.id.userNameTextView)).getText().toString());
        assertEquals(View.GONE, view(R.id.userButton).getVisibility());
        assertEquals(View.GONE, view(R.id.profileButton).getVisibility());
    }

    @Test
    public void loggingOutForgetsTheUserButOffersTheNameAgain() {
        signInAsAnna();
        phone.tap("Menu");
        phone.tap("Log out");
        assertTrue(phone.activity() instanceof LoginActivity);
        assertNull(UserHelper.getAuthInfo(app));
        assertNull(UserHelper.getUserHash(app));
        // The preference under this key is gone, yet the email field below still shows the
        // address, so logging out leaves the name that getUserName reads.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("com.jalvitia.prefs.user_name"));
        assertEquals("anna@league.example", ((EditText) view(R.id.emailEditText)).getText().toString());
    }

    @Test
    public void a401AnswerSendsTheUserBackToOneLoginScreen() {
        signInAsAnna();
        // Replacing the stored password makes the next request fail with 401, as if the password
        // had changed on the server.
        UserHelper.setNameAndPassword("anna@league.example", "changed-elsewhere", app);
        phone.tap("Leaderboard");
        assertTrue(phone.activity() instanceof LoginActivity);
        assertNull(UserHelper.getUserHash(app));
        // Back from that login screen leaves no activity at all, so just one login screen was
        // opened and the main screen was finished.
        phone.back();
        assertNull(phone.activity());
    }
}
