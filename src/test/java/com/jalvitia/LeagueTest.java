package com.jalvitia;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvitia.host.LeagueServer;
import com.jalvitia.host.Phone;
import com.jalvitia.model.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app on the phone stand-in against a fresh league server stand-in, always at the same
 * address, since the app reads the server setting once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LeagueTest {
    private static int sPort = 0;
    protected LeagueServer server;
    protected Phone phone;

    @Before
    public void startServer() throws Exception {
        server = LeagueServer.start(sPort);
        sPort = Integer.parseInt(server.getAddress().split(":")[1]);
        System.setProperty("jalvitia.scheme", "http");
        System.setProperty("jalvitia.login_authority", server.getAddress());
        System.setProperty("jalvitia.authority", server.getAddress());
        UserHelper.resetUserHash(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the app and signs in on its login screen, as a user does.
     */
    Phone signIn(String email, String password) {
        phone = new Phone(MainActivity.class);
        phone.type("Email", email);
        phone.type("Password", password);
        phone.tap("Sign in");
        return phone;
    }

    Phone signInAsAnna() {
        signIn("anna@league.example", "sales123");
        assertTrue(phone.activity() instanceof MainActivity);
        return phone;
    }

    <T extends View> T view(int id) {
        return phone.activity().findViewById(id);
    }
}
