/*
 * Tests UserHelper's storage through the Robolectric application. Auth info round-trips until it
 * is set to null. The credential hash saved by setNameAndPassword is read back after a simulated
 * restart only when the keyguard reports a secure device. restart() fakes that restart by clearing
 * a static field and setting the keyguard's secure flag.
 */
package com.jalvitia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stored auth info, and the stored hash that only a secured device reads back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void restart(boolean secureDevice) {
        // Clearing the static field leaves getUserHash unable to answer from memory, as after a
        // new process start.
        ReflectionHelpers.setStaticField(UserHelper.class, "decriptedBase64", null);
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(secureDevice);
    }

    @Test
    public void authInfoIsStoredUntilCleared() {
        // Nothing is stored at first, so the result is null.
        assertNull(UserHelper.getAuthInfo(app));
        UserHelper.setAuthInfo(app, new AuthInfo(true, "host:1", false, "none"));
        AuthInfo stored = UserHelper.getAuthInfo(app);
        assertTrue(stored.isCanAuth);
        assertEquals("host:1", stored.url);
        assertFalse(stored.isError);
        assertEquals("none", stored.error);
        // Passing null clears the stored info, and the next read gives null again.
        UserHelper.setAuthInfo(app, null);
        assertNull(UserHelper.getAuthInfo(app));
    }

    @Test
    public void theStoredHashIsReadBackOnlyOnASecuredDeviceAndResetForgetsIt() {
        assertTrue(UserHelper.setNameAndPassword("ann@x.example", "pw", app));
        // Straight after saving, before any restart, the hash is the full Basic header value.
        assertEquals("Basic YW5uQHguZXhhbXBsZTpwdw==", UserHelper.getUserHash(app));
        restart(false);
        assertNull(UserHelper.getUserHash(app));
        restart(true);
        assertEquals("Basic YW5uQHguZXhhbXBsZTpwdw==", UserHelper.getUserHash(app));
        // resetUserHash drops the hash even on a secure device but keeps the stored user name.
        UserHelper.resetUserHash(app);
        restart(true);
        assertNull(UserHelper.getUserHash(app));
        assertEquals("ann@x.example", UserHelper.getUserName(app));
    }
}
